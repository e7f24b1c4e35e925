/*
 * Robolectric tests for two paths: the home screen's privacy button opening a SubActivity that
 * shows the policy page in a WebView, and MyFirebaseMessagingService turning one received message
 * into a posted notification. openPrivacy builds MainActivity and drains its main looper. It then
 * clicks the button and replays the captured intent into a new SubActivity. The connectivity test
 * calls it twice, first with the default network and then with none. receive starts the service,
 * hands it one message and requires exactly one posted notification, which the notification tests
 * then inspect field by field.
 */
package com.alnorio.TextOnVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;

import com.alnorio.TextOnVideo.service.MyFirebaseMessagingService;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.alnorio.TextOnVideo.ui.SubActivity;
import com.alnorio.TextOnVideo.ui.WebviewFrag;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPushTest {

    /** Taps the home screen's privacy button and opens the screen it asks for. */
    private SubActivity openPrivacy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work that setup posted to the main looper, so it has all run before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Discards intents started during setup, such as the launch-time purchase prompt, so the
        // next started activity read below is the one the button fired.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btnPrivacyPolicy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen to open travels as the intent action, holding the fragment's class name.
        assertEquals(WebviewFrag.class.getName(), intent.getAction());
        // Robolectric only records started intents, so the captured one is replayed into a real
        // SubActivity by hand.
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Catches: the policy page not loading online, the progress bar not hiding at 100, or the
    // offline message missing / a load attempted offline.
    @Test
    public void privacyPageLoadsOnlineAndShowsMessageOffline() {
        SubActivity activity = openPrivacy();
        WebView webView = activity.findViewById(R.id.webView);
        // With the default shadow network connected, the URL from resources must be the last one
        // loaded.
        assertEquals(activity.getString(R.string.privacyPolicyUrl), shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoInternet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // Nothing renders under Robolectric, so the chrome client's progress callback is called by
        // hand with 100 to reach the branch that hides the bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is simulated; it stays set for the second
        // openPrivacy call below.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = openPrivacy();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoInternet).getVisibility());
        // Offline, no URL may have been loaded at all, so the last loaded URL stays null.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private Notification receive(String title) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Calls onMessageReceived directly with a fixed body and the given title, which may be
        // null.
        service.onMessageReceived(new RemoteMessage("sender", new RemoteMessage.Notification(title, "New fonts are in", null)));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Each message must post exactly one notification; none or two fail here before any field
        // is read.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    // Catches: a message posting no notification, or one without its text, channel, icon, colour
    // or MainActivity tap.
    @Test
    public void messagePostsNotificationThatOpensMain() {
        Notification n = receive("Update");
        assertEquals("Update", n.extras.getString(Notification.EXTRA_TITLE));
        // The body is read from the big-text extra, so the notification must carry it there.
        assertEquals("New fonts are in", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals(R.mipmap.notification, n.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(app, R.color.themeColor), n.color);
        // Unwraps the tap PendingIntent's saved intent to check that it targets MainActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    // Catches: a message without a title posting an empty title instead of the app name.
    @Test
    public void messageWithoutTitleUsesAppName() {
        // A null title must fall back to the app_name string.
        Notification n = receive(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                n.extras.getString(Notification.EXTRA_TITLE));
    }
}
