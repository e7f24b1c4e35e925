/*
 * Holds one text area of a frame: its bounds, fit bounds, flip flag, text, font and an attached
 * video path. The bitmaps, video view and load task are runtime-only and transient, so
 * Frame.releaseResources frees them and serialization skips them.
 */
package com.alnorio.TextOnVideo.frame;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alnorio.TextOnVideo.component.CustomVideoView;

import java.io.Serializable;

public class TextRegion implements Serializable{

    public Float left, top, right, bottom, fitRight, fitBottom;
    public Boolean flipped;
    public String text, fontName;
    public String videoPath;
    public transient Bitmap bitmap, maskBitmap;
    public transient CustomVideoView videoView;
    /**
     * Plain ints are serialized and start at 0; no constructor here sets them.
     */
    public int width, height;

    public transient AsyncTask<String, Void, Bitmap> loadTask;

    /**
     * Leaves every boxed field null.
     */
    public TextRegion() {
    }

    public TextRegion(float left, float top, float right, float bottom, float fitRight, float fitBottom, boolean flipped, String text, String fontName) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.fitRight = fitRight;
        this.fitBottom = fitBottom;
        this.flipped = flipped;
        this.text = text;
        this.fontName = fontName;
    }

    /**
     * fitRight and fitBottom default to right and bottom.
     */
    public TextRegion(float left, float top, float right, float bottom, boolean flipped, String text, String fontName) {
        this(left, top, right, bottom, right, bottom, flipped, text, fontName);
    }

    public void attachVideo(String videoPath, CustomVideoView videoView){
        this.videoPath = videoPath;
        this.videoView = videoView;
    }

}
