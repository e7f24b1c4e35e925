/*
 * Tests for the fit-square screen, opened with a single video path under "SELECTED_IMAGE", plus a
 * save and load round trip of the frame catalog. Tests that encode press Done, finish background
 * work, probe the result, and read single pixels by running an ffmpeg executable that dumps the
 * first frame as raw RGB24. screen finds the fragment by its class-name tag so tests can read
 * selectedIndex or call colorToHex.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.alnorio.TextOnVideo.frame.Frame;
import com.alnorio.TextOnVideo.frame.FrameCatalog;
import com.alnorio.TextOnVideo.frame.FrameGroup;
import com.alnorio.TextOnVideo.frame.FrameRepository;
import com.alnorio.TextOnVideo.frame.TextRegion;
import com.alnorio.TextOnVideo.ui.InAppPurchaseFrag;
import com.alnorio.TextOnVideo.ui.PhotoGridFrag;
import com.alnorio.TextOnVideo.ui.SubActivity;
import com.jaredrummler.android.colorpicker.ColorPickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: "Fit Square" (PhotoGridFrag in SubActivity). */
@RunWith(RobolectricTestRunner.class)
public class FitSquareTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SubActivity open(File video) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(video.getPath());
        Intent intent = new Intent(PhotoGridFrag.class.getName());
        // The screen reads its inputs from a string list under this key; here it holds one video.
        intent.putStringArrayListExtra("SELECTED_IMAGE", paths);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PhotoGridFrag screen(SubActivity activity) {
        // The fragment is registered under its class name as tag.
        return (PhotoGridFrag) activity.getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
    }

    // Catches a broken encode chain (cell clip, canvas of the chosen colour, result "path") or a wrong orientation group.
    @Test
    public void landscapeVideoBecomesSquareOnChosenColour() throws Exception {
        SubActivity activity = open(TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 2));
        activity.findViewById(R.id.colorPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour picker is a platform DialogFragment found by the tag "Foo" in the platform
        // fragment manager, not the support one.
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Foo");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        ((ColorPickerView) dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_picker_view))
                .setColor(0xFF3366CC, true);
        // Confirms the colour 0xFF3366CC, whose red, green and blue bytes are 0x33, 0x66 and 0xCC.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.actionDone);
        TestMedia.finishBackgroundWork();

        int[] info = TestMedia.probeResult(activity);
        // The result intent's "path" extra names the encoded output file.
        File out = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The 540x540 frame plus its 3 px border, made even by the encoder
        assertEquals(542, info[0]);
        assertEquals(542, info[1]);
        // Above the landscape frame's cell (y 120 to 423) the canvas shows the chosen colour
        int[] rgb = pixel(out, 542, 271, 10);
        // A tolerance of 8 per channel allows for the small colour shift from lossy encoding.
        assertEquals(0x33, rgb[0], 8);
        assertEquals(0x66, rgb[1], 8);
        assertEquals(0xCC, rgb[2], 8);
    }

    // Catches: a rebuilt view that encodes layout 0 in place of the kept layout 1 (its cell starts 9 px further right).
    @Test
    public void keptLayoutIsEncodedAfterViewIsRebuilt() throws Exception {
        SubActivity activity = open(TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 1));
        ((RecyclerView) activity.findViewById(R.id.rvFrames)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Detaching and re-attaching with commitNow destroys and rebuilds the fragment's view
        // while keeping the same fragment instance, so the chosen layout must survive the rebuild.
        activity.getSupportFragmentManager().beginTransaction().detach(screen(activity)).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(screen(activity)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.actionDone);
        TestMedia.finishBackgroundWork();

        TestMedia.probeResult(activity);
        // Samples x 18 at mid-height (y 271 of 542); the sum of the three channels within 24 of 0
        // means a near-black pixel there.
        int[] rgb = pixel(new File(shadowOf(activity).getResultIntent().getStringExtra("path")), 542, 18, 271);
        assertEquals(0, rgb[0] + rgb[1] + rgb[2], 24);
    }

    /** Red, green and blue of one pixel of the first frame (width w). */
    private static int[] pixel(File video, int w, int x, int y) throws Exception {
        // Needs an ffmpeg binary on the PATH. It writes the first frame as packed RGB24 to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-i", video.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        // Reads stdout to its end before waitFor, so a full pipe cannot block the child process.
        byte[] frame = p.getInputStream().readAllBytes();
        p.waitFor();
        // Three bytes per pixel in row order. For example, x 271, y 10 and w 542 give (10 * 542 +
        // 271) * 3 = 17073.
        int at = (y * w + x) * 3;
        // Masking with 0xFF turns Java's signed bytes into 0..255.
        return new int[]{frame[at] & 0xFF, frame[at + 1] & 0xFF, frame[at + 2] & 0xFF};
    }

    // Catches colours written in Android's ARGB order or unpadded instead of ffmpeg's 0xRRGGBBAA.
    @Test
    public void colourBecomesRgbaHex() throws Exception {
        SubActivity activity = open(TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 1));
        // 0x0A0B0C0D read as ARGB is alpha 0A, red 0B, green 0C, blue 0D; moving alpha to the end
        // gives "0x0b0c0d0a", lowercase and zero-padded.
        assertEquals("0x0b0c0d0a", screen(activity).colorToHex(0x0A0B0C0D));
    }

    // Catches a locked frame (index 5 on) that is applied instead of opening the purchase screen.
    @Test
    public void lockedFrameOpensPurchase() throws Exception {
        SubActivity activity = open(TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 1));
        RecyclerView list = activity.findViewById(R.id.rvFrames);
        // Scrolling and idling lays out item 5, so findViewHolderForAdapterPosition does not
        // return null.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppPurchaseFrag.class.getName(), purchase.getAction());
        // The selection stays at the first frame after the purchase screen opens.
        assertEquals(0, screen(activity).selectedIndex);
    }

    // Catches a catalog that is not written, doubles on reload, keeps groups with no default or ignores the clip count.
    @Test
    public void repositorySavesLoadsMergesAndFilters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameRepository repository = FrameRepository.getInstance();
        ArrayList<TextRegion> cells = new ArrayList<>();
        cells.add(new TextRegion(0, 0, 100, 100, false, null, null));
        ArrayList<Frame> frames = new ArrayList<>();
        // The saved catalog holds one group, "Other", with a single one-cell frame.
        frames.add(new Frame(1, cells, null, "1", 100, 100, 2));
        ArrayList<FrameGroup> groups = new ArrayList<>();
        groups.add(new FrameGroup("Other", frames));
        repository.save(context, new FrameCatalog(groups));
        // The catalog is written with Java serialization to the app file "FramesList".
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(context.getFileStreamPath("FramesList")))) {
            assertEquals("Other", ((FrameCatalog) in.readObject()).groups.get(0).name);
        }

        // Loading twice must not add groups again: the second load still has two groups of 17
        // frames with "Grid" first, and no third group for the single saved frame.
        repository.load(context);
        FrameCatalog loaded = repository.load(context);
        assertEquals(2, loaded.groups.size());
        assertEquals("Grid", loaded.groups.get(0).name);
        assertEquals(17, loaded.groups.get(0).frames.size());
        assertEquals(17, loaded.groups.get(1).frames.size());

        // Category 1 keeps both groups, category 2 keeps none, and category 0 keeps at least one.
        assertEquals(2, repository.loadByCategory(context, 1).groups.size());
        assertTrue(repository.loadByCategory(context, 2).groups.isEmpty());
        assertFalse(repository.loadByCategory(context, 0).groups.isEmpty());
    }
}
