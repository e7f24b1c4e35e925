// Stand-in for the video trimmer library's timeline (not served by any registry here): a row of frames from the video.
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.utils.BackgroundExecutor;
import life.knowledge4.videotrimmer.utils.UiThreadExecutor;

/**
 * Square frames fill the width; they are read in the background once both the video and the
 * size are known.
 */
public class TimeLineView extends View {

    private Uri videoUri;
    private List<Bitmap> frames = new ArrayList<>();

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri uri) {
        videoUri = uri;
        loadFrames();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrames();
    }

    private void loadFrames() {
        final Uri uri = videoUri;
        final int width = getWidth();
        final int size = getHeight();
        if (uri == null || width == 0 || size == 0) return;
        BackgroundExecutor.execute("", new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> loaded = new ArrayList<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                        retriever.setDataSource(uri.getPath());
                    } else {
                        retriever.setDataSource(getContext(), uri);
                    }
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
                    int count = (int) Math.ceil(width / (double) size);
                    for (int i = 0; i < count; i++) {
                        Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) loaded.add(Bitmap.createScaledBitmap(frame, size, size, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        frames = loaded;
                        invalidate();
                    }
                }, 0);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < frames.size(); i++) {
            canvas.drawBitmap(frames.get(i), i * getHeight(), 0, null);
        }
    }
}
