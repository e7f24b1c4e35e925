/*
 * Hosts a single fragment, a toolbar and a banner ad, with the fragment chosen by the intent's
 * action string, which holds a fragment class name. onCreate binds the views, hides the action
 * bar, decides whether to load an ad and shows the fragment with the intent extras.
 * onPrepareOptionsMenu later shows the bar again and sets the done and home items for certain
 * fragment names. Whether the banner shows depends on network availability and on whether the
 * application reports any purchase.
 */
package com.alnorio.TextOnVideo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.google.android.gms.ads.AdView;

public class SubActivity extends BaseActivity {

    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The intent action, compared against fragment class names; it must be non-null for the equals
     * calls in onCreate and onPrepareOptionsMenu.
     */
    private String fragmentName;

    /**
     * Shows the banner only when visible is true, no purchase exists and the network is available;
     * any other combination sets it GONE, e.g. visible=true with a purchase still hides it.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5104 is offered to the billing client; super runs when the client does
        // not handle it, and for any other code, so hosted fragments get their results.
        if (requestCode == 5104) {
            if (!((AddMusicApp) getApplication()).getBillingClient().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //noinspection ConstantConditions
        getSupportActionBar().hide();

        fragmentName = getIntent().getAction();
        Bundle bundle = getIntent().getExtras();

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
        }
        // The web and crop fragments never get an ad loaded, even for users without a purchase.
        if (AdHelper.getInstance().isNetworkAvailable(this) && !((AddMusicApp) getApplicationContext()).hasAnyPurchase()
                && !fragmentName.equals(WebviewFrag.class.getName())
                && !fragmentName.equals(CropVideoFrag.class.getName())) {
            // The device id from the testDeviceId string resource is registered as a test device
            // on every request.
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .addTestDevice(getString(R.string.testDeviceId))
                    .build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        } else
            adView.setVisibility(View.GONE);
        // Runs for every action, whether or not an ad was loaded, and passes the intent extras on.
        showFragmentNoAnim(fragmentName, null, bundle);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // DoneFrag gets home without done; trim, crop and photo grid get done without home; any
        // other name leaves the bar as onCreate left it.
        if (fragmentName.equals(DoneFrag.class.getName())) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
            setDoneVisible(false);
            setHomeVisible(true);
        } else if (fragmentName.equals(VideoTrimFrag.class.getName()) || fragmentName.equals(CropVideoFrag.class.getName()) || fragmentName.equals(PhotoGridFrag.class.getName())) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
            setDoneVisible(true);
            setHomeVisible(false);
        }
        // menuVisible comes from BaseActivity and decides whether the menu is shown at all.
        return menuVisible;
    }

}
