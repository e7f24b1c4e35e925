/*
 * Shows one house ad full screen. It picks a random entry from AddMusicApp.homeAds and loads its
 * image with Glide, fetching the ad list first if none is cached. Tapping the image opens the Play
 * Store for the ad's package and closes the screen; the cross closes it without opening anything.
 * With no mobile or Wi-Fi connection it closes as soon as it is created.
 */
package com.alnorio.TextOnVideo.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.frame.AppLink;
import com.alnorio.TextOnVideo.utils.ActionCallback;
import com.alnorio.TextOnVideo.utils.AdHelper;

public class InterstitialActivity extends BaseActivity {

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Set when the ad image starts to load, not when it finishes. A tap during loading still opens
     * the store, and a tap before any ad is picked does nothing.
     */
    AppLink currentAd;

    private void loadAd() {
        if (isNetworkAvailable()) {
            if (AddMusicApp.homeAds != null && AddMusicApp.homeAds.size() > 0) {
                ((AddMusicApp) getApplication()).pickRandomAd();
                currentAd = AddMusicApp.homeAds.get(((AddMusicApp) getApplication()).getRandomAdIndex());
                Glide.with(this)
                        .load(Uri.parse(currentAd.getLink()))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
            } else {
                // No ads cached yet: fetch them first
                ((AddMusicApp) getApplication()).loadHomeAds(new ActionCallback() {
                    @Override
                    public void onResult(Object object) {
                        // On a false result nothing loads and the progress bar stays. The cross
                        // still closes the screen; once it is destroyed nothing loads either.
                        if ((Boolean) object && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                            ((AddMusicApp) getApplication()).pickRandomAd();
                            currentAd = AddMusicApp.homeAds.get(((AddMusicApp) getApplication()).getRandomAdIndex());
                            Glide.with(InterstitialActivity.this)
                                    .load(Uri.parse(currentAd.getLink()))
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
                        }
                    }
                });
            }
        } else {
            // Without a connection no ad can load, so the screen closes at once.
            onBackPressed();
        }
    }

    @OnClick({R.id.imageView, R.id.cross})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.cross:
                onBackPressed();
                break;
            case R.id.imageView:
                if (currentAd != null) {
                    // The package name is trimmed before it is passed to the Play Store.
                    AdHelper.getInstance().openPlayStore(this, currentAd.getPackageName().trim());
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the screen in; onPause applies the same animation when the screen finishes.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        setContentView(R.layout.ad_activity);
        ButterKnife.bind(this);
        progressBar.setVisibility(View.VISIBLE);
        loadAd();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Animate if finishing
        if (isFinishing()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * Returns true only when the mobile or the Wi-Fi network exists and is CONNECTED. Any other
     * kind of connection counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        return (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.CONNECTED);
    }

}
