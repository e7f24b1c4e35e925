// Stand-in for the FFmpeg wrapper's callback (not served by any registry here): what an FfmpegExecutor run reports.
package processing;

/**
 * Called from the background thread that runs ffmpeg; callers move UI work to the main thread.
 */
public interface FfmpegCallback {

    void onSuccess();

    /** fraction is the share of the duration encoded so far, 0 to 1. */
    void onProgress(float fraction);

    void onFailure();
}
