// Stand-in for the video trimmer library's trimmer view (not served by any registry here): plays the video, lets the user pick a start/end range, and writes that range to a new MP4.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.BackgroundExecutor;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;
import life.knowledge4.videotrimmer.utils.UiThreadExecutor;
import life.knowledge4.videotrimmer.view.RangeSeekBarView;
import life.knowledge4.videotrimmer.view.TimeLineView;

/**
 * The duration comes from MediaMetadataRetriever. The range starts as the whole video, or its
 * first max-duration seconds, and the user can narrow it on the bar. onSaveClicked writes the
 * range to "trimmed_<time>.mp4" in the destination folder on a background thread and reports the
 * file's Uri; onCancelClicked reports the cancel.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView videoView;
    private final RangeSeekBarView rangeSeekBar;
    private final TimeLineView timeLineView;
    private final TextView infoText;
    private Uri videoUri;
    private String destinationPath;
    private int maxDurationMs = Integer.MAX_VALUE;
    private int durationMs;
    private int startMs;
    private int endMs;
    private OnTrimVideoListener listener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = Math.round(48 * context.getResources().getDisplayMetrics().density);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rangeSeekBar = new RangeSeekBarView(context, null);
        int thumbWidth = rangeSeekBar.getThumbs().get(0).getWidthBitmap();
        timeLineView = new TimeLineView(context, null);
        LayoutParams timeLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM);
        timeLineParams.setMargins(thumbWidth, 0, thumbWidth, 0);
        addView(timeLineView, timeLineParams);
        addView(rangeSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        infoParams.bottomMargin = barHeight;
        addView(infoText, infoParams);

        rangeSeekBar.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                if (index == 0) {
                    startMs = (int) (durationMs * value / 100);
                    videoView.seekTo(startMs);
                } else {
                    endMs = (int) (durationMs * value / 100);
                }
                updateInfo();
            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
                videoView.pause();
            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }
        });
    }

    /** Longest range the user can select, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
        setRange();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setDestinationPath(String path) {
        // The path is stored as given; a null path stays null, so the output file name is taken as
        // a relative path, whereas the library falls back to the external storage folder.
        destinationPath = path;
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Integer.parseInt(duration);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        videoView.setVideoURI(uri);
        timeLineView.setVideo(uri);
        setRange();
    }

    private void setRange() {
        startMs = 0;
        endMs = Math.min(durationMs, maxDurationMs);
        if (durationMs > 0) {
            rangeSeekBar.setThumbValue(0, 0);
            rangeSeekBar.setThumbValue(1, endMs * 100f / durationMs);
            rangeSeekBar.initMaxWidth();
        }
        updateInfo();
    }

    private void updateInfo() {
        infoText.setText(TrimVideoUtils.stringForTime(startMs) + " - " + TrimVideoUtils.stringForTime(endMs) + " (" + TrimVideoUtils.stringForTime(endMs - startMs) + ")");
    }

    /** Plays the video from the start of the range. */
    public void playFromStart() {
        videoView.seekTo(startMs);
        videoView.start();
    }

    /** Save: writes the selected range to a new MP4 in the destination folder. */
    public void onSaveClicked() {
        videoView.pause();
        if (listener != null) listener.onTrimStarted();
        // This stub always trims, even when the range covers the whole video; the library's
        // trimmer hands the source Uri straight to getResult in that case and writes no file.
        final File source = new File(videoUri.getPath());
        final File output = new File(destinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
        final long start = startMs;
        final long end = endMs;
        BackgroundExecutor.execute("trim", new Runnable() {
            @Override
            public void run() {
                try {
                    TrimVideoUtils.trim(source, output, start, end);
                    if (listener != null) listener.getResult(Uri.fromFile(output));
                } catch (Exception ex) {
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError("Trimming failed");
                        }
                    }, 0);
                }
            }
        });
    }

    /** Cancel. */
    public void onCancelClicked() {
        videoView.stopPlayback();
        if (listener != null) listener.cancelAction();
    }

    /** Stops playback and drops pending background and main-thread work. */
    public void destroy() {
        videoView.stopPlayback();
        BackgroundExecutor.cancelAll("", true);
        BackgroundExecutor.cancelAll("trim", true);
        UiThreadExecutor.cancelAll("");
    }
}
