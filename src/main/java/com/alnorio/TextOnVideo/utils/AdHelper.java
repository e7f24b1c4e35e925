package com.alnorio.TextOnVideo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.File;

/**
 * Device helpers: network state and the ad gates built on it, display metrics and unit
 * conversions, and the store, share and email intents.
 */
public class AdHelper {

    private static AdHelper instance;

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        if (instance == null)
            instance = new AdHelper();
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Ads need a network; purchases are checked by the callers.
     */
    public boolean isAdEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean canShowInterstitial(Context context) {
        return isAdEnabled(context);
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Height of the action bar in pixels, 0 when the theme does not define one.
     */
    public int getVerticalOffset(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getDisplayMetrics(context));
        }
        return 0;
    }

    public int dpToPx(Context context, float dp) {
        return Math.round(dp * getDisplayMetrics(context).density);
    }

    public int pxToSp(Context context, float px) {
        return Math.round(px / getDisplayMetrics(context).scaledDensity);
    }

    /**
     * Opens the store app on the package's page, or the store web page when no store app is
     * installed.
     */
    public void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void rateApp(Activity activity) {
        openPlayStore(activity, activity.getPackageName());
    }

    public void sendEmail(Context context, String subject, String body, String email, String title) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * The video goes out as a content Uri of the app's FileProvider, readable by the receiver.
     */
    private Intent createShareIntent(Context context, String videoPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(videoPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Lets the user choose the app to share with. The view is not used.
     */
    public void shareVideo(Context context, String videoPath, View view) {
        context.startActivity(Intent.createChooser(createShareIntent(context, videoPath), "Share Video"));
    }

    /**
     * Sends the video straight to the app with the given package. If it is not installed, a
     * message is shown on view.
     */
    private void shareWithApp(Context context, String videoPath, View view, String packageName, String appName) {
        Intent intent = createShareIntent(context, videoPath);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(view, appName + " is not installed", Snackbar.LENGTH_LONG).show();
        }
    }

    public void shareOnInstagram(Context context, String videoPath, View view) {
        shareWithApp(context, videoPath, view, "com.instagram.android", "Instagram");
    }

    public void shareOnWhatsApp(Context context, String videoPath, View view) {
        shareWithApp(context, videoPath, view, "com.whatsapp", "WhatsApp");
    }

    public void shareOnFacebook(Context context, String videoPath, View view) {
        shareWithApp(context, videoPath, view, "com.facebook.katana", "Facebook");
    }

    public void shareOnTwitter(Context context, String videoPath, View view) {
        shareWithApp(context, videoPath, view, "com.twitter.android", "Twitter");
    }
}
