/*
 * Tests for the done screen shown after an export. open initialises StorageHelper and writes one
 * 320x240 video into its output folder on the first call, then reuses it for later opens in the
 * same test. Each open builds a SubActivity with DoneFrag's action and arguments and idles the
 * looper. Two pieces of static state would otherwise leak between tests: the FileProvider root
 * cache is cleared before each test, and ClickHandler's busy flag is reset after it. The tests
 * check the share intents and that their content Uris resolve, the delay and outcome of the rating
 * prompt, and that leaving the screen or a busy ClickHandler drops the action.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alnorio.TextOnVideo.ui.DoneFrag;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.SubActivity;
import com.alnorio.TextOnVideo.utils.ClickHandler;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.codemybrainsout.ratingdialog.RatingDialog;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DoneScreenTest {

    /**
     * Stays null until the first open in a test, so a second open shows the same file, for example
     * after rating.
     */
    private File video;
    /**
     * Replaced on each open; leavingBeforeThePromptDropsIt destroys the screen through it.
     */
    private ActivityController<SubActivity> controller;

    /** Opens the done screen as MainFrag does after an export, on a video in the app's output folder. */
    private SubActivity open() throws Exception {
        if (video == null) {
            // init must run before getInstance so getOutputDir has a context to resolve against.
            StorageHelper.init(RuntimeEnvironment.getApplication());
            video = TestMedia.video(StorageHelper.getInstance().getOutputDir(), "done.mp4", 320, 240, 1);
        }
        Intent intent = new Intent(DoneFrag.class.getName()).putExtras(DoneFrag.newArguments(video.getPath()));
        controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** FileProvider caches its roots statically, and each Robolectric test has its own files folder. */
    @Before
    public void forgetProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void freeClickHandler() {
        // busyClickHandlerDropsTheTap sets this flag on the shared singleton; leaving it true
        // would make every later test's taps be ignored.
        ClickHandler.getInstance().isBusy = false;
    }

    // Catches: the video frame not sized to the video, play not toggling its icon, a share button
    // sending no intent or to the wrong app, a Uri the receiver cannot read (file://, no read
    // grant), or Home not returning to MainActivity.
    @Test
    public void shareButtonsSendTheVideoAndHomeReturnsToMain() throws Exception {
        SubActivity activity = open();
        View frame = activity.findViewById(R.id.flMain);
        assertTrue(frame.getWidth() > 0);
        // Width times 3 equal to height times 4 means a 4:3 frame, the shape of the 320x240 video;
        // for example 320 wide by 240 tall gives 960 on both sides.
        assertEquals(frame.getWidth() * 3, frame.getHeight() * 4);
        VideoView videoView = activity.findViewById(R.id.videoView);
        ImageView playPause = activity.findViewById(R.id.ivPlayPause);
        playPause.performClick();
        assertTrue(videoView.isPlaying());
        // While playing, the play/pause icon has no drawable.
        assertNull(playPause.getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = {R.id.share, R.id.shareInsta, R.id.sharewhatsapp, R.id.shareFacebook, R.id.shareTwitter};
        // null marks the generic share button, which goes through a chooser instead of naming an
        // app package.
        String[] packages = {null, "com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.twitter.android"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT; from here it is
                // checked like the direct shares.
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            // Without the read grant, the receiving app could not open the content Uri.
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // Querying through the activity's resolver proves the provider maps the Uri back to
            // the real file: the name and byte size must match.
            try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals(video.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(video.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            }
        }

        MenuItem home = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionHome);
        assertTrue(home.isVisible());
        // Calls the handler directly instead of clicking, so only the item's visibility and its
        // handling are covered.
        activity.onOptionsItemSelected(home);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    // Catches: the prompt missing or early, a good rating not opening the store, a low one not
    // sending feedback, or the prompt coming back once the app was marked rated.
    @Test
    public void ratingPromptShowsOnceUntilRated() throws Exception {
        float[] ratings = {5f, 2f};
        for (float rating : ratings) {
            // Clearing default preferences before each rating removes the "rated" mark, so both
            // the 5 and the 2 star cases see a first prompt.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
            SubActivity activity = open();
            // Baseline count of dialogs already shown, so the later checks count only new ones.
            int shown = ShadowDialog.getShownDialogs().size();
            // No dialog at 3.9 s but one by 4.1 s, which pins the prompt's delay between those two
            // times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());

            // Setting the bar's rating alone must dismiss the dialog and start the follow-up
            // activity.
            dialog.getRatingBarView().setRating(rating);
            assertFalse(dialog.isShowing());
            Intent sent = shadowOf(activity).getNextStartedActivity();
            if (rating == 5f) {
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals("market://details?id=com.alnorio.TextOnVideo", sent.getDataString());
            } else {
                // The started intent wraps the mailto intent in EXTRA_INTENT, addressed to the
                // emailSupport string.
                Intent email = sent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SENDTO, email.getAction());
                assertEquals("mailto:" + activity.getString(R.string.emailSupport), email.getDataString());
            }

            // Preferences are not cleared this time, so the rating just given must keep the prompt
            // from showing again within 5 s.
            open();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        }
    }

    // Catches: the prompt still coming (and crashing with no activity) after the screen was left before it.
    @Test
    public void leavingBeforeThePromptDropsIt() throws Exception {
        open();
        int shown = ShadowDialog.getShownDialogs().size();
        // The screen is destroyed before the 4 s delay ends; idling past it must not show the
        // dialog or crash.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    // Catches: a tap going through while ClickHandler is still busy with the previous one.
    @Test
    public void busyClickHandlerDropsTheTap() throws Exception {
        SubActivity activity = open();
        // With the handler busy, the share tap starts nothing; once the flag is cleared the same
        // tap opens the chooser.
        ClickHandler.getInstance().isBusy = true;
        activity.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ClickHandler.getInstance().isBusy = false;
        activity.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
