package com.alnorio.TextOnVideo.frame;

import android.graphics.Bitmap;

import processing.TextRenderer;

public class Sticker {

    public String label;
    public int x;
    public int y;
    public int width;
    public int height;
    public TextRenderer renderer;
    public Bitmap bitmap;

    public Sticker(String text, int x, int y, int width, int height, Bitmap bitmap) {
        this.label = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;

        // The renderer is built once from the constructor text; later changes to label do not
        // reach it.
        renderer = new TextRenderer(text);
    }

}
