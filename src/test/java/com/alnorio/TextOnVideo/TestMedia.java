package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helper: real short videos made with ffmpeg, told to Robolectric's media shadows. */
public final class TestMedia {

    private TestMedia() {
    }

    /** Makes an MP4 of the given size and length (test pattern) and registers it. */
    public static File video(File dir, String name, int width, int height, int seconds) throws Exception {
        File file = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=duration=" + seconds + ":size=" + width + "x" + height + ":rate=10",
                "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IllegalStateException("ffmpeg could not make " + file);
        }
        register(file.getPath(), width, height, seconds * 1000);
        return file;
    }

    /** Tells the media shadows about a file (Robolectric decodes no media). */
    public static void register(String path, int width, int height, int durationMs) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // The shadow answers getFrameAtTime() with the frame at 1 us
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The finished screen's RESULT_OK video under "path", read with ffprobe: {width, height, ms}. */
    public static int[] probeResult(Activity activity) throws Exception {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return probe(new File(shadowOf(activity).getResultIntent().getStringExtra("path")));
    }

    /** Reads width, height and duration (ms) of a real file with ffprobe. */
    public static int[] probe(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0:s=x", file.getPath())
                .redirectErrorStream(true).start();
        String[] lines = new String(p.getInputStream().readAllBytes()).trim().split("\\s+");
        p.waitFor();
        String[] wh = lines[0].split("x");
        return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1]),
                (int) (Double.parseDouble(lines[1]) * 1000)};
    }

    /** Waits for the FFmpeg and trimmer background threads, then runs what they posted. */
    public static void finishBackgroundWork() throws InterruptedException {
        for (int round = 0; round < 5; round++) {
            boolean waited = joinBackgroundThreads();
            shadowOf(Looper.getMainLooper()).idle();
            if (!waited) return;
        }
    }

    /** Waits for the FFmpeg and trimmer background threads only (what they posted is not run yet). */
    public static boolean joinBackgroundThreads() throws InterruptedException {
        boolean waited = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ffmpeg-exec") || t.getName().equals("videotrimmer-bg")) {
                t.join(120000);
                waited = true;
            }
        }
        return waited;
    }
}
