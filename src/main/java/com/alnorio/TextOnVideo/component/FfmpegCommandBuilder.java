/*
 * Builds and runs one ffmpeg job that places a video on a frame of fixed size over a blurred,
 * enlarged copy of itself. applyTextOverlay derives two sizes from the sticker's video dimensions:
 * a fill size for the background and a fit size for the foreground. It writes both into a -lavfi
 * filter graph and hands the command to FfmpegExecutor with the caller's callback. One shared
 * instance is created on the first getInstance call.
 */
package com.alnorio.TextOnVideo.component;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.alnorio.TextOnVideo.frame.Sticker;
import processing.FfmpegCallback;
import processing.FfmpegCommand;
import processing.FfmpegExecutor;

public class FfmpegCommandBuilder {

    private FfmpegCommandBuilder.Orientation orientation;
    private static FfmpegCommandBuilder instance;

    private FfmpegCommandBuilder() {
        setOrientation(Orientation.PORTRAIT);
    }

    /**
     * Keeps the aspect ratio and grows the video until both sides cover the frame. For example,
     * 1920×1080 into 1080×1920 first gives height 607.5, which is too short, so the height becomes
     * 1920 and the width 3413.
     */
    private Point scaleToFill(Point originalSize, Point frameSize) {

        float originalAR = originalSize.x / (float) originalSize.y;
        float videoWidth = frameSize.x;
        float videoHeight = videoWidth / originalAR;

        if (videoHeight < frameSize.y) {
            videoHeight = frameSize.y;
            videoWidth = videoHeight * originalAR;
        }

        return new Point((int) videoWidth, (int) videoHeight);
    }


    public static FfmpegCommandBuilder getInstance() {
        if (instance == null)
            instance = new FfmpegCommandBuilder();
        return instance;
    }

    /**
     * Keeps the aspect ratio but stops where both sides fit inside the frame. For example,
     * 1920×1080 into 1080×1920 keeps width 1080 and height 607.
     */
    private Point scaleToFit(Point originalSize, Point frameSize) {

        float originalAR = originalSize.x / (float) originalSize.y;
        float videoWidth = frameSize.x;
        float videoHeight = videoWidth / originalAR;

        if (videoHeight > frameSize.y) {
            videoHeight = frameSize.y;
            videoWidth = videoHeight * originalAR;
        }

        return new Point((int) videoWidth, (int) videoHeight);
    }

    public void applyTextOverlay(Context ctx, Sticker sticker, String outputPath, Point frameSize, FfmpegCallback callback) {
        FfmpegCommand command = new FfmpegCommand();
        command.add("-y");
        command.add("-i");
        command.add(sticker.videoPath);

        command.add("-lavfi");
        int borderWidth = frameSize.x;
        int borderHeight = frameSize.y;

        // The blurred background fills the frame while the foreground fits inside it,
        // so compute the sizes for both here
        Point videoSize = scaleToFill(new Point(sticker.videoWidth, sticker.videoHeight), new Point(borderWidth, borderHeight));
        int videoOffsetX = (borderWidth - videoSize.x) / 2;
        int videoOffsetY = (borderHeight - videoSize.y) / 2;

        int blurWidth = videoSize.x;
        int blurHeight = videoSize.y;

        Point resizedSize = scaleToFit(new Point(sticker.videoWidth, sticker.videoHeight), new Point(frameSize.x, frameSize.y));
        // These offsets centre the foreground on the background: with the sizes above,
        // (3413−1080)/2 = 1166 and (1920−607)/2 = 656. crop then cuts a frame-sized window,
        // centred by ffmpeg's default, so the foreground ends up centred in the frame.
        int resizedOffsetX = (blurWidth - resizedSize.x) / 2;
        int resizedOffsetY = (blurHeight - resizedSize.y) / 2;

        // The backslash before each comma stops ffmpeg from reading it as a filter separator
        // inside min(). The blur radius is a twelfth of the shorter frame side, for example 90 for
        // 1080×1920.
        String filter = "[0:v]scale=" + blurWidth + ":" + blurHeight
                + ",boxblur=luma_radius=min(" + frameSize.x + "\\," + frameSize.y + ")/12:luma_power=1:chroma_radius=min(" + frameSize.x + "\\," + frameSize.y + ")/12:chroma_power=1[bg];"
                + "[0:v]scale=" + resizedSize.x + ":" + resizedSize.y + "[fg];"
                + "[bg][fg]overlay=" + resizedOffsetX + ":" + resizedOffsetY + ""
                + ",crop=" + frameSize.x + ":" + frameSize.y;
        command.add(filter);
        command.add("-preset");
        command.add("ultrafast");
        // outputPath goes last, as a single token.
        command.add(outputPath);

        Log.d("command:- ", command.toString());


        FfmpegExecutor.execute(command.toString().trim(), sticker.durationMs * 1000, callback);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public enum Orientation {
        PORTRAIT,
        SQUARE,
        LANDSCAPE
    }

    public static class CommandArgs {
        public int offsetX = 0;
        public int offsetY = 0;
        public String label = "";

        private int blurRadius = 0;
        private int blurPower = 0;
        private int quality = 6;
        String outputName;

        public CommandArgs(String outputName) {
            this.outputName = outputName;
        }
    }
}
