package com.alnorio.TextOnVideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Test
    public void probe() {
        AddMusicApp app = (AddMusicApp) RuntimeEnvironment.getApplication();
        System.out.println("PROBE inventory before idle: " + app.inventory);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE inventory after idle: " + app.inventory);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        System.out.println("PROBE avail " + com.alnorio.TextOnVideo.utils.AdHelper.getInstance().isNetworkAvailable(app) + " " + cm.getNetworkInfo(0).getState()+ " " + cm.getNetworkInfo(1).getState() + " homeAds " + AddMusicApp.homeAds);
        System.out.println("PROBE net " + cm.getActiveNetworkInfo() + " mobile " + cm.getNetworkInfo(0) + " wifi " + cm.getNetworkInfo(1));
    }
}
