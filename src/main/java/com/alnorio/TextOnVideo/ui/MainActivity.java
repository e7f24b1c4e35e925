package com.alnorio.TextOnVideo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Launcher screen. It hosts HomeFrag and the editor it opens, keeps the picked video (X) and audio
 * (Y) paths, starts the video picker and hands every activity result on to HomeFrag.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private String videoPath;
    private String audioPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * A readable file path for a picked Uri; see StorageHelper.getPathFromResult.
     */
    public String getPath(Context context, Uri uri) {
        return StorageHelper.getInstance().getPathFromResult(context, new Intent().setData(uri));
    }

    /**
     * The banner shows only when visible is true, nothing has been purchased and a network is
     * available; every other case hides it.
     */
    public void updateAdVisibility(boolean visible) {
        if (!((AddMusicApp) getApplicationContext()).hasAnyPurchase() &&
                visible) {
            if (AdHelper.getInstance().isNetworkAvailable(this))
                adView.setVisibility(View.VISIBLE);
            else
                adView.setVisibility(View.GONE);
        } else
            adView.setVisibility(View.GONE);
    }

    /**
     * "EDIT" opens the system picker for a video; its result (request 200) reaches HomeFrag through
     * onActivityResult, which sends the video through the trimmer (request 201).
     */
    public void handleAction(String action) {
        if ("EDIT".equals(action)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Top of the fragment container in window coordinates.
     */
    public int getParentTop() {
        int[] location = new int[2];
        findViewById(R.id.content_main).getLocationInWindow(location);
        return location[1];
    }

    /**
     * Results of the screens started for HomeFrag (picker 200, trimmer 201, crop 303, purchase
     * 2001 and the others) are passed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HomeFrag homeFrag = (HomeFrag) getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        if (homeFrag != null) {
            homeFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // No ad is requested offline or after any purchase; then the banner is hidden.
        updateAdVisibility(true);
        if (adView.getVisibility() == View.VISIBLE) {
            adView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build());
        }
        showFragmentNoAnim(HomeFrag.class.getName(), null, null);
    }
}
