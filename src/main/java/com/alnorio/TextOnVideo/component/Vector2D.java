package com.alnorio.TextOnVideo.component;

import android.graphics.PointF;

/**
 * A 2D vector, such as the span between two touch pointers.
 */
public class Vector2D extends PointF {

    public Vector2D() {
        super();
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * Signed angle in degrees that turns vector1 onto vector2.
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        double radians = Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x);
        return (float) Math.toDegrees(radians);
    }
}
