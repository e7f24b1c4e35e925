package com.alnorio.TextOnVideo.ui;

import android.graphics.Bitmap;

/**
 * Scales bitmaps while keeping their aspect ratio.
 */
public class BitmapScaler {

    /**
     * Returns the bitmap scaled to the largest size that fits inside width x height, e.g.
     * 400x300 into 200x100 gives 133x100.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
