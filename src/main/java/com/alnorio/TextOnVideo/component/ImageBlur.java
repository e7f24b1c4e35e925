/*
 * Produces a blurred, smaller copy of a bitmap using the RenderScript intrinsic blur. The input is
 * scaled to 40% and the original is recycled. The blur then runs from the scaled copy into a
 * second copy, which is returned.
 */
package com.alnorio.TextOnVideo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class ImageBlur {
    /**
     * Callers must not use toBlur afterwards. A side under 2 px rounds to 0, which
     * createScaledBitmap rejects.
     */
    public static Bitmap blurBitmap(Context ctx, Bitmap toBlur) {
        // Blur a copy scaled down to 40%; the source bitmap is recycled
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(toBlur, Math.round(toBlur.getWidth() * 0.4f), Math.round(toBlur.getHeight() * 0.4f), false);
        if (scaledBitmap != toBlur && !toBlur.isRecycled())
            toBlur.recycle();
        final Bitmap theOutputBitmap = Bitmap.createBitmap(scaledBitmap);
        final RenderScript mRsRenderScript = RenderScript.create(ctx);
        final ScriptIntrinsicBlur mScriptIntrinsicBlur = ScriptIntrinsicBlur.create(mRsRenderScript, Element.U8_4(mRsRenderScript));
        final Allocation theInput = Allocation.createFromBitmap(mRsRenderScript, scaledBitmap);
        final Allocation theOutput = Allocation.createFromBitmap(mRsRenderScript, theOutputBitmap);

        // The radius is measured in pixels of the scaled image; ScriptIntrinsicBlur accepts at
        // most 25.
        mScriptIntrinsicBlur.setRadius(15);
        mScriptIntrinsicBlur.setInput(theInput);
        mScriptIntrinsicBlur.forEach(theOutput);
        // The result is copied out before the allocations and the RenderScript context are
        // destroyed.
        theOutput.copyTo(theOutputBitmap);
        theInput.destroy();
        theOutput.destroy();
        mScriptIntrinsicBlur.destroy();
        mRsRenderScript.destroy();
        if (!scaledBitmap.isRecycled())
            scaledBitmap.recycle();
        return theOutputBitmap;
    }
}
