/*
 * End-to-end tests of picking, trimming and opening a video, driven through MainActivity and
 * SubActivity with Robolectric. The picker's answer is fed back with receiveResult. The trimmer
 * SubActivity is built from the intent MainActivity started, and its range bar is dragged with raw
 * touch events. The trim runs on background threads; the test joins them, probes the real output
 * file and registers its metadata with the media shadows so the app can read it. Shorter tests
 * build the trimmer directly to check refusal and cancel paths, and check that SubActivity
 * forwards results to its hosted fragment.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnorio.TextOnVideo.ui.HomeFrag;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.MainFrag;
import com.alnorio.TextOnVideo.ui.SubActivity;
import com.alnorio.TextOnVideo.ui.VideoTrimFrag;
import com.alnorio.TextOnVideo.utils.StorageHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import life.knowledge4.videotrimmer.view.RangeSeekBarView;

@RunWith(RobolectricTestRunner.class)
public class PickVideoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the trimmer screen the way HomeFrag starts it for request 201. */
    private static SubActivity trimmer(String url) {
        // The same action and extras the first test checks MainActivity sending for request 201.
        Intent intent = new Intent().setAction(VideoTrimFrag.class.getName())
                .putExtra("url", url).putExtra("deleteVideo", false);
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        return sub;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Catches: "start" not opening the picker, the picked video skipping the trimmer, Done not writing
    // a shorter trimmed file or not returning it, the copy to test.<ext>, or "Use Original" not
    // opening MainFrag with that copy, or the host's banner not shown again there (online, unpaid).
    @Test
    public void pickedVideoIsTrimmedCopiedAndOpenedInEditor() throws Exception {
        File video = TestMedia.video(tmp.getRoot(), "picked.mp4", 320, 240, 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Setup starts a purchase prompt first; taking it off the queue makes the next read return
        // the picker.
        shadowOf(main).getNextStartedActivityForResult(); // the purchase prompt

        main.findViewById(R.id.start).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        // Answers request 200 with a file Uri for the generated 4 s video.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(201, trim.requestCode);
        assertEquals(VideoTrimFrag.class.getName(), trim.intent.getAction());
        assertEquals(video.getPath(), trim.intent.getStringExtra("url"));
        assertFalse(trim.intent.getBooleanExtra("deleteVideo", true));
        // Built from the very intent MainActivity started, so the trimmer gets MainActivity's
        // extras.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, trim.intent).setup().get();
        idle();

        // Drag the end thumb to the middle of the bar, then press the toolbar's Done.
        RangeSeekBarView bar = null;
        ViewGroup trimView = sub.findViewById(R.id.videoTrimView);
        // Searches only direct children for the range bar; if none is found, bar stays null and
        // the touch events throw.
        for (int i = 0; i < trimView.getChildCount(); i++) {
            if (trimView.getChildAt(i) instanceof RangeSeekBarView) bar = (RangeSeekBarView) trimView.getChildAt(i);
        }
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Pressing at width - 1 grabs the end thumb at the right edge, and the move and lift at
        // half width drag it to the middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        Toolbar toolbar = sub.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.actionDone).isVisible());
        shadowOf(sub).clickMenuItem(R.id.actionDone);

        // The trimmed file is written in the background; its metadata is then told to the media shadows.
        File out = StorageHelper.getInstance().getOutputDir();
        // Waits for the trim thread; the output folder must then hold exactly the one trimmed
        // file.
        TestMedia.joinBackgroundThreads();
        File[] written = out.listFiles();
        assertEquals(1, written.length);
        File trimmed = written[0];
        int[] probe = TestMedia.probe(trimmed);
        assertEquals(320, probe[0]);
        // Cutting the 4 s source at its middle leaves about 2 s; the range 1000..3000 ms allows
        // for keyframe-aligned cuts.
        assertTrue("trimmed to " + probe[2] + " ms", probe[2] >= 1000 && probe[2] <= 3000);
        // Registering width, height and duration lets the app's metadata read see a width; idling
        // then runs the callback that returns RESULT_OK.
        TestMedia.register(trimmed.getPath(), probe[0], probe[1], probe[2]);
        idle();
        assertTrue(sub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        assertEquals(trimmed.getPath(), shadowOf(sub).getResultIntent().getData().getPath());

        // MainActivity copies the result to test.mp4 in the app directory; registering its
        // metadata before delivering the result makes the copy readable when MainActivity checks
        // it.
        File copy = new File(StorageHelper.getInstance().getDirectory(), "test.mp4");
        TestMedia.register(copy.getPath(), probe[0], probe[1], probe[2]);
        shadowOf(main).receiveResult(trim.intent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        idle();
        // Byte equality shows an exact copy, not a re-encode.
        assertArrayEquals(Files.readAllBytes(trimmed.toPath()), Files.readAllBytes(copy.toPath()));

        // Presses the dialog's confirm button, the "Use Original" choice.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        Fragment editor = main.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        assertNotNull(editor);
        assertTrue(editor.isVisible());
        // The editor receives the copy's path under "pathVid".
        assertEquals(copy.getPath(), editor.getArguments().getString("pathVid"));
        ViewGroup root = (ViewGroup) main.findViewById(R.id.content_main).getParent(); // activity_main
        // The last child of the activity_main root, the banner, must be visible again.
        assertEquals(View.VISIBLE, root.getChildAt(root.getChildCount() - 1).getVisibility());
    }

    // Catches: a trim result without video width being accepted instead of refused with the toast.
    @Test
    public void trimWithoutVideoWidthIsRefused() throws Exception {
        File video = TestMedia.video(tmp.getRoot(), "picked.mp4", 320, 240, 2);
        SubActivity sub = trimmer(video.getPath());
        shadowOf(sub).clickMenuItem(R.id.actionDone);
        TestMedia.finishBackgroundWork(); // the trimmed file is not registered: no width
        // A trimmed file whose metadata has no width is refused with this toast, the screen
        // finishes with RESULT_CANCELED and no data.
        assertEquals(sub.getString(R.string.videoLengthCannotBeSmaller), ShadowToast.getTextOfLatestToast());
        assertTrue(sub.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sub).getResultCode());
        assertNull(shadowOf(sub).getResultIntent());
    }

    // Catches: cancelling a video over the 120 s limit not returning to MainActivity.
    @Test
    public void longVideoCancelReturnsToMainActivity() {
        String path = new File(tmp.getRoot(), "long.mp4").getPath();
        // 130000 ms is 130 s, over the 120 s limit; it is registered only with the shadows, and no
        // file is written.
        TestMedia.register(path, 320, 240, 130000);
        SubActivity sub = trimmer(path);
        sub.onBackPressed();
        idle();
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings back the existing MainActivity instead of stacking a new one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // Catches: a result for a fragment hosted in SubActivity (any code but billing's) not reaching it.
    @Test
    public void subActivityPassesResultsToItsFragment() {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, new Intent(HomeFrag.class.getName())).setup().get();
        idle();
        Fragment home = sub.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        View banner = home.getView().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Intent request = new Intent("pick");
        // Request code 2001 is not billing's, so SubActivity must pass the result on to this
        // fragment.
        home.startActivityForResult(request, 2001);
        // Setting "adfree" before delivery means that the banner turning GONE shows the fragment
        // received the result and checked the preference again.
        PreferenceManager.getDefaultSharedPreferences(sub).edit().putBoolean("adfree", true).commit();
        shadowOf(sub).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
