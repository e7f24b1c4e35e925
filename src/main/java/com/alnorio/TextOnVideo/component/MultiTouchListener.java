/*
 * Lets the user drag a view and, when enabled, pinch to scale and rotate it, while reporting
 * moves, release and double taps to a TouchListener. Every event goes first to a
 * MultiGestureDetector, whose TransformGestureListener applies pinch deltas through transformView.
 * Single-finger drags are handled in onTouch and reach moveView only while no pinch is in
 * progress. Both paths clamp the translation within the parent and store it in static fields,
 * which onPositionChanged reports.
 */
package com.alnorio.TextOnVideo.component;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    /**
     * These are static, so all instances share them: the value reported belongs to whichever view
     * moveView last moved.
     */
    private static float lastTranslationX;
    private static float lastTranslationY;
    /**
     * Pinch scaling and rotation are off by default, so until these are set a pinch only
     * translates the view.
     */
    public boolean rotationEnabled = false;
    public boolean translationEnabled = true;
    public boolean scaleEnabled = false;
    public float minScale = 1.0f;
    public float maxScale = 3.5f;
    /**
     * A down within this many milliseconds of the last recorded down counts as a double tap.
     */
    private final long doubleTapTimeout = 200;
    private MultiGestureDetector gestureDetector;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastTouchX;
    private float lastTouchY;
    private long lastTapTime;
    private TouchListener listener;
    private boolean isTap;
    private String TAG = "MultiTouchListener";

    public MultiTouchListener() {

        gestureDetector = new MultiGestureDetector(new TransformGestureListener());

    }

    /**
     * Wraps only once, which is enough for inputs in [-540, 540]: 190 becomes -170 and -200
     * becomes 160.
     */
    private static float normalizeAngle(float degrees) {
        if (degrees > 180.0f) {
            degrees -= 360.0f;
        } else if (degrees < -180.0f) {
            degrees += 360.0f;
        }
        return degrees;
    }

    /**
     * The delta is mapped through the view's matrix, so a drag in the view's own rotated or scaled
     * space becomes movement in the parent. Translation is kept within half the parent's scaled
     * size each way: for a 1080-wide parent at scale 1, X stays in [-540, 540].
     */
    private static void moveView(View view, float distanceX, float distanceY) {

        float[] deltaVector = {distanceX, distanceY};

        view.getMatrix().mapVectors(deltaVector);

        View parent = (View) view.getParent();
        if (parent == null) return;

        float scaleX = parent.getScaleX();
        float scaleY = parent.getScaleY();

        float parentWidth = parent.getWidth() * scaleX;
        float parentHeight = parent.getHeight() * scaleY;

        float myY = view.getTranslationY() + deltaVector[1];
        float myX = view.getTranslationX() + deltaVector[0];

        float maxTranslationY = parentHeight - parentHeight / 2f;
        float minTranslationY = -parentHeight / 2f;
        float maxTranslationX = parentWidth - parentWidth / 2f;
        float minTranslationX = -parentWidth / 2f;

        // The final else in each chain is reached only when the value is NaN, which fails every
        // comparison; it then records 0 without moving the view.
        if (myY >= minTranslationY && myY < maxTranslationY)
            view.setTranslationY(myY);
        else if (myY < minTranslationY) {
            myY = minTranslationY;
            view.setTranslationY(minTranslationY);
        } else if (myY >= maxTranslationY) {
            myY = maxTranslationY;
            view.setTranslationY(maxTranslationY);
        } else myY = 0;

        if (myX >= minTranslationX && myX < maxTranslationX)
            view.setTranslationX(myX);
        else if (myX < minTranslationX) {
            myX = minTranslationX;
            view.setTranslationX(minTranslationX);
        } else if (myX >= maxTranslationX) {
            myX = maxTranslationX;
            view.setTranslationX(maxTranslationX);
        } else myX = 0;

        lastTranslationX = myX;
        lastTranslationY = myY;

    }

    private static void transformView(View view, TransformInfo info) {

        moveView(view, info.deltaX, info.deltaY);

        // The scale is multiplied first and then clamped: 3.2 × 1.2 = 3.84 becomes 3.5 with the
        // default maxScale.
        float scale = view.getScaleX() * info.deltaScale;
        scale = Math.max(info.minScale, Math.min(info.maxScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);

        float rotation = normalizeAngle(view.getRotation() + info.deltaRotation);
        view.setRotation(rotation);
    }

    public void setListener(TouchListener touchListener) {
        this.listener = touchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event, even when translation is off, so pinch scaling and
        // rotation still work in that case.
        gestureDetector.onTouchEvent(view, event);

        if (!this.translationEnabled) {
            return true;
        }

        int action = event.getAction();
        // getActionMasked clears the pointer-index bits, so the AND leaves just the action. For
        // example, 0x0106 & 0x06 = 0x06, which is ACTION_POINTER_UP.
        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                isTap = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);

                long thisDownTime = System.currentTimeMillis();
                Log.d(TAG, "" + (thisDownTime - lastTapTime));

                // lastTapTime is not reset after a double tap, so with downs at 0, 150 and 180 ms,
                // both later downs fire onDoubleTap.
                if (thisDownTime - lastTapTime > doubleTapTimeout) {
                    lastTapTime = thisDownTime;
                } else {
                    if (listener != null)
                        listener.onDoubleTap();
                }
                break;

            case MotionEvent.ACTION_UP:

                activePointerId = MotionEvent.INVALID_POINTER_ID;

                if (listener != null)
                    listener.onTouchUp();

                break;

            case MotionEvent.ACTION_CANCEL:

                activePointerId = MotionEvent.INVALID_POINTER_ID;

                break;

            case MotionEvent.ACTION_POINTER_UP:

                // For action 0x0106 this gives pointer index 1.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {

                    // Tracking passes to the other of the first two pointers, so the drag
                    // continues from that finger without a jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                int activePointerIndex = event.findPointerIndex(activePointerId);

                if (activePointerIndex == -1) {
                    break;
                }

                // getX is in the view's own coordinates, which move with the view, so measuring
                // from the down point yields only the new movement; moveView maps it through the
                // view matrix.
                float x = event.getX(activePointerIndex);
                float y = event.getY(activePointerIndex);

                if (!gestureDetector.isInProgress()) {
                    moveView(view, x - lastTouchX, y - lastTouchY);
                }
                // These callbacks fire on every move more than 10 px from the down point, not once
                // per gesture.
                if (Math.abs(x - lastTouchX) > 10 || Math.abs(y - lastTouchY) > 10) {
                    isTap = false;

                    if (listener != null)
                        listener.onMoveStarted();

                    if (listener != null)
                        listener.onPositionChanged((int) lastTranslationX, (int) lastTranslationY);

                }
                break;
        }

        return true;
    }

    public static interface TouchListener {
        void onMoveStarted();

        void onPositionChanged(int x, int y);

        void onTouchUp();

        void onDoubleTap();
    }

    private class TransformInfo {
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float deltaRotation;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;
    }

    private class TransformGestureListener extends MultiGestureDetector.MultiGestureListener {

        private Vector2D lastVector;
        private float lastFocusX;
        private float lastFocusY;

        public TransformGestureListener() {
            this.lastVector = new Vector2D();
        }

        @Override
        public boolean onScaleBegin(View view, MultiGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            lastVector.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, MultiGestureDetector detector) {
            TransformInfo t = new TransformInfo();
            t.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            t.deltaRotation = rotationEnabled ? Vector2D.getAngle(lastVector, detector.getCurrentSpanVector()) : 0;
            // Deltas are measured from the focus and span recorded at onScaleBegin, because
            // lastFocusX/Y and lastVector are set only there.
            t.deltaX = translationEnabled ? detector.getFocusX() - lastFocusX : 0;
            t.deltaY = translationEnabled ? detector.getFocusY() - lastFocusY : 0;
            t.pivotX = lastFocusX;
            t.pivotY = lastFocusY;
            // The limits are copied on each step, so a change to minScale or maxScale takes effect
            // on the next pinch update.
            t.minScale = minScale;
            t.maxScale = maxScale;

            transformView(view, t);
            return false;
        }
    }
}
