// Stand-in for the video trimmer library's playback progress bar (not served by any registry here): a line from the range start to the playing position.
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import life.knowledge4.videotrimmer.a.b_2;
import life.knowledge4.videotrimmer.a.d;

public class ProgressBarView1 extends View implements b_2, d {

    private final Paint paint = new Paint();
    private float startPercent = 0;
    private float progressPercent = 0;

    public ProgressBarView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void a(int time, int max, float scale) {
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
    public void a(RangeSeekBarView1 rangeSeekBarView, int index, float value) {
        onRange(index, value);
    }

    @Override
    public void b(RangeSeekBarView1 rangeSeekBarView, int index, float value) {
        onRange(index, value);
    }

    @Override
    public void c(RangeSeekBarView1 rangeSeekBarView, int index, float value) {
    }

    @Override
    public void d(RangeSeekBarView1 rangeSeekBarView, int index, float value) {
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
