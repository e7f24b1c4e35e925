/*
 * Base behaviour for activities that extend it: toolbar menu handling, fragment navigation inside
 * the content_main container, a loading dialog and ads. Fragments are created from their class
 * name, which also becomes their tag, and onOptionsItemSelected and onBackPressed find them by
 * that tag and act on whichever one is visible. Menu items are captured in onCreateOptionsMenu, so
 * the visibility setters do nothing before the menu exists. Every ad path returns early for users
 * with any purchase. The interstitial is loaded in onCreate and reloaded each time it is closed.
 */
package com.alnorio.TextOnVideo.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.ui.CropVideoFrag;
import com.alnorio.TextOnVideo.ui.DoneFrag;
import com.alnorio.TextOnVideo.ui.InterstitialActivity;
import com.alnorio.TextOnVideo.ui.MainFrag;
import com.alnorio.TextOnVideo.ui.PhotoGridFrag;
import com.alnorio.TextOnVideo.ui.SubActivity;
import com.alnorio.TextOnVideo.ui.VideoTrimFrag;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Refers to the dialog from the most recent showLoadingDialog call, which
     * isLoadingDialogShowing and dismissLoadingDialog both use.
     */
    private android.support.v7.app.AlertDialog loadingDialog;

    protected InterstitialAd interstitialAd;

    /**
     * These stay null until onCreateOptionsMenu runs, which is why each setter checks for null.
     */
    protected MenuItem saveItem;
    protected MenuItem homeItem;

    protected MenuItem doneItem;

    protected Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on each creation of the activity, and loadInterstitialAd returns early for
        // purchasers or when an ad object already exists.
        loadInterstitialAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        saveItem = menu.findItem(R.id.actionSave);
        homeItem = menu.findItem(R.id.actionHome);
        doneItem = menu.findItem(R.id.actionDone);

        return true;
    }

    /**
     * Builds the interstitial at most once per activity instance. Each request adds the test
     * device id from resources. The AdListener asks for a new ad every time one is closed, so a
     * later showInterstitialIfLoaded can find one ready.
     */
    private void loadInterstitialAd() {

        if (((AddMusicApp) getApplicationContext()).hasAnyPurchase()) {
            return;
        }

        if (interstitialAd == null) {
            // Create the interstitial.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitialAdUnitId));

            // Create ad request.
            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addTestDevice(getString(R.string.testDeviceId))
                            .build();

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest =
                            new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.testDeviceId))
                                    .build();

                    interstitialAd.loadAd(adRequest);
                }
            });

        }
    }

    /**
     * Each action goes to the fragment found by its class-name tag, which matches the tag
     * showFragment adds it under. The fragment acts only when its isVisible() check also passes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSave: {
                MainFrag mainFrag = (MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
                if (mainFrag != null && mainFrag.isVisible()) {
                    mainFrag.saveVideo();
                }
                return true;
            }
            case R.id.actionHome: {
                DoneFrag doneFrag = (DoneFrag) getSupportFragmentManager().findFragmentByTag(DoneFrag.class.getName());
                if (doneFrag != null && doneFrag.isVisible()) {
                    doneFrag.openMainActivity();
                }
                return true;
            }
            case R.id.actionDone: {

                VideoTrimFrag videoTrimFrag = (VideoTrimFrag) getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName());
                CropVideoFrag cropVideoFrag = (CropVideoFrag) getSupportFragmentManager().findFragmentByTag(CropVideoFrag.class.getName());
                PhotoGridFrag photoGridFrag = (PhotoGridFrag) getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());

                if (videoTrimFrag != null && videoTrimFrag.isVisible()) {
                    videoTrimFrag.saveTrim();
                } else if (cropVideoFrag != null && cropVideoFrag.isVisible()) {
                    cropVideoFrag.cropVideo();
                } else if (photoGridFrag != null && photoGridFrag.isVisible()) {
                    photoGridFrag.restartProcessing();
                }

                // Done breaks instead of returning, so the item also reaches
                // super.onOptionsItemSelected below.
                break;
            }
            // The toolbar up arrow takes the same path as the system back key, including the
            // fragment checks in onBackPressed.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Copies data into the intent as extras only when it is non-null. overridePendingTransition
     * must follow startActivity directly to apply to this transition.
     */
    public void startSubActivity(String action, Bundle data) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void startSubActivityForResult(String action, Bundle data, int code) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * tag must be a fully qualified Fragment class name, because Fragment.instantiate builds the
     * new instance from it, and the same string becomes its tag. Any fragment already under that
     * tag is removed in its own commit, then the new one replaces whatever sits in content_main.
     * commitAllowingStateLoss lets the change run even after state has been saved, but the change
     * is then not kept in saved state.
     */
    public void showFragment(String tag, String backStackName, Bundle args) {
        android.support.v4.app.Fragment oldFrag = getSupportFragmentManager().findFragmentByTag(tag);
        if (oldFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFrag).commit();
        }

        android.support.v4.app.Fragment frag = android.support.v4.app.Fragment.instantiate(this, tag, args);

        // With a name, the change goes on the back stack, and popping it plays slide_out_right as
        // the pop exit animation. With null, back does not undo it.
        if (backStackName != null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0,
                    0, R.anim.slide_out_right)
                    .replace(R.id.content_main, frag, tag)
                    .addToBackStack(backStackName)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0,
                    0, R.anim.slide_out_right)
                    .replace(R.id.content_main, frag, tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Same steps as showFragment, without the custom animations.
     */
    public void showFragmentNoAnim(String tag, String backStackName, Bundle args) {
        android.support.v4.app.Fragment oldFrag = getSupportFragmentManager().findFragmentByTag(tag);
        if (oldFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFrag).commit();
        }

        android.support.v4.app.Fragment frag = android.support.v4.app.Fragment.instantiate(this, tag, args);

        if (backStackName != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, frag, tag)
                    .addToBackStack(backStackName)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, frag, tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Calls made before onCreateOptionsMenu are dropped and are not replayed once the menu is
     * built.
     */
    public void setDoneVisible(boolean value) {
        if (doneItem != null) {
            doneItem.setVisible(value);
        }
    }

    public void setSaveVisible(boolean value) {
        if (saveItem != null) {
            saveItem.setVisible(value);
        }
    }

    /**
     * False hides the whole toolbar menu (onPrepareOptionsMenu returns it); the menu is prepared
     * again at once.
     */
    protected boolean menuVisible = true;

    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return menuVisible;
    }

    public void setHomeVisible(boolean value) {
        if (homeItem != null) {
            homeItem.setVisible(value);
        }
    }

    ProgressBar pb;

    ColorfulRingProgressView crpv;

    private LinearLayout container;

    /**
     * Builds and shows a dialog from dialog_loading that the builder already makes non-cancelable,
     * and sets the main hint to "Creating Video.". It returns the progress ring and the two hint
     * TextViews so the caller can update them. pb and container are kept in fields but not
     * returned.
     */
    public ArrayList<View> showLoadingDialog(boolean notCancelable) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        View mView = View.inflate(this, R.layout.dialog_loading, null);
        builder.setView(mView);

        ArrayList<View> list = new ArrayList<>();

        crpv = mView.findViewById(R.id.crpv);
        pb = mView.findViewById(R.id.mProgress);
        container = mView.findViewById(R.id.container);
        TextView loadingTextView = mView.findViewById(R.id.tv_hint);
        TextView doNotClose = mView.findViewById(R.id.tv_hint1);

        loadingTextView.setText("Creating Video.");
        loadingDialog = builder.create();

        if (notCancelable)
            loadingDialog.setCancelable(false);

        loadingDialog.show();

        // Index 0 is the ColorfulRingProgressView, 1 is the main hint and 2 is the second hint.
        list.add(crpv);
        list.add(loadingTextView);
        list.add(doNotClose);

        return list;
    }

    public static int loadCount;

    /**
     * Returns true only when an ad was actually shown. It returns false for purchasers, before the
     * ad exists, or when interstitialAd.isLoaded() is false.
     */
    public boolean showInterstitialIfLoaded() {

        if (((AddMusicApp) getApplicationContext()).hasAnyPurchase()) {
            return false;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * Opens InterstitialActivity as its own screen when AdHelper.canShowInterstitial allows it,
     * and returns true only if that activity was started.
     */
    public boolean showInterstitialActivity() {

        if (((AddMusicApp) getApplicationContext()).hasAnyPurchase()) {
            return false;
        }

        if (AdHelper.getInstance().canShowInterstitial(this)) {
            startActivity(new Intent(this, InterstitialActivity.class));
            return true;
        }
        return false;
    }

    /**
     * After a video is saved, opens the house-ad screen when AdHelper allows it.
     */
    public void onVideoSaved() {
        showInterstitialActivity();
    }

    protected boolean editing;

    /**
     * Set while an editing screen (MainFrag, CropVideoFrag) has its view.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Completes the fragment change just requested, so the shown fragment takes over at once.
     */
    public void finishCurrentFragment() {
        getSupportFragmentManager().executePendingTransactions();
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * loadingDialog itself is not nulled, so isLoadingDialogShowing falls back on isShowing(),
     * which is false after dismiss. Any exception from dismiss is printed and swallowed.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                pb = null;
                container = null;
                loadingDialog.dismiss();
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    /**
     * Back goes to MainFrag first, then to VideoTrimFrag to cancel the trim. The default behaviour
     * runs only when neither passes its check.
     */
    @Override
    public void onBackPressed() {
        MainFrag frag = (MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        VideoTrimFrag trimFrag = (VideoTrimFrag) getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName());
        if (frag != null && frag.isVisible()) {
            frag.handleBackPress();
        } else if (trimFrag != null && trimFrag.isVisible()) {
            trimFrag.cancelTrim();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Wrapping the base context with CalligraphyContextWrapper lets that library apply its fonts
     * to views inflated in this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Same as startSubActivityForResult, except that it plays the top slide animations.
     */
    public void startSubActivityFromTop(String action, Bundle data, int code) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
    }
}
