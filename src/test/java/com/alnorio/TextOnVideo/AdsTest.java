/*
 * Robolectric tests of house ads, banners and purchase gating. LocalApp starts a MockWebServer
 * before the app's own startup runs. For .png paths the dispatcher generates images, and for every
 * other path it answers with apiBody, an error status, or a two-entry JSON list linking to those
 * images; apiGate can hold that last answer back. Tests wait for real network and image work by
 * stepping the main looper in waitFor. tearDown drains OkHttp calls and AsyncTasks, restores the
 * api.baseUrl property and clears the cached Retrofit and homeAds, so the next test's LocalApp
 * starts fresh.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnorio.TextOnVideo.api.ApiClient;
import com.alnorio.TextOnVideo.billing.BillingService;
import com.alnorio.TextOnVideo.ui.HomeFrag;
import com.alnorio.TextOnVideo.ui.InterstitialActivity;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.SubActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The app starts against a local ads server (api.baseUrl) serving two ads, a wide and a tall image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTest.LocalApp.class)
public class AdsTest {

    /**
     * Static because LocalApp creates the server during application startup, before the test
     * instance exists.
     */
    static MockWebServer server;
    static String savedBaseUrl;
    /**
     * volatile because the dispatcher reads these on server threads while tests write them on the
     * test thread.
     */
    static volatile int apiStatus;
    static volatile String apiBody;
    /**
     * A count of zero makes await return at once; only a test that swaps in a count-one latch
     * holds answers back.
     */
    static volatile CountDownLatch apiGate = new CountDownLatch(0); // holds api.php answers until released

    public static class LocalApp extends AddMusicApp {
        @Override
        public void onCreate() {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    // The JSON links use this root URL, so the image requests come back to this
                    // same server.
                    String path = request.getPath(), base = server.url("/").toString();
                    // Images are answered before any gate, so they never block. /wide.png is 40x20
                    // and every other png is 20x40; the tests use this shape to tell which ad was
                    // shown.
                    if (path.endsWith(".png")) return png(path.equals("/wide.png") ? 40 : 20, path.equals("/wide.png") ? 20 : 40);
                    // A set apiBody overrides both apiStatus and apiGate.
                    if (apiBody != null) return new MockResponse().setBody(apiBody);
                    // Blocks this dispatcher thread until the test counts the latch down.
                    apiGate.await();
                    // A non-200 status comes back with no body.
                    return apiStatus != 200 ? new MockResponse().setResponseCode(apiStatus)
                            : new MockResponse().setBody("[{\"packageName\":\"com.example.wide\",\"link\":\"" + base
                            + "wide.png\"},{\"packageName\":\"com.example.tall\",\"link\":\"" + base + "tall.png\"}]");
                }
            });
            // Saved so tearDown can restore the property, or clear it if it was unset.
            savedBaseUrl = System.getProperty("api.baseUrl");
            System.setProperty("api.baseUrl", server.url("/").toString());
            // The cached client and ads list are cleared before super.onCreate, so the app's
            // startup fetch begins with neither left over from an earlier test.
            ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
            AddMusicApp.homeAds = null;
            apiStatus = 200;
            apiBody = null;
            // Runs last, so the app's start already sees the local base URL.
            super.onCreate();
        }
    }

    /**
     * An all-black w x h PNG; only its size carries meaning.
     */
    static MockResponse png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    /**
     * Field initialisers run after LocalApp.onCreate, so the client is the one built for this
     * test's server.
     */
    private final AddMusicApp app = (AddMusicApp) RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown and the tests can count OkHttp calls still running.
     */
    private final OkHttpClient client = (OkHttpClient) ApiClient.getRetrofit().callFactory();

    @After
    public void tearDown() throws Exception {
        // The start's fetch and image preload end here, so nothing runs into the next test (a
        // preload left waiting would hold up every later AsyncTask).
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // The serial executor runs tasks one at a time in order, so once this marker has run,
        // every AsyncTask queued before it has finished.
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        waitFor(() -> tasksDone.getCount() == 0);
        // Undoes the ad-free ownership that purchaseHidesEveryBanner sets.
        BillingService.setOwned(AddMusicApp.SKU_ADFREE, false);
        // Shutting the server down ends any of its threads still waiting.
        server.shutdown();
        if (savedBaseUrl == null) System.clearProperty("api.baseUrl");
        else System.setProperty("api.baseUrl", savedBaseUrl);
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        AddMusicApp.homeAds = null;
    }

    /** Runs the main looper while network and Glide work goes on, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds: sleeping lets background threads progress, and idleFor runs the
        // callbacks they post to the main looper. That is about 6 s of sleep before the assertion
        // below fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity home() {
        // setup() drives create through resume. idle() then runs posted work such as the HomeFrag
        // transaction.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View homeBanner(MainActivity main) {
        // The banner inside HomeFrag's view, which is separate from MainActivity's own adView.
        return main.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()).getView().findViewById(R.id.adView);
    }

    // Catches: the ads list not fetched or images not preloaded at start, no house ad after a save,
    // no image shown, or a tap that opens the wrong (or no) store page.
    @Test
    public void houseAdAfterSaveShowsServedImageAndOpensItsStorePage() throws Exception {
        // The start makes three requests: the list and both images. They are compared as a set
        // because the images can load in either order.
        waitFor(() -> server.getRequestCount() >= 3);
        HashSet<String> paths = new HashSet<>();
        for (int i = 0; i < 3; i++) paths.add(server.takeRequest(10, TimeUnit.SECONDS).getPath());
        assertEquals(new HashSet<>(Arrays.asList("/api.php", "/wide.png", "/tall.png")), paths);

        MainActivity main = home();
        // Drops the starts made during setup, so the next started activity is the one onVideoSaved
        // opens.
        shadowOf(main).clearNextStartedActivities();
        main.onVideoSaved();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), next.getComponent().getClassName());

        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, next).setup().get();
        ImageView image = ad.findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
        Drawable shown = image.getDrawable();
        // The served PNG's shape names its ad. For example, the 40x20 image is wider than it is
        // tall, which gives com.example.wide.
        String pkg = shown.getIntrinsicWidth() > shown.getIntrinsicHeight() ? "com.example.wide" : "com.example.tall";
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + pkg, store.getDataString());
        // The tap must also close the ad screen.
        assertTrue(ad.isFinishing());
    }

    // Catches: an error response (no body) crashing the screen or showing something; the cross not
    // closing it; an empty list not fetched first when the screen opens.
    @Test
    public void serverErrorGivesNoAdAndNoCrash() throws Exception {
        // Waits for the startup list first, so its fetch cannot race this one. Clearing homeAds
        // afterwards makes the screen fetch again.
        waitFor(() -> AddMusicApp.homeAds != null);
        apiStatus = 500;
        AddMusicApp.homeAds = null;
        int served = server.getRequestCount();
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        // Passes only once the new request has been served and its call has ended.
        waitFor(() -> server.getRequestCount() > served && client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        ImageView image = ad.findViewById(R.id.imageView);
        assertNull(image.getDrawable());
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no ad loaded, tapping the image neither closes the screen nor opens a store page.
        assertFalse(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivity());
        ad.findViewById(R.id.cross).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());

        // With status 200 again, a new screen must fetch once more and show an image.
        apiStatus = 200;
        ImageView next = Robolectric.buildActivity(InterstitialActivity.class).setup().get().findViewById(R.id.imageView);
        waitFor(() -> next.getDrawable() != null);
    }

    // Catches: an empty ads list taken as a success, whose random pick then throws.
    @Test
    public void emptyListGivesNoAdAndNoCrash() throws Exception {
        waitFor(() -> AddMusicApp.homeAds != null);
        // "[]" is served as a successful answer with no ads in it.
        apiBody = "[]";
        AddMusicApp.homeAds = null;
        int served = server.getRequestCount();
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        waitFor(() -> server.getRequestCount() > served && client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) ad.findViewById(R.id.imageView)).getDrawable());
    }

    // Catches: the ads list answering after the house-ad screen was closed crashing (Glide on a destroyed activity).
    @Test
    public void adsArrivingAfterScreenClosedAreDropped() throws Exception {
        waitFor(() -> AddMusicApp.homeAds != null);
        // A non-null empty list, with the gate closed, leaves the list's answer pending while the
        // screen is opened, closed and destroyed.
        AddMusicApp.homeAds = new ArrayList<>();
        apiGate = new CountDownLatch(1);
        ActivityController<InterstitialActivity> ad = Robolectric.buildActivity(InterstitialActivity.class).setup();
        ad.get().findViewById(R.id.cross).performClick();
        ad.pause().stop().destroy();
        // Releasing the gate delivers the answer after the activity is gone. The test passes once
        // homeAds holds entries without a crash.
        apiGate.countDown();
        waitFor(() -> !AddMusicApp.homeAds.isEmpty());
    }

    // Catches: the house ad or a banner offered offline, or the house-ad screen staying open.
    @Test
    public void offlineNoHouseAdAndScreenCloses() {
        // The active network and the mobile network are both set to disconnected, so
        // isNetworkAvailable returns false.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(off);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);

        MainActivity main = home();
        assertEquals(View.GONE, homeBanner(main).getVisibility());
        shadowOf(main).clearNextStartedActivities();
        main.onVideoSaved();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Opened offline, the house-ad screen finishes itself.
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class).setup().get().isFinishing());
    }

    // Catches: a banner (home, main screen, sub screen) or the house ad still shown after a purchase,
    // or the purchase screen's return (2001) not reaching HomeFrag.hideAdIfPurchased.
    @Test
    public void purchaseHidesEveryBanner() throws Exception {
        MainActivity main = home();
        View homeBanner = homeBanner(main);
        ViewGroup root = (ViewGroup) main.findViewById(R.id.content_main).getParent();
        assertEquals(View.VISIBLE, homeBanner.getVisibility());
        // The activity started at launch is the purchase prompt. Answering it later with
        // receiveResult sends its request code through onActivityResult to HomeFrag.
        Intent prompt = shadowOf(main).getNextStartedActivity();

        // Marks the SKU owned and runs the inventory query with the app's own listener, so the app
        // records the purchase. idle() delivers the callback.
        BillingService.setOwned(AddMusicApp.SKU_ADFREE, true);
        app.getBillingClient().queryInventoryAsync(true, Arrays.asList(AddMusicApp.SKU_ADFREE), null, app.inventoryListener);
        shadowOf(Looper.getMainLooper()).idle();
        // Even a cancelled result must make HomeFrag hide its banner.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, homeBanner.getVisibility());

        // MainActivity's own banner is the last child of content_main's parent, and after the
        // purchase it must stay hidden.
        main.updateAdVisibility(true);
        assertEquals(View.GONE, root.getChildAt(root.getChildCount() - 1).getVisibility());
        // create() alone is enough to check the sub screen's banner.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, prompt).create().get();
        assertEquals(View.GONE, sub.findViewById(R.id.adView).getVisibility());
        main.onVideoSaved();
        // After the purchase, saving a video opens no house ad.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
