package com.alnorio.TextOnVideo.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two pointers of a touch: the vector between them (span), its change in
 * length (scale factor) and the point midway between them (focus). A gesture begins when a
 * second pointer is down and ends when any pointer lifts.
 */
public class MultiGestureDetector {

    private final MultiGestureListener listener;
    private final Vector2D previousSpan = new Vector2D();
    private final Vector2D currentSpan = new Vector2D();
    private float focusX;
    private float focusY;
    private boolean inProgress;

    public MultiGestureDetector(MultiGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
            inProgress = false;
            return true;
        }
        if (event.getPointerCount() < 2) {
            return true;
        }

        currentSpan.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;

        if (!inProgress) {
            previousSpan.set(currentSpan);
            inProgress = listener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && listener.onScale(view, this)) {
            // A handled event becomes the new reference; otherwise changes keep adding up from
            // the last handled one.
            previousSpan.set(currentSpan);
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2D getCurrentSpanVector() {
        return currentSpan;
    }

    /**
     * Current span length over the reference span length; 1 when the reference has no length.
     */
    public float getScaleFactor() {
        float previous = previousSpan.length();
        return previous > 0 ? currentSpan.length() / previous : 1f;
    }

    /**
     * Gets the start of a gesture (return whether to follow it) and each move during it (return
     * whether the move is handled).
     */
    public static class MultiGestureListener {

        public boolean onScaleBegin(View view, MultiGestureDetector detector) {
            return true;
        }

        public boolean onScale(View view, MultiGestureDetector detector) {
            return false;
        }
    }
}
