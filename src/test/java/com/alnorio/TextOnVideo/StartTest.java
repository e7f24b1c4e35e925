/*
 * Robolectric tests of what launching MainActivity does about the purchase prompt. The first test
 * checks that home is shown. It also checks that a non-subscriber gets exactly one prompt: a
 * SubActivity whose action is InAppPurchaseFrag's name, and none after a pause and resume. The
 * second marks the monthly SKU owned before launch and expects no prompt. It clears the flag again
 * in a finally block, so later tests start unowned.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alnorio.TextOnVideo.billing.BillingService;
import com.alnorio.TextOnVideo.ui.HomeFrag;
import com.alnorio.TextOnVideo.ui.InAppPurchaseFrag;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.SubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // Catches: the launcher not opening the home screen, or the purchase prompt missing or repeated.
    @Test
    public void startShowsHomeAndPromptsNonSubscriberOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // HomeFrag is looked up by its class name, which serves as its fragment tag.
        HomeFrag home = (HomeFrag) activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        assertNotNull(home);
        View start = activity.findViewById(R.id.start);
        assertEquals(View.VISIBLE, start.getVisibility());
        // isShown also requires every ancestor to be visible and attached, which the view's own
        // visibility does not prove.
        assertTrue(start.isShown());

        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(InAppPurchaseFrag.class.getName(), prompt.getAction());

        // The first prompt was already consumed above, so a pause and resume must not start
        // another.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Catches: the purchase screen being pushed on a subscriber.
    @Test
    public void subscriberIsNotPrompted() {
        BillingService.setOwned(AddMusicApp.SKU_MONTHLY, true);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            BillingService.setOwned(AddMusicApp.SKU_MONTHLY, false);
        }
    }
}
