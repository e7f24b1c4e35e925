// Stand-in for the video trimmer library's playback progress listener (not served by any registry here).
package life.knowledge4.videotrimmer.interfaces;

public interface OnProgressVideoListener {

    /** time and max in ms; scale is time as a percent of max. */
    void updateProgress(int time, int max, float scale);
}
