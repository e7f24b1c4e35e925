/*
 * A FrameLayout that clips its drawing to a shape: a path parsed from a TextRegion when one is
 * given, otherwise a rectangle with rounded corners. onDraw sets the clip on each pass. When
 * highlighted, it also draws a red outline, either stroked along the shape path or as a foreground
 * drawable around the rectangle. The clip has no matching restore, so it stays on the canvas for
 * whatever draws after onDraw in that pass.
 */
package com.alnorio.TextOnVideo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnorio.TextOnVideo.frame.TextRegion;
import com.alnorio.TextOnVideo.utils.PathParser;

import java.text.ParseException;

public class ShapedFrameLayout extends FrameLayout {

    public float cornerRadius = 0;
    public Region clipRegion;
    private Path shapePath;
    private boolean highlighted;
    private Rect clipBounds;
    private Path clipPath;
    private RectF clipRect;
    private TextRegion textItem;

    public ShapedFrameLayout(Context context) {
        this(context, null);
    }

    public ShapedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // A FrameLayout normally skips onDraw; this makes it run so the clip and outline are
        // applied.
        setWillNotDraw(false);

        clipBounds = new Rect();
        clipPath = new Path();
        clipRect = new RectF();
        clipRegion = new Region();
    }

    public ShapedFrameLayout(TextRegion item, Context context) {

        this(context);
        textItem = item;
        // Without fontName, or when parsing fails, shapePath stays null and onDraw uses the
        // rounded-rectangle branch.
        if (item.fontName == null)
            return;

        try {
            PathParser parser = new PathParser();
            // fontName is read here as path data.
            shapePath = parser.parsePath(item.fontName);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private Path drawShapeOutline(Canvas canvas, float width, float height, int color) {

        Path outline = new Path(shapePath);
        // The highlight reserves a 10 px border and strokes it. A transparent colour means no
        // border and a zero-width, invisible stroke.
        final int padding = color == Color.RED ? 10 : 0;

        final float boxInWidth = width - 2 * padding;
        final float boxInHeight = height - 2 * padding;
        float scale;
        // The path's fitRight×fitBottom box is scaled to fit and then centred. For example, a
        // 300×200 view with highlight leaves 280×180. With fitRight 100 and fitBottom 50, the
        // scale is min(2.8, 3.6) = 2.8 and the offset is (10, 30).
        if (boxInWidth / textItem.fitRight < boxInHeight / textItem.fitBottom) {
            scale = boxInWidth / textItem.fitRight;
        } else
            scale = boxInHeight / textItem.fitBottom;
        canvas.save();
        canvas.translate(0 + padding + (boxInWidth - textItem.fitRight * scale) / 2f, 0 + padding + (boxInHeight - textItem.fitBottom * scale) / 2f);
        Matrix mat = new Matrix();
        mat.reset();
        mat.setTranslate(0 + padding + (boxInWidth - textItem.fitRight * scale) / 2f, 0 + padding + (boxInHeight - textItem.fitBottom * scale) / 2f);
        // preScale after setTranslate means the path points are scaled first and then shifted.
        mat.preScale(scale, scale);
        // The path itself carries the offset, so the canvas is left untranslated for the clip and
        // the children.
        canvas.restore();
        outline.transform(mat);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeMiter(4 * scale);
        paint.setStrokeWidth(padding);
        canvas.drawPath(outline, paint);
        clipPath = outline;

        return clipPath;
    }

    private Drawable createHighlightDrawable(int radius) {
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.TRANSPARENT);
        bubble.setShape(GradientDrawable.RECTANGLE);
        bubble.setCornerRadius(radius);
        bubble.setStroke(5, Color.RED);
        return bubble;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (shapePath != null) {

            clipPath = drawShapeOutline(canvas, getWidth(), getHeight(), highlighted ? Color.RED : Color.TRANSPARENT);
            canvas.clipPath(clipPath);
        } else {

            // Uses the canvas's current clip bounds rather than the view's size.
            canvas.getClipBounds(clipBounds);

            clipRect.set(clipBounds);
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);

            canvas.clipPath(clipPath);

            // This is set on every draw, so toggling highlighted shows or hides the border on the
            // next redraw.
            setForeground(highlighted ? createHighlightDrawable((int) cornerRadius) : null);

        }
        super.onDraw(canvas);
    }
}
