package com.alnorio.TextOnVideo.ui;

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

/**
 * Start screen. It copies a picked video into the app directory, then goes to MainFrag either
 * directly or through a crop step. It also shows a banner and, once per instance, the purchase
 * screen.
 */
public class HomeFrag extends Fragment {

    @BindView
    AdView adView;
    @BindView
    View start;
    StorageHelper storageHelper;
    private boolean purchasePromptShown;

    /**
     * Copies src to dst in 1 KB chunks and overwrites dst. The loop stops when read returns 0 or
     * -1. Any IOException from opening, reading or writing reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, length);
        }
        inStream.close();
        outStream.close();
    }

    /**
     * Asks what to do with the copied video at path. "Use Original" replaces this fragment with
     * MainFrag, built from the activity's getX and getY values. "Crop Video" moves on to
     * showCropChoice.
     */
    private void showEditChoice(final String path) {
        new SweetAlertDialog(n(), 4)
                .a("What do you want")
                .b("Edit directly or first crop the video")
                .d("Use Original")
                .b(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.a();
                        ((BaseActivity) n()).replaceFragment(MainFrag.class.getName(),
                                HomeFrag.class.getName(), MainFrag.createArgs(((MainActivity) n()).getX(), ((MainActivity) n()).getY()));
                        ((BaseActivity) n()).finishCurrentFragment();
                    }
                })
                .c("Crop Video")
                .a(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.a();
                        // path is the copy made in onActivityResult, not the file the user picked.
                        showCropChoice(path);
                    }
                }).show();
    }

    /**
     * Both crop routes open their fragment with request code 303, so onActivityResult reads the
     * new video from the "path" extra in either case.
     */
    private void showCropChoice(final String path) {
        new SweetAlertDialog(n(), 4)
                .a("How do you want to Crop")
                .b("Crop in predefined Ratios or Fit Square with Colored Background")
                .d("Fit Square")
                .b(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.a();
                        // The single video goes into a one-element list under "SELECTED_IMAGE".
                        Bundle bundle = new Bundle();
                        ArrayList<String> selected = new ArrayList<>();
                        selected.add(path);
                        bundle.putStringArrayList("SELECTED_IMAGE", selected);
                        ((BaseActivity) n()).addFragmentForResult(PhotoGridFrag.class.getName(), bundle, 303);
                    }
                })
                .c("Crop in Ratios")
                .a(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.a();
                        ((BaseActivity) n()).addFragmentForResult(CropVideoFrag.class.getName(),
                                CropVideoFrag.newInstance(path), 303);
                    }
                }).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Fullscreen while this screen shows. h() clears these flags again and turns ads back on.
        n().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        n().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ((BaseActivity) n()).getSupportActionBar().c();
        ((BaseActivity) n()).getSupportActionBar().a(false);
        ((BaseActivity) n()).getSupportActionBar().a(R.string.app_name);

        // The host can be either activity. Any other host type leaves ad visibility unchanged.
        if (n() instanceof MainActivity) {
            ((MainActivity) n()).updateAdVisibility(false);
        } else if (n() instanceof SubActivity) {
            ((SubActivity) n()).updateAdVisibility(false);
        }

        View view = inflater.inflate(R.layout.frag_home, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A successful pick must carry data with a content Uri.
        if (requestCode == 201
                && resultCode == -1) {
            Uri contentURI = data.getData();
            String realPath;

            // The host must be a MainActivity here, or the cast throws ClassCastException.
            realPath = ((MainActivity) n()).getPath2(n(), contentURI);
            File source = new File(realPath);
            // The extension comes from the resolved path. A leading dot is added if missing, e.g.
            // "mp4" becomes ".mp4".
            String ext = org.apache.a.a.a_2.c(realPath);
            if (!ext.startsWith(".")) {
                ext = "." + ext;
            }

            // Work on a copy of the picked video in the app's directory
            String destPath = StorageHelper.getInstance().getDirectory() + "/test" + ext;
            // The name is always "test" plus the extension, so each pick overwrites the previous
            // copy.
            File dest = new File(destPath);

            // A failed copy is only logged. The flow below still runs with dest.
            try {
                copyFile(source, dest);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (destPath != null) {
                ((MainActivity) n()).setX(dest.getPath());
                showEditChoice(dest.getPath());
            }


        } else if (requestCode == 204) {
            ((MainActivity) n()).setY(null);
            // Y is cleared first, so a cancelled pick or a null audio path opens MainFrag with Y
            // null.
            if (resultCode == -1) {
                String audioPath = storageHelper.getPathFromResult(n(), data);
                if (audioPath != null) {
                    ((MainActivity) n()).setY(audioPath);
                }
            }

            ((BaseActivity) n()).replaceFragment(MainFrag.class.getName(),
                    HomeFrag.class.getName(), MainFrag.createArgs(((MainActivity) n()).getX(), ((MainActivity) n()).getY()));
        } else if (requestCode == 303 && resultCode == -1) {
            // A result without a "path" extra is ignored and this fragment stays.
            if (data != null && data.hasExtra("path")) {
                String path = data.getStringExtra("path");
                ((BaseActivity) n()).replaceFragment(MainFrag.class.getName(),
                        HomeFrag.class.getName(), MainFrag.createArgs(path, ((MainActivity) n()).getY()));
                ((BaseActivity) n()).finishCurrentFragment();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The banner loads only when ads are enabled and nothing has been purchased. Otherwise it
        // is GONE and takes no layout space.
        if (AdHelper.getInstance().isAdEnabled(n()) && !((AddMusicApp) n().getApplicationContext()).hasAnyPurchase()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .b(a(R.string.testDeviceId))
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }


        // Show the purchase screen once while the user is not subscribed
        start.post(new Runnable() {
            @Override
            public void run() {
                // purchasePromptShown belongs to this instance, so a newly created HomeFrag can
                // show the prompt again.
                if (!purchasePromptShown && !((AddMusicApp) n().getApplicationContext()).isSubscribed()) {
                    purchasePromptShown = true;
                    ((BaseActivity) n()).startFragmentForResult(InAppPurchaseFrag.class.getName(), null, 2001);
                }
            }
        });
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // storageHelper is set here and later read in onActivityResult for request 204.
        storageHelper = StorageHelper.getInstance();
    }

    public void hideAdIfPurchased() {
        if (n() == null) return;

        if (((AddMusicApp) n().getApplicationContext()).hasAnyPurchase()) {
            // adView is null after unbind. The resulting exception is caught and logged, not
            // thrown.
            try {
                adView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void h() {
        // Undoes the fullscreen flags and ad hiding from onCreateView before calling super.
        n().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        n().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Add Ads
        if (n() instanceof MainActivity) {
            ((MainActivity) n()).updateAdVisibility(true);
        } else if (n() instanceof SubActivity) {
            ((SubActivity) n()).updateAdVisibility(true);
        }
        super.h();
    }

    @OnClick
    void onClick(View v) {
        // image and start lead to the same "EDIT" action.
        switch (v.getId()) {
            case R.id.btnPrivacyPolicy:
                ((BaseActivity) n()).addFragment(WebviewFrag.class.getName(),
                        WebviewFrag.newInstance(a(R.string.privacyPolicyUrl)));
                break;
            case R.id.image:
            case R.id.start:
                ((MainActivity) n()).handleAction("EDIT");
                break;

        }
    }

}
