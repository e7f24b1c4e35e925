/*
 * Robolectric tests of the purchase screen and of how owned products reach the app's purchase
 * flags. BillingService.setOwned is called statically, so notOwned resets all three SKUs after
 * every test and each test starts with none of them owned. The screen test follows the prompt that
 * MainActivity starts on launch into SubActivity. The inventory test reads the flags after the
 * main looper has run. The lock test drives FontListAdapter directly against a hand-built row.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnorio.TextOnVideo.adapter.FontListAdapter;
import com.alnorio.TextOnVideo.billing.BillingService;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.SubActivity;
import com.alnorio.TextOnVideo.utils.ActionCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The application, cast to AddMusicApp to reach its purchase flags, billing client and
     * inventory listener.
     */
    private final AddMusicApp app = (AddMusicApp) RuntimeEnvironment.getApplication();

    @After
    public void notOwned() {
        for (String sku : skus()) BillingService.setOwned(sku, false);
    }

    private static List<String> skus() {
        // The three SKUs that are reset after each test and passed to queryInventoryAsync.
        return Arrays.asList(AddMusicApp.SKU_MONTHLY, AddMusicApp.SKU_ADFREE, AddMusicApp.SKU_BUYALL);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SubActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Catches: products or labels missing, slides not advancing/wrapping, a purchase that leaves the
    // dialog up, the screen open or a flag set although the store answered unpaid.
    @Test
    public void purchaseScreenShowsProductsAndBuyingEndsUnpaid() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The first intent started after launch is the purchase prompt; it is replayed into
        // SubActivity here and reused below for a second screen.
        Intent prompt = shadowOf(home).getNextStartedActivity();
        SubActivity screen = Robolectric.buildActivity(SubActivity.class, prompt).setup().get();
        idle();

        assertEquals("Unlock Full Access", text(screen, R.id.tvHeader));
        // Each product button joins its title and price with a newline.
        assertEquals("Monthly\n$0.99", text(screen, R.id.btn1));
        assertEquals("Adfree\n$0.99", text(screen, R.id.btn2));
        assertEquals("Buyall\n$0.99", text(screen, R.id.btn3));

        ViewPager pager = screen.findViewById(R.id.pager);
        List<Integer> pages = new ArrayList<>();
        // Each step advances the clock 2 s and records the page: starting from 0, the pager must
        // read 1, 2, 3 and then wrap to 0, so it advances once per 2 s over four pages.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            pages.add(pager.getCurrentItem());
        }
        assertEquals(Arrays.asList(1, 2, 3, 0), pages);

        screen.findViewById(R.id.btn1).performClick();
        // A product click shows a dialog at once; draining the looper must dismiss it and finish
        // the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
        // The purchase ends unpaid, so no purchase flag may be set.
        assertFalse(app.hasAnyPurchase());

        SubActivity again = Robolectric.buildActivity(SubActivity.class, prompt).setup().get();
        // On a fresh screen built from the same prompt, the close icon alone must also finish it.
        again.findViewById(R.id.ivClose).performClick();
        idle();
        assertTrue(again.isFinishing());
    }

    // Catches: the screen staying open (and failing) when the store listed nothing.
    @Test
    public void noInventoryClosesAtOnce() {
        Intent intent = new Intent(app, SubActivity.class).setAction(com.alnorio.TextOnVideo.ui.InAppPurchaseFrag.class.getName());
        // The looper is not drained first, so no inventory has arrived yet; after only create and
        // start, the screen must already be finishing.
        SubActivity screen = Robolectric.buildActivity(SubActivity.class, intent).create().start().get();
        assertTrue(screen.isFinishing());
    }

    // Catches: inventory results not written to the flags (an owned one unset, a gone one kept), or
    // ad-free counted as a subscription / left out of hasAnyPurchase.
    @Test
    public void inventorySetsOwnedFlagAndClearsOthers() {
        // Writes a stale monthly preference first; once the looper has run, the inventory result
        // must clear it because only ad-free is owned.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("monthly", true).commit();
        BillingService.setOwned(AddMusicApp.SKU_ADFREE, true);
        idle();
        assertTrue(app.isAdFreePurchased());
        assertFalse(app.isMonthlyPurchased());
        // Ad-free must not count as a subscription, yet it must count toward hasAnyPurchase.
        assertFalse(app.isSubscribed());
        assertTrue(app.hasAnyPurchase());
    }

    // Catches: a paid font (index 7) usable without a purchase, or still locked once one is owned.
    @Test
    public void lockedFontStaysLockedUntilOwned() {
        // Lets startup inventory settle, so the adapter starts with nothing owned.
        idle();
        final List<Object> clicks = new ArrayList<>();
        FontListAdapter fonts = new FontListAdapter(app, new ActionCallback() {
            @Override
            public void onResult(Object data) {
                clicks.add(data);
            }
        });
        FrameLayout list = new FrameLayout(app);
        // Sets the list frame as the content of a throwaway activity before rows are created in
        // it.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        RecyclerView.ViewHolder row = fonts.onCreateViewHolder(list, 0);
        list.addView(row.itemView);
        // Position 7 is a paid font: its pro badge must show, and a click must leave the selection
        // at 0.
        fonts.onBindViewHolder(row, 7);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ivPro).getVisibility());
        row.itemView.performClick();
        idle();
        assertEquals(0, fonts.selectedPosition);

        BillingService.setOwned(AddMusicApp.SKU_BUYALL, true);
        try {
            // Re-queries inventory by hand with the app's own listener so the newly owned SKU
            // reaches the flags; the checked BillingException becomes a test failure.
            app.getBillingClient().queryInventoryAsync(true, skus(), null, app.inventoryListener);
        } catch (BillingService.BillingException e) {
            throw new AssertionError(e);
        }
        idle();
        // Rebinding the same row must pick up the new ownership and hide the badge.
        fonts.onBindViewHolder(row, 7);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ivPro).getVisibility());
        idle();
        row.itemView.performClick();
        assertEquals(7, fonts.selectedPosition);
        // Both clicks reach the callback, the locked one included, so two results are recorded
        // although only the second changed the selection.
        assertEquals(2, clicks.size());
    }
}
