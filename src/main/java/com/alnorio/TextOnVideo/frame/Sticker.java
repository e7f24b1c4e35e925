package com.alnorio.TextOnVideo.frame;

import android.graphics.Bitmap;

import processing.TextRenderer;

public class Sticker {

    public String videoPath;
    public int durationMs;
    public int videoWidth;
    public int videoHeight;
    public int rotation;
    public TextRenderer renderer;
    public Bitmap bitmap;

    public Sticker(String videoPath, int durationMs, int videoWidth, int videoHeight, int rotation, Bitmap bitmap) {
        this.videoPath = videoPath;
        this.durationMs = durationMs;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.rotation = rotation;
        this.bitmap = bitmap;

        // The renderer is built once from the constructor's path; later changes to videoPath do
        // not reach it.
        renderer = new TextRenderer(videoPath);
    }

}
