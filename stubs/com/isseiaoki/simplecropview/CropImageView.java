// Stand-in for SimpleCropView's CropImageView (not served by any registry here): an image with a crop frame of a chosen ratio.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The frame is kept in image (bitmap) pixels. Each ratio mode gives the largest centred frame of
 * that ratio; FREE starts as the whole image. The frame is moved by dragging inside it, and in
 * FREE mode resized by dragging a corner.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE, SQUARE, RATIO_16_9, RATIO_4_3, RATIO_9_16, RATIO_3_4, CUSTOM
    }

    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint();
    private CropMode cropMode = CropMode.FREE;
    private int customRatioX = 1;
    private int customRatioY = 1;
    private int imageWidth;
    private int imageHeight;
    private final RectF frame = new RectF();
    private int dragCorner = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0xAA1C1C1C);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageWidth = bm == null ? 0 : bm.getWidth();
        imageHeight = bm == null ? 0 : bm.getHeight();
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        cropMode = CropMode.CUSTOM;
        customRatioX = ratioX;
        customRatioY = ratioY;
        resetFrame();
    }

    /** The frame in image pixels. */
    public RectF getActualCropRect() {
        return new RectF(frame);
    }

    private void resetFrame() {
        float ratio;
        switch (cropMode) {
            case SQUARE: ratio = 1f; break;
            case RATIO_16_9: ratio = 16f / 9f; break;
            case RATIO_4_3: ratio = 4f / 3f; break;
            case RATIO_9_16: ratio = 9f / 16f; break;
            case RATIO_3_4: ratio = 3f / 4f; break;
            case CUSTOM: ratio = customRatioX / (float) customRatioY; break;
            default: ratio = imageHeight == 0 ? 1f : imageWidth / (float) imageHeight;
        }
        float w = imageWidth;
        float h = w / ratio;
        if (h > imageHeight) {
            h = imageHeight;
            w = h * ratio;
        }
        float left = (imageWidth - w) / 2;
        float top = (imageHeight - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageWidth == 0) return;
        RectF image = new RectF(0, 0, imageWidth, imageHeight);
        RectF shown = new RectF(frame);
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(shown);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(shown, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        // Only the dim overlay and the frame border are drawn here; the library also shows corner
        // handles and guide lines by default.
        canvas.drawRect(shown, framePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageWidth == 0) return false;
        Matrix toImage = new Matrix();
        getImageMatrix().invert(toImage);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        toImage.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch within a tenth of the image of a corner grabs that corner (FREE only)
                float reach = Math.max(imageWidth, imageHeight) / 10f;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                dragCorner = -1;
                // Only FREE mode lets a corner resize the frame here, whereas the library lets the
                // frame be resized in every mode, keeping the ratio in fixed-ratio modes.
                for (int i = 0; cropMode == CropMode.FREE && i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < reach) dragCorner = i;
                }
                if (dragCorner < 0 && !frame.contains(x, y)) return false;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (dragCorner < 0) {
                    dx = Math.max(-frame.left, Math.min(dx, imageWidth - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, imageHeight - frame.bottom));
                    frame.offset(dx, dy);
                } else {
                    // A corner drag may shrink the frame down to 1 image pixel here, whereas the
                    // library keeps a minimum frame size.
                    if (dragCorner % 2 == 0) frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - 1));
                    else frame.right = Math.min(imageWidth, Math.max(frame.right + dx, frame.left + 1));
                    if (dragCorner < 2) frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - 1));
                    else frame.bottom = Math.min(imageHeight, Math.max(frame.bottom + dy, frame.top + 1));
                }
                invalidate();
                return true;
        }
        return true;
    }
}
