/*
 * Robolectric tests for the crop screen. Each test builds a SubActivity from an intent whose
 * action is CropVideoFrag's class name and whose extras are the arguments newInstance builds from
 * a generated video. The test then idles the main looper, taps ratio items or the Done menu item,
 * and checks either the crop view's actual rectangle or the size probed from the exported file.
 * open stores the controller so a test can drive the activity's lifecycle afterwards.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alnorio.TextOnVideo.ui.CropVideoFrag;
import com.alnorio.TextOnVideo.ui.InAppPurchaseFrag;
import com.alnorio.TextOnVideo.ui.SubActivity;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Issue 5: "Crop in Ratios" (CropVideoFrag in SubActivity). */
@RunWith(RobolectricTestRunner.class)
public class CropVideoTest {

    /**
     * Each test gets a fresh folder for its generated videos, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by each open call; exportEndingAfterScreenClosedIsDropped uses it to pause, stop and
     * destroy the screen while its export is pending.
     */
    private ActivityController<SubActivity> controller;

    private SubActivity open(File video) {
        Intent intent = new Intent(CropVideoFrag.class.getName()).putExtras(CropVideoFrag.newInstance(video.getPath()));
        controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        SubActivity activity = controller.get();
        // Runs work posted to the main looper during setup, so views are filled before the test
        // clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void clickRatio(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvRatio);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cont).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RectF cropRect(Activity activity) {
        // The rect is in video pixels: a centred square on 320x240 is 240 wide starting at (320 -
        // 240) / 2 = 40, giving 40..280.
        return ((CropImageView) activity.findViewById(R.id.cropImageView)).getActualCropRect();
    }

    // Catches a broken crop path: crop view rect, TextRenderer.setCrop, FfmpegExecutor run, result "path".
    @Test
    public void squareRatioCropsVideoAndReturnsPath() throws Exception {
        File video = TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 2);
        SubActivity activity = open(video);
        // Position 1 is the square ratio; the largest square in 320x240 is 240x240.
        clickRatio(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        // The export runs off the main thread, so it must finish before the result is probed.
        TestMedia.finishBackgroundWork();

        int[] info = TestMedia.probeResult(activity);
        assertArrayEquals(new int[]{240, 240}, new int[]{info[0], info[1]});
    }

    // Catches an export that ends after the screen is gone crashing (no activity) instead of being dropped.
    @Test
    public void exportEndingAfterScreenClosedIsDropped() throws Exception {
        SubActivity activity = open(TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 1));
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        // The export's thread ends first, then the screen is destroyed, then idling delivers its
        // pending main-thread callback. The test passes only if nothing throws.
        TestMedia.joinBackgroundThreads();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Catches a locked ratio (4:3) that changes the crop instead of opening the purchase screen.
    @Test
    public void lockedRatioOpensPurchaseAndKeepsSelection() throws Exception {
        SubActivity activity = open(TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 1));
        clickRatio(activity, 1);
        clickRatio(activity, 4);

        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppPurchaseFrag.class.getName(), purchase.getAction());
        // The crop stays the square picked at position 1, centred at 40..280 of the 320 px width.
        assertEquals(new RectF(40, 0, 280, 240), cropRect(activity));
    }

    // Catches a missing width/height swap for a video stored sideways (rotation 90).
    @Test
    public void rotatedVideoCropsInDisplayedSize() throws Exception {
        File video = TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 1);
        // Tells the shadow retriever that this path is rotated 90 degrees, so the displayed frame
        // is 240 wide and 320 tall.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        SubActivity activity = open(video);

        // The default crop covers the whole frame in displayed orientation: width and height of
        // 320x240 swapped.
        assertEquals(new RectF(0, 0, 240, 320), cropRect(activity));
    }
}
