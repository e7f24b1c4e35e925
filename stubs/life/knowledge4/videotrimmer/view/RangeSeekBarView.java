// Stand-in for the video trimmer library's range bar (not served by any registry here): two thumbs, start and end, dragged along the bar.
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;

/**
 * Values are percents of the track, which runs between the two thumbs' widths: thumb 0 sits
 * left of its value, thumb 1 right of it.
 */
public class RangeSeekBarView extends View {

    private final List<Thumb> thumbs;
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
    private final Paint thumbPaint = new Paint();
    private final Paint shadePaint = new Paint();
    private float maxSpan = 100;
    private int dragged = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int width = Math.round(16 * context.getResources().getDisplayMetrics().density);
        thumbs = Arrays.asList(new Thumb(0, width, 0), new Thumb(1, width, 100));
        thumbPaint.setColor(Color.WHITE);
        shadePaint.setColor(0xB1000000);
    }

    public List<Thumb> getThumbs() {
        return thumbs;
    }

    /** Adds a listener. */
    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    /** Sets a thumb's value in percent. */
    public void setThumbValue(int index, float value) {
        thumbs.get(index).value = value;
        invalidate();
    }

    /** The current span between the thumbs becomes the widest the user can drag them apart. */
    public void initMaxWidth() {
        maxSpan = thumbs.get(1).value - thumbs.get(0).value;
    }

    private float track() {
        return getWidth() - 2f * thumbs.get(0).width;
    }

    private float x(Thumb thumb) {
        return thumbs.get(0).width + thumb.value * track() / 100f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0) {
            for (Thumb thumb : thumbs) {
                for (OnRangeSeekBarListener listener : listeners) listener.onCreate(this, thumb.index, thumb.value);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = x(thumbs.get(0));
        float end = x(thumbs.get(1));
        canvas.drawRect(0, 0, start, getHeight(), shadePaint);
        canvas.drawRect(end, 0, getWidth(), getHeight(), shadePaint);
        // Thumbs are drawn here as plain white bars 16 dp wide, where the library draws them from
        // handle bitmaps.
        canvas.drawRect(start - thumbs.get(0).width, 0, start, getHeight(), thumbPaint);
        canvas.drawRect(end, 0, end + thumbs.get(1).width, getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (track() <= 0) return false;
        float value = Math.max(0, Math.min(100, (event.getX() - thumbs.get(0).width) * 100f / track()));
        switch (event.getActionMasked()) {
            // Any touch on the bar takes the nearer thumb in this stub, while the library starts a
            // drag only when the touch lands on a thumb.
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken
                dragged = Math.abs(value - thumbs.get(0).value) <= Math.abs(value - thumbs.get(1).value) ? 0 : 1;
                for (OnRangeSeekBarListener listener : listeners) listener.onSeekStart(this, dragged, thumbs.get(dragged).value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) return false;
                Thumb other = thumbs.get(1 - dragged);
                value = dragged == 0
                        ? Math.max(other.value - maxSpan, Math.min(value, other.value))
                        : Math.min(other.value + maxSpan, Math.max(value, other.value));
                setThumbValue(dragged, value);
                for (OnRangeSeekBarListener listener : listeners) listener.onSeek(this, dragged, value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged < 0) return false;
                for (OnRangeSeekBarListener listener : listeners) listener.onSeekStop(this, dragged, thumbs.get(dragged).value);
                dragged = -1;
                return true;
        }
        return false;
    }
}
