// Stand-in for the video trimmer library's playback progress bar (not served by any registry here): a line from the range start to the playing position.
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import life.knowledge4.videotrimmer.interfaces.OnProgressVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;

public class ProgressBarView extends View implements OnProgressVideoListener, OnRangeSeekBarListener {

    private final Paint paint = new Paint();
    private float startPercent = 0;
    private float progressPercent = 0;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void updateProgress(int time, int max, float scale) {
        progressPercent = scale;
        invalidate();
    }

    private void onRange(int index, float value) {
        if (index == 0) {
            startPercent = value;
            invalidate();
        }
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
        onRange(index, value);
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        onRange(index, value);
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        onRange(index, value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressPercent > startPercent) {
            canvas.drawRect(getWidth() * startPercent / 100f, 0, getWidth() * progressPercent / 100f, getHeight(), paint);
        }
    }
}
