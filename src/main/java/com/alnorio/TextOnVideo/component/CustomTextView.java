/*
 * A TextView that keeps all of its styling in a TextStyle and paints outlined text. setStyledText
 * copies a TextStyle in, then replays each value through the individual setters. Each setter
 * writes the value back into the shared style field and applies it to the view. Position and
 * start/stop times are only stored there for other code to read. onDraw reads the stroke colour
 * and width from that field and renders the text twice: first as a stroke, then as a fill over it.
 */
package com.alnorio.TextOnVideo.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.alnorio.TextOnVideo.frame.TextStyle;

public class CustomTextView extends AppCompatTextView {

    /**
     * Last value passed to setGravity(Alignment); it is stored even when it maps to no gravity.
     */
    public Alignment alignment;
    /**
     * Mirror of the styled properties that the setters write into; onDraw takes strokeColor and
     * strokeWidth from here, so those two only show through this field.
     */
    public TextStyle style = new TextStyle();

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Pushes all four current shadow values at once, so changing one of them keeps the other
     * three.
     */
    private void applyShadow() {
        this.setShadowLayer(style.shadowBlur, style.shadowX, style.shadowY, style.shadowColor);
    }

    /**
     * The parameter shadows the field, so the setters below read the caller's style; after
     * copyFrom both hold the same values, and each setter rewrites the same value into this.style.
     */
    public void setStyledText(String text, TextStyle style) {
        this.style.copyFrom(style);

        setText(text);
        setTypeface(style.typeface);
        setTextColor(style.textColor);
        setShadowColor(style.shadowColor);
        setShadowBlur(style.shadowBlur);
        setShadowX(style.shadowX);
        setShadowY(style.shadowY);
        setStrokeColor(style.strokeColor);
        setStrokeWidth(style.strokeWidth);
        setBackgroundColor(style.backgroundColor);
        // Goes through the override below, so a size such as 18.7 is stored and applied as 18 dip.
        setTextSize(style.textSize);

        // These only record the position and invalidate; the view itself is not moved here.
        setPositionX(style.positionX);
        setPositionY(style.positionY);

        setStartTime(style.startTime);
        setStopTime(style.stopTime);
    }

    public Point getPositionXY() {
        return new Point(style.positionX, style.positionY);
    }

    public int getStattime() {
        return style.startTime;
    }

    public int getStoptime() {
        return style.stopTime;
    }


    /**
     * Narrows the return type to String so callers get plain text without spans.
     */
    @Override
    public String getText() {
        return super.getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The fill colours are saved before the stroke pass replaces them.
        ColorStateList textColor = getTextColors();

        TextPaint paint = getPaint();

        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        // Calling super skips the override, so style.textColor keeps the fill colour while the
        // paint uses the stroke colour.
        super.setTextColor(style.strokeColor);
        paint.setStrokeWidth(style.strokeWidth);

        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);


        // This is the ColorStateList overload, which the int override does not catch, so
        // style.textColor is left unchanged when the fill colour is restored.
        setTextColor(textColor);

        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.style.backgroundColor = backgroundColor;
        super.setBackgroundColor(this.style.backgroundColor);
    }

    /**
     * An unknown or null alignment still replaces the alignment field but leaves the current
     * gravity in place; each choice keeps the text top-aligned.
     */
    public void setGravity(Alignment align) {
        alignment = align;

        int gravity;
        if (align == Alignment.ALIGN_LEFT) {
            gravity = Gravity.TOP | Gravity.LEFT;
        } else if (align == Alignment.ALIGN_CENTER) {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (align == Alignment.ALIGN_RIGHT) {
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            return;
        }

        setGravity(gravity);
    }

    public void setPositionX(int positionX) {
        this.style.positionX = positionX;
        invalidate();
    }


    public void setPositionY(int positionY) {
        this.style.positionY = positionY;
        invalidate();
    }

    @Override
    public void setRotation(float rotation) {
        this.style.rotation = (int) rotation;
        super.setRotation(this.style.rotation);
    }

    /**
     * Each shadow setter stores its value, reapplies the whole shadow through applyShadow, and
     * requests a redraw.
     */
    public void setShadowBlur(int shadowBlur) {
        this.style.shadowBlur = shadowBlur;
        applyShadow();
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.style.shadowColor = shadowColor;
        applyShadow();
        invalidate();
    }

    public void setShadowX(int shadowX) {
        this.style.shadowX = shadowX;
        applyShadow();
        invalidate();
    }

    public void setShadowY(int shadowY) {
        this.style.shadowY = shadowY;
        applyShadow();
        invalidate();
    }

    public void setStartTime(int startTime) {
        this.style.startTime = startTime;
        invalidate();
    }

    public void setStopTime(int stopTime) {
        this.style.stopTime = stopTime;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.style.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.style.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        this.style.textColor = textColor;
    }

    /**
     * The fractional part is dropped, and the two-argument overload is used so the size is always
     * taken as dip, whatever unit the caller meant.
     */
    @Override
    public void setTextSize(float textSize) {
        this.style.textSize = (int) textSize;
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.style.textSize);
    }

    /**
     * The string is used as an asset path for Typeface.createFromAsset, so it must name a font
     * file under the app's assets.
     */
    public void setTypeface(String typeface) {
        this.style.typeface = typeface;
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), typeface));
    }


    public enum Alignment {
        ALIGN_LEFT,
        ALIGN_CENTER,
        ALIGN_RIGHT,
    }

}
