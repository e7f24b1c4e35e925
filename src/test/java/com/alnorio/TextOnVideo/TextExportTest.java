package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alnorio.TextOnVideo.component.CustomTextView;
import com.alnorio.TextOnVideo.component.FontList;
import com.alnorio.TextOnVideo.ui.DoneFrag;
import com.alnorio.TextOnVideo.ui.FontsBottomSheet;
import com.alnorio.TextOnVideo.ui.HomeFrag;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.MainFrag;
import com.alnorio.TextOnVideo.ui.StyleBottomSheet;
import com.alnorio.TextOnVideo.ui.SubActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity activity;
    private MainFrag frag;

    /** Opens the editor on a 2 s video the way HomeFrag does. */
    private File openEditor() throws Exception {
        File video = TestMedia.video(tmp.getRoot(), "in.mp4", 320, 240, 2);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        activity.setX(video.getPath());
        activity.showFragment(MainFrag.class.getName(), HomeFrag.class.getName(),
                MainFrag.createArgs(activity.getX(), activity.getY()));
        idle();
        frag = (MainFrag) activity.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        return video;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the video, taps the add-text popup, types the text and presses Done. */
    private void addText(String text) {
        View video = activity.findViewById(R.id.videoView);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private View tool(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private RecyclerView sheetList(Class<?> sheet, int id) {
        DialogFragment f = (DialogFragment) frag.getChildFragmentManager().findFragmentByTag(sheet.getName());
        Dialog d = f.getDialog();
        View root = d.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return d.findViewById(id);
    }

    // Catches: any break on the way from a tap on the video to a saved MP4 with styled text and DoneFrag.
    @Test
    public void addTwoStyledTextsAndSave() throws Exception {
        File video = openEditor();
        for (String text : new String[]{"Hello", "World"}) {
            addText(text);
            tool(R.id.tvFont).performClick();
            idle();
            sheetList(FontsBottomSheet.class, R.id.rvFonts).findViewHolderForAdapterPosition(2).itemView.performClick();
            idle();
            tool(R.id.tvStyle).performClick();
            idle();
            RecyclerView colors = sheetList(StyleBottomSheet.class, R.id.rvColor);
            colors.findViewHolderForAdapterPosition(3).itemView.performClick();
            DialogFragment style = (DialogFragment) frag.getChildFragmentManager().findFragmentByTag(StyleBottomSheet.class.getName());
            style.getDialog().findViewById(R.id.fabDone).performClick();
            idle();
        }
        FrameLayout texts = activity.findViewById(R.id.textsCont);
        assertEquals(2, texts.getChildCount());
        for (int i = 0; i < 2; i++) {
            CustomTextView tv = (CustomTextView) texts.getChildAt(i);
            assertEquals(FontList.fontFiles.get(2), tv.style.typeface);
            assertEquals(0xFFF44336, tv.style.textColor);
        }

        shadowOf(activity).clickMenuItem(R.id.actionSave);
        TestMedia.finishBackgroundWork();

        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(DoneFrag.class.getName(), done.getAction());
        File out = new File(done.getStringExtra("frameLayout"));
        assertTrue(out.exists());
        assertEquals(TestMedia.probe(video)[2], TestMedia.probe(out)[2], 150);
    }
}
