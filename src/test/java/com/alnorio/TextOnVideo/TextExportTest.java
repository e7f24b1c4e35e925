/*
 * End-to-end Robolectric tests of the video text editor: adding texts through the tap popup and
 * dialog, styling them in bottom sheets, timing and dragging them, and exporting with a real
 * ffmpeg run whose output ffprobe checks. openEditor fills the shared fields for each test: it
 * makes a 2 s MP4 in the temporary folder, shows MainFrag over HomeFrag and fires the VideoView's
 * prepared callback by hand, since Robolectric plays no media. addText, tool and pickInSheet are
 * called in that order, each acting on the latest popup or dialog the previous step opened.
 * Exports run on background threads, so TestMedia.finishBackgroundWork must run before any result
 * is read.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnorio.TextOnVideo.component.CustomTextView;
import com.alnorio.TextOnVideo.component.FontList;
import com.alnorio.TextOnVideo.frame.TextStyle;
import com.alnorio.TextOnVideo.ui.DoneFrag;
import com.alnorio.TextOnVideo.ui.FontsBottomSheet;
import com.alnorio.TextOnVideo.ui.HomeFrag;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.MainFrag;
import com.alnorio.TextOnVideo.ui.StyleBottomSheet;
import com.alnorio.TextOnVideo.ui.SubActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;
import life.knowledge4.videotrimmer.view.RangeSeekBarView;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so a test can drive the lifecycle, for example destroying the activity in the middle of
     * an export.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainFrag frag;
    private File video;

    /** Opens the editor on a 2 s video as HomeFrag does; the player reports it prepared. */
    private void openEditor() throws Exception {
        // 320x240 for 2 s; TestMedia.video also registers the file's metadata and frames with the
        // media shadows.
        video = TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 2);
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.setVideoPath(video.getPath());
        activity.showFragment(MainFrag.class.getName(), HomeFrag.class.getName(),
                MainFrag.createArgs(activity.getVideoPath(), activity.getAudioPath()));
        // Advances 100 ms so the fragment transaction and short delayed posts have run before
        // MainFrag is looked up.
        idle(100);
        frag = (MainFrag) activity.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        VideoView videoView = activity.findViewById(R.id.videoView);
        // The shadow VideoView knows no duration, so 2000 ms is set to match the file.
        shadowOf(videoView).setDuration(2000);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // Invokes the view's prepared listener by hand with a player prepared on the same file.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    /** Taps the video (twice if the tools popup is open), then the add-text popup; types; Done. */
    private void addText(String text) {
        View videoView = activity.findViewById(R.id.videoView);
        // The first tap is always sent; a second is sent only if no popup is showing after the
        // first, which handles a first tap that only closed the tools popup.
        for (int i = 0; i < 2 && (i == 0 || !popup().isShowing()); i++) {
            videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertTrue(popup().isShowing());
        // The popup's content view is itself the add-text button.
        popup().getContentView().performClick();
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 600 ms lets the dialog close and delayed work after adding the text run.
        idle(600);
    }

    private void tool(int id) {
        // Looks the tool up by id in the latest popup window's content.
        popup().getContentView().findViewById(id).performClick();
        idle(0);
    }

    /** Lays out the open sheet, taps a row of its list (and the style sheet's Done). */
    private void pickInSheet(Class<?> sheet, int listId, int position) {
        View root = ((DialogFragment) frag.getChildFragmentManager().findFragmentByTag(sheet.getName()))
                .getDialog().getWindow().getDecorView();
        // The sheet is measured and laid out by hand so its RecyclerView creates view holders to
        // click; 1080 | EXACTLY equals makeMeasureSpec(1080, EXACTLY) because the size fits in the
        // low bits.
        root.measure(1080 | EXACTLY, 1920 | EXACTLY);
        root.layout(0, 0, 1080, 1920);
        ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
        // The style sheet is also confirmed with its Done button.
        if (sheet == StyleBottomSheet.class) {
            root.findViewById(R.id.fabDone).performClick();
            idle(0);
        }
    }

    private FrameLayout texts() { return activity.findViewById(R.id.textsCont); }

    /** Pops all started intents; returns the one opening the fragment, or null. */
    private Intent started(Class<?> fragment) {
        Intent found = null;
        // Drains the whole queue so later calls start empty; the last matching intent wins.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (fragment.getName().equals(i.getAction())) found = i;
        }
        return found;
    }

    // Catches: any break from a tap on the video through font, colour and Save to the MP4 and DoneFrag.
    @Test
    public void twoStyledTextsAreSavedAndDoneOpens() throws Exception {
        openEditor();
        for (String text : new String[]{"Hello", "World"}) {
            addText(text);
            tool(R.id.tvFont);
            // Both texts get font row 2 and colour row 3, checked below as
            // FontList.fontFiles.get(2) and 0xFFF44336.
            pickInSheet(FontsBottomSheet.class, R.id.rvFonts, 2);
            tool(R.id.tvStyle);
            pickInSheet(StyleBottomSheet.class, R.id.rvColor, 3);
        }
        assertEquals(2, texts().getChildCount());
        for (int i = 0; i < 2; i++) {
            TextStyle style = ((CustomTextView) texts().getChildAt(i)).style;
            assertEquals(FontList.fontFiles.get(2), style.typeface);
            assertEquals(0xFFF44336, style.textColor);
        }

        activity.findViewById(R.id.ivSave).performClick();
        // The progress label is taken from the loading dialog that Save opened, before the
        // background work runs.
        TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint1);
        TestMedia.finishBackgroundWork();
        // Must read a positive percentage without a leading zero, such as 37%, so 0% or an empty
        // label fails.
        assertTrue(percent.getText().toString(), percent.getText().toString().matches("[1-9]\\d*%\\s*"));

        Intent done = started(DoneFrag.class);
        assertEquals(SubActivity.class.getName(), done.getComponent().getClassName());
        // The output path arrives in the frameLayout extra.
        File out = new File(done.getStringExtra("frameLayout"));
        assertTrue(out.exists());
        // The output's length must match the 2 s input to within 150 ms.
        assertEquals(TestMedia.probe(video)[2], TestMedia.probe(out)[2], 150);
        assertFalse(activity.isLoadingDialogShowing());
    }

    // Catches: a colour not turned into ffmpeg's 0xRRGGBBAA (alpha last, two digits a channel).
    @Test
    public void colourBecomesRrggbbaa() throws Exception {
        openEditor();
        // argb(128, 255, 0, 16) gives red ff, green 00, blue 10 and alpha 128 = 80, which must
        // come out as 0xff001080.
        assertEquals("0xff001080", frag.colorToHex(Color.argb(128, 255, 0, 16)));
    }

    // Catches: a text shown outside the seconds set with the Time tool.
    @Test
    public void textShowsOnlyInItsTimeRange() throws Exception {
        openEditor();
        addText("Hi");
        tool(R.id.tvTime);
        RangeSeekBar bar = popup().getContentView().findViewById(R.id.sbTimeSeek);
        // The range starts out spanning the whole 2 s video.
        assertEquals(2, bar.getSelectedMaxValue().intValue());
        // The listener is read from its private field and called directly, narrowing the range to
        // 1-2 s as a thumb drag would.
        RangeSeekBar.OnRangeSeekBarChangeListener l = ReflectionHelpers.getField(bar, "listener");
        l.onRangeSeekBarValuesChanged(bar, 1, 2);
        SeekBar seek = activity.findViewById(R.id.handlerTop);
        // Progress 250 must fall outside the 1-2 s range, so the text hides; 750 must fall inside
        // it, so the text shows.
        seek.setProgress(250);
        assertEquals(View.INVISIBLE, texts().getChildAt(0).getVisibility());
        seek.setProgress(750);
        assertEquals(View.VISIBLE, texts().getChildAt(0).getVisibility());
    }

    // Catches: a text dragged to the edge losing its position when it then moves along that edge.
    @Test
    public void textDraggedToTheEdgeKeepsItsPosition() throws Exception {
        openEditor();
        addText("Hi");
        CustomTextView tv = (CustomTextView) texts().getChildAt(0);
        // A drag to x 5000 must clamp at half the container width, and a later vertical move must
        // keep that x.
        int edge = texts().getWidth() / 2;
        assertTrue(edge > 0);
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 20, 0));
        assertEquals(edge, tv.getPositionXY().x);
    }

    // Catches: Back leaving at once, or a first press older than 2 s still counting.
    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        openEditor();
        activity.onBackPressed();
        // 2.1 s between presses lets the first one expire, so the second only arms the exit and
        // the editor stays; the third, sent at once, leaves.
        idle(2100);
        activity.onBackPressed();
        idle(0);
        assertTrue(frag.isVisible());
        activity.onBackPressed();
        idle(0);
        assertFalse(frag.isAdded());
        // Leaving must bring HomeFrag back.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()));
    }

    // Catches: a blank text being added to the video.
    @Test
    public void emptyTextAddsNothing() throws Exception {
        openEditor();
        // Whitespace-only text counts as blank: no view is added and Save stays disabled.
        addText("   ");
        assertEquals(0, texts().getChildCount());
        assertFalse(activity.findViewById(R.id.ivSave).isEnabled());
    }

    // Catches: a failed ffmpeg run that opens DoneFrag or says nothing.
    @Test
    public void failedRunSaysSo() throws Exception {
        openEditor();
        addText("Hi");
        // Points the ffmpeg.path property at /bin/false, which always exits non-zero; finally
        // restores the old value or clears it so other tests see the normal path.
        String ffmpeg = System.setProperty("ffmpeg.path", "/bin/false");
        try {
            activity.findViewById(R.id.ivSave).performClick();
            TestMedia.finishBackgroundWork();
        } finally {
            if (ffmpeg == null) System.clearProperty("ffmpeg.path");
            else System.setProperty("ffmpeg.path", ffmpeg);
        }
        assertEquals("Video Creating failed", ShadowToast.getTextOfLatestToast());
        assertNull(started(DoneFrag.class));
        assertFalse(activity.isLoadingDialogShowing());
    }

    // Catches: a narrowed range exported whole, or ' : \ % in a text breaking the drawtext filter.
    @Test
    public void narrowedRangeAndQuotedTextAreSaved() throws Exception {
        openEditor();
        // The text holds a quote, a colon, one backslash and a percent sign, all characters
        // drawtext treats specially.
        addText("It's 1:2 \\ 50%");
        RangeSeekBarView bar = activity.findViewById(R.id.timeLineBar);
        // Every listener on the timeline gets thumb 0 moved to 25 and thumb 1 to 75; on the 2 s
        // video that leaves 25%-75%, about 1000 ms, as asserted below.
        for (OnRangeSeekBarListener l : ReflectionHelpers.<List<OnRangeSeekBarListener>>getField(bar, "listeners")) {
            l.onSeek(bar, 0, 25);
            l.onSeek(bar, 1, 75);
        }
        activity.findViewById(R.id.ivSave).performClick();
        TestMedia.finishBackgroundWork();
        Intent done = started(DoneFrag.class);
        // If DoneFrag never opened, the latest toast becomes the failure message.
        assertNotNull(ShadowToast.getTextOfLatestToast(), done);
        assertEquals(1000, TestMedia.probe(new File(done.getStringExtra("frameLayout")))[2], 150);
    }

    // Catches: the encoder's reports failing once the user has left the editor (no activity).
    @Test
    public void leavingWhileSavingCrashesNothing() throws Exception {
        openEditor();
        addText("Hi");
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads reach the default handler, so it is swapped to capture
        // them and restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            activity.findViewById(R.id.ivSave).performClick();
            // Destroys the activity while the export runs; afterwards nothing may crash or open
            // DoneFrag.
            controller.pause().stop().destroy();
            TestMedia.finishBackgroundWork();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertNull(crash[0]);
        assertNull(started(DoneFrag.class));
    }

    // Catches: a tap on the video crashing when SubActivity hosts the editor.
    @Test
    public void tapOpensAddPopupInSubActivity() throws Exception {
        video = TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 1);
        // SubActivity hosts MainFrag through the intent action and MainFrag's args, with no audio
        // path.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, new Intent(MainFrag.class.getName())
                .putExtras(MainFrag.createArgs(video.getPath(), null))).setup().get();
        idle(100);
        // One tap must show the popup even though the prepared callback that openEditor fires
        // never ran here.
        sub.findViewById(R.id.videoView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(popup().isShowing());
    }
}
