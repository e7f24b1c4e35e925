/*
 * Runs the app's start screen, which drives a chain of sub-screens linked by request codes. Code
 * 200 returns a picked video, which goes to the trimmer. Code 201 returns the trimmed video, which
 * is copied into the app directory before the user picks an edit choice. Code 303 returns a
 * cropped result. Code 204 returns a picked audio track, and 2001 follows the purchase screen.
 * Each finished branch opens MainFrag with a video path and an audio path stored on MainActivity.
 * While this view exists the window is fullscreen and the host's own ads are off; onDestroyView
 * restores both.
 */
package com.alnorio.TextOnVideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class HomeFrag extends Fragment {

    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.start)
    View start;
    StorageHelper storageHelper;
    /**
     * Belongs to this fragment instance, not to the view. A view rebuilt within the same instance
     * therefore does not open the purchase screen a second time.
     */
    private boolean purchasePromptShown;

    /**
     * Copies src to dst in 1 KB chunks and overwrites dst. The loop stops when read returns 0 or
     * -1. Any IOException from opening, reading or writing reaches the caller, and both streams
     * are closed either way.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            byte[] buffer = new byte[1024];
            int length;
            // A 2500-byte file takes three reads of 1024, 1024 and 452 bytes, and only the filled
            // part of the buffer is written each time.
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        }
    }

    /**
     * Runs after the trimmed copy is stored. Its confirm button goes straight to MainFrag, and its
     * cancel button leads to a second dialog for cropping.
     */
    private void showEditChoice(final String path) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText("What do you want")
                .setContentText("Edit directly or first crop the video")
                .setConfirmText("Use Original")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Before this dialog opens, MainActivity's video path is set to the same
                        // copy as path. So MainFrag receives that copy together with whatever
                        // audio path MainActivity holds, and then this fragment is finished.
                        sweetAlertDialog.dismissWithAnimation();
                        ((BaseActivity) getActivity()).showFragment(MainFrag.class.getName(),
                                HomeFrag.class.getName(), MainFrag.createArgs(((MainActivity) getActivity()).getVideoPath(), ((MainActivity) getActivity()).getAudioPath()));
                        ((BaseActivity) getActivity()).finishCurrentFragment();
                    }
                })
                .setCancelText("Crop Video")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Hands the copy's path on to the crop dialog.
                        showCropChoice(path);
                    }
                }).show();
    }

    /**
     * Both crop routes start a sub-screen with request code 303, so both results come back to the
     * 303 branch of onActivityResult.
     */
    private void showCropChoice(final String path) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText("How do you want to Crop")
                .setContentText("Crop in predefined Ratios or Fit Square with Colored Background")
                .setConfirmText("Fit Square")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Bundle bundle = new Bundle();
                        ArrayList<String> selected = new ArrayList<>();
                        selected.add(path);
                        // PhotoGridFrag receives the video as a one-element list under the key
                        // "SELECTED_IMAGE".
                        bundle.putStringArrayList("SELECTED_IMAGE", selected);
                        ((BaseActivity) getActivity()).startSubActivityForResult(PhotoGridFrag.class.getName(), bundle, 303);
                    }
                })
                .setCancelText("Crop in Ratios")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // CropVideoFrag gets its arguments from its own newInstance factory, built
                        // from the copy's path.
                        sweetAlertDialog.dismissWithAnimation();
                        ((BaseActivity) getActivity()).startSubActivityForResult(CropVideoFrag.class.getName(),
                                CropVideoFrag.newInstance(path), 303);
                    }
                }).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Fullscreen while this screen shows. onDestroyView() clears these flags again and turns ads
        // back on.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);

        // Only a MainActivity or SubActivity host has its ads turned off; any other host keeps its
        // ad state.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(false);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(false);
        }

        View view = inflater.inflate(R.layout.frag_home, container, false);
        // Fills adView and start from the inflated layout and wires the click handler, so neither
        // field can be used before this line.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * The branches are tested in order. Codes 201 and 303 act only on RESULT_OK, and so does 200.
     * Code 204 acts whatever the result, and 2001 always re-checks purchases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful trim must carry data with the trimmed Uri.
        if (requestCode == 201
                && resultCode == Activity.RESULT_OK) {
            Uri contentURI = data.getData();
            String realPath;

            // MainActivity turns the returned content Uri into a file path, and the copy is read
            // from that path.
            realPath = ((MainActivity) getActivity()).getPath(getActivity(), contentURI);
            File source = new File(realPath);
            String ext = org.apache.commons.io.FilenameUtils.getExtension(realPath);
            // FilenameUtils returns the extension without a dot, so "/x/clip.mp4" gives "mp4" and
            // then ".mp4".
            if (!ext.startsWith(".")) {
                ext = "." + ext;
            }

            // Work on a copy of the picked video in the app's directory
            String destPath = StorageHelper.getInstance().getDirectory() + "/test" + ext;
            // Every copy gets the same name, "test" plus the extension, in the StorageHelper
            // directory. copyFile overwrites, so each new pick replaces the previous copy.
            File dest = new File(destPath);

            // A failed copy is logged and ends the flow here, so no missing or partial copy is used.
            try {
                copyFile(source, dest);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            if (destPath != null) {
                ((MainActivity) getActivity()).setVideoPath(dest.getPath());
                showEditChoice(dest.getPath());
            }


        } else if (requestCode == 204) {
            ((MainActivity) getActivity()).setAudioPath(null);
            // The audio path is cleared before the result is read. A cancelled pick or an
            // unresolvable result therefore leaves no audio, and MainFrag opens anyway.
            if (resultCode == Activity.RESULT_OK) {
                String audioPath = storageHelper.getPathFromResult(getActivity(), data);
                if (audioPath != null) {
                    ((MainActivity) getActivity()).setAudioPath(audioPath);
                }
            }

            ((BaseActivity) getActivity()).showFragment(MainFrag.class.getName(),
                    HomeFrag.class.getName(), MainFrag.createArgs(((MainActivity) getActivity()).getVideoPath(), ((MainActivity) getActivity()).getAudioPath()));
        } else if (requestCode == 303 && resultCode == Activity.RESULT_OK) {
            // Without a "path" extra the result is ignored and this screen stays.
            if (data != null && data.hasExtra("path")) {
                String path = data.getStringExtra("path");
                ((BaseActivity) getActivity()).showFragment(MainFrag.class.getName(),
                        HomeFrag.class.getName(), MainFrag.createArgs(path, ((MainActivity) getActivity()).getAudioPath()));
                ((BaseActivity) getActivity()).finishCurrentFragment();
            }
        } else if (requestCode == 2001) {
            // Back from the purchase screen: a purchase hides the banner.
            hideAdIfPurchased();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Every picked video goes through the trimmer first; the trimmed one comes back as 201.
            Bundle bundle = new Bundle();
            // The trimmer gets the resolved file path of the picked video under "url", with
            // "deleteVideo" set to false.
            bundle.putString("url", ((MainActivity) getActivity()).getPath(getActivity(), data.getData()));
            bundle.putBoolean("deleteVideo", false);
            ((BaseActivity) getActivity()).startSubActivityForResult(VideoTrimFrag.class.getName(), bundle, 201);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The banner shows only when AdHelper allows ads and no purchase of any kind exists.
        // Otherwise it is removed from the layout.
        if (AdHelper.getInstance().isAdEnabled(getActivity()) && !((AddMusicApp) getActivity().getApplicationContext()).hasAnyPurchase()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.testDeviceId))
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }


        // Show the purchase screen once while the user is not subscribed
        start.post(new Runnable() {
            @Override
            public void run() {
                // Posting to start delays this check until the view is attached. The prompt opens
                // only if the user has no subscription and this instance has not shown it yet.
                if (!purchasePromptShown && !((AddMusicApp) getActivity().getApplicationContext()).isSubscribed()) {
                    purchasePromptShown = true;
                    ((BaseActivity) getActivity()).startSubActivityForResult(InAppPurchaseFrag.class.getName(), null, 2001);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the 204 branch can turn the audio pick result into a path.
        storageHelper = StorageHelper.getInstance();
    }

    /**
     * Called when the purchase screen returns with code 2001. If the fragment is detached it
     * returns at once; otherwise it hides the banner once any purchase exists.
     */
    public void hideAdIfPurchased() {
        if (getActivity() == null) return;

        if (((AddMusicApp) getActivity().getApplicationContext()).hasAnyPurchase()) {
            try {
                adView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the window flags set in onCreateView. The two are swapped so the host leaves
        // fullscreen again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Add Ads
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        super.onDestroyView();
    }

    /**
     * Tapping either the image or the start view asks MainActivity to perform "EDIT". The privacy
     * button opens WebviewFrag with the URL from the string resources.
     */
    @OnClick({R.id.start, R.id.image, R.id.btnPrivacyPolicy})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrivacyPolicy:
                ((BaseActivity) getActivity()).startSubActivity(WebviewFrag.class.getName(),
                        WebviewFrag.newInstance(getString(R.string.privacyPolicyUrl)));
                break;
            case R.id.image:
            case R.id.start:
                ((MainActivity) getActivity()).handleAction("EDIT");
                break;

        }
    }

}
