/*
 * Shows a full-height bottom sheet listing fonts for the text being edited in the parent MainFrag.
 * setupDialog inflates and binds the layout, stretches the sheet to the screen height, and fills
 * the list from a FontListAdapter whose callback either applies the chosen font to MainFrag or,
 * for a paid font without a subscription, opens the purchase screen instead. Dismissal from the
 * back button, from a chosen font or from a slide to hidden ends in onDismiss, which asks MainFrag
 * to restore its edit dialog, so the sheet must be shown as a child of a MainFrag.
 */
package com.alnorio.TextOnVideo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.utils.ActionCallback;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.adapter.FontListAdapter;

public class FontsBottomSheet extends BottomSheetDialogFragment {
    @BindView(R.id.rvFonts)
    RecyclerView rvFonts;

    /**
     * Kept across setupDialog calls and created only while still null.
     */
    private FontListAdapter adapter;

    /**
     * The subscription state comes from the application object, which must be an AddMusicApp.
     */
    private boolean isPremiumUser() {
        return ((AddMusicApp) getActivity().getApplicationContext()).isSubscribed();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.bottomsheet_font, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);

        // The content's parent is the sheet container in the dialog's CoordinatorLayout; its
        // layout params carry the BottomSheetBehavior that reports state changes and slides.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
        }

        View parent = (View) contentView.getParent();
        parent.setFitsSystemWindows(true);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);

        contentView.measure(0, 0);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The display height is used both as the peek height and as the container height, so the
        // sheet opens at the full height of the screen.
        int screenHeight = displaymetrics.heightPixels;
        bottomSheetBehavior.setPeekHeight(screenHeight);

        if (layoutParams.getBehavior() instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) layoutParams.getBehavior()).setBottomSheetCallback(sheetCallback);

        layoutParams.height = screenHeight;
        parent.setLayoutParams(layoutParams);

        rvFonts.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (adapter == null) {
            // The callback receives the tapped row view; its isPaid tag decides whether the font
            // may be used, and its default tag holds the typeface path.
            adapter = new FontListAdapter(getActivity(), new ActionCallback() {
                @Override
                public void onResult(Object data) {
                    View v = (View) data;
                    // Paid fonts require a purchase first
                    if ((boolean) v.getTag(R.string.isPaid)
                            && !isPremiumUser()) {
                        ((BaseActivity) getActivity()).startSubActivityFromTop(
                                InAppPurchaseFrag.class.getName(), null, 2001);
                        return;
                    }
                    // Applies the font in the parent MainFrag, then closes the sheet, which in
                    // turn runs onDismiss.
                    String selectedTypfacePath = (String) v.getTag();
                    ((MainFrag) getParentFragment()).setTextFont(
                            selectedTypfacePath);
                    dismiss();
                }
            });
        }

        rvFonts.setAdapter(adapter);
        // Posted so the scroll runs after the list has been attached and laid out, bringing the
        // adapter's selected position into view.
        rvFonts.post(new Runnable() {
            @Override
            public void run() {
                rvFonts.scrollToPosition(adapter.selectedPosition);
            }
        });
    }


    /**
     * State changes are only logged; the one action is in onSlide.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    Log.d("BSB", "hidden");
                    break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    Log.d("BSB", "dragging");
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    Log.d("BSB", "settling");
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    Log.d("BSB", "expanded");
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    Log.d("BSB", "collapsed");
                    break;
            }
        }

        @Override
        public void onSlide(View view, float slideOffset) {
            Log.d("BSB", "sliding " + slideOffset);
            // An offset of -1 means the sheet has slid fully hidden, so the dialog is closed then.
            if (slideOffset == -1)
                dismiss();
        }
    };

    /**
     * Both buttons are bound, but only fabBack dismisses; a click on fabDone leaves the sheet
     * open.
     */
    @OnClick({R.id.fabDone, R.id.fabBack})
    void onClick(View v) {
        if (v.getId() == R.id.fabBack)
            dismiss();
    }


    /**
     * Whichever way the sheet closes, this hands MainFrag its edit dialog back before the dialog's
     * own dismissal handling runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ((MainFrag) getParentFragment()).restoreEditDialog();
        super.onDismiss(dialog);
    }
}
