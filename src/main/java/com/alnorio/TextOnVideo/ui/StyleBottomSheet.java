/*
 * Shows a full-height bottom sheet where the user restyles one piece of text over a preview image,
 * then hands the resulting TextStyle to the parent MainFrag. setupDialog inflates and binds the
 * layout and loads the text, style and image from the arguments. It also wires four tabs that
 * choose which colour is edited: text, stroke, shadow or background. Colour swatches and the red,
 * green, blue and alpha sliders write to the previewed CustomTextView for the selected tab, while
 * the stroke width, shadow blur and shadow offset sliders write their own style fields directly.
 * updateSliders keeps every slider in step with the style whenever a tab or swatch changes it. The
 * stroke tab is open only to subscribers.
 */
package com.alnorio.TextOnVideo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.adapter.ColorsListAdapter;
import com.alnorio.TextOnVideo.frame.TextStyle;
import com.alnorio.TextOnVideo.component.CustomTextView;
import com.alnorio.TextOnVideo.utils.ActionCallback;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.StorageHelper;

public class StyleBottomSheet extends BottomSheetDialogFragment {

    /**
     * Declaration order must match the tab order in the layout, because tab positions become
     * targets through values()[position]: 0 TEXT, 1 STROKE, 2 SHADOW, 3 BACKGROUND.
     */
    private enum EditTarget {
        TEXT,
        STROKE,
        SHADOW,
        BACKGROUND
    }

    @BindView(R.id.ivMain)
    ImageView ivMain;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.rvColor)
    RecyclerView rvColors;
    @BindView(R.id.fabDone)
    TextView fabDone;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.sbRed)
    SeekBar sbRed;
    @BindView(R.id.tvRed)
    TextView tvRed;
    @BindView(R.id.sbGreen)
    SeekBar sbGreen;
    @BindView(R.id.tvGreen)
    TextView tvGreen;
    @BindView(R.id.sbBlue)
    SeekBar sbBlue;
    @BindView(R.id.tvBlue)
    TextView tvBlue;
    @BindView(R.id.sbAlpha)
    SeekBar sbAlpha;
    @BindView(R.id.tvAlpha)
    TextView tvAlpha;
    @BindView(R.id.sbStrokeWidth)
    SeekBar sbStrokeWidth;
    @BindView(R.id.tvStrokeWidth)
    TextView tvStrokeWidth;
    @BindView(R.id.textSelected)
    CustomTextView textSelected;
    @BindView(R.id.tvShadowBlur)
    TextView tvShadowBlur;
    @BindView(R.id.sbShadowBlur)
    SeekBar sbShadowBlur;
    @BindView(R.id.tvShadowX)
    TextView tvShadowX;
    @BindView(R.id.sbShadowX)
    SeekBar sbShadowX;
    @BindView(R.id.tvShadowY)
    TextView tvShadowY;
    @BindView(R.id.sbShadowY)
    SeekBar sbShadowY;

    /**
     * Containers around each slider and its label; the tab handlers show or hide whole rows
     * through these rather than the sliders themselves.
     */
    @BindView(R.id.contR)
    View contR;
    @BindView(R.id.contG)
    View contG;
    @BindView(R.id.contB)
    View contB;
    @BindView(R.id.contA)
    View contA;
    @BindView(R.id.contStrokeWidth)
    View contStrokeWidth;
    @BindView(R.id.contShadowBlur)
    View contShadowBlur;
    @BindView(R.id.contShadowX)
    View contShadowX;
    @BindView(R.id.contShadowY)
    View contShadowY;

    /**
     * Path of the preview image, read from the arguments and loaded as the bitmap behind the text.
     */
    private String imagePath;
    /**
     * Position of the last tab whose selection was accepted, used to jump back when a
     * non-subscriber picks the stroke tab; it stays 0 (TEXT) until another tab is accepted.
     */
    private int selectedTab;

    /**
     * The three keys must match those read in loadArguments, which reads the arguments
     * unconditionally, so the sheet needs a bundle built here.
     */
    public static Bundle createArguments(String imagePath, String text, TextStyle textStyle) {
        Bundle b = new Bundle();
        b.putString("imgPath", imagePath);
        b.putString("text", text);
        b.putParcelable("textProperties", textStyle);
        return b;
    }

    /**
     * Installed on the sheet's BottomSheetBehavior in setupDialog; apart from logging, its only
     * effect is closing the dialog from onSlide.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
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

                case BottomSheetBehavior.STATE_HIDDEN:
                    Log.d("BSB", "hidden");
                    break;
            }

        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            Log.d("BSB", "sliding " + slideOffset);

            // This calls dismiss() once the slide offset reaches -1.
            if (slideOffset == -1)
                dismiss();
        }
    };

    /**
     * Shared by all eight sliders. Colour sliders only update their label here and leave the rest
     * to applyColorFromSliders, which ignores programmatic changes. The stroke and shadow sliders
     * write to the preview whatever the source, so when updateSliders sets them from the current
     * style, the same values are written back.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            TextView textView = null;
            String svalue = String.valueOf(progress);
            if (seekBar == sbRed)
                textView = tvRed;
            else if (seekBar == sbGreen)
                textView = tvGreen;
            else if (seekBar == sbBlue)
                textView = tvBlue;
            else if (seekBar == sbAlpha)
                textView = tvAlpha;
            else if (seekBar == sbStrokeWidth) {
                tvStrokeWidth.setText(svalue);
                textSelected.setStrokeWidth(progress);
                return;
            } else if (seekBar == sbShadowBlur) {
                tvShadowBlur.setText(svalue);
                textSelected.setShadowBlur(progress);
                return;
            } else if (seekBar == sbShadowX) {
                // Offset sliders are shifted by 25 so that negative offsets fit a progress that
                // starts at 0: progress 20 gives -5 and progress 30 gives 5; updateSliders adds
                // the 25 back.
                int p = progress - 25;
                svalue = String.valueOf(p);
                tvShadowX.setText(svalue);
                textSelected.setShadowX(p);
                return;
            } else if (seekBar == sbShadowY) {
                int p = progress - 25;
                svalue = String.valueOf(p);
                tvShadowY.setText(svalue);
                textSelected.setShadowY(p);
                return;
            } else {
                return;
            }

            // Reached only for the four colour sliders, where textView was set above.
            textView.setText(svalue);
            applyColorFromSliders(fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent; setContentView places the layout inside the bottom sheet
        // container, whose layout params are read next.
        View contentView = View.inflate(getContext(), R.layout.bottomsheet_style, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);

        // The content's parent is the sheet view, and the cast assumes it sits in a
        // CoordinatorLayout, so its params are CoordinatorLayout ones.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);

        View bottomSheetView = (View) contentView.getParent();
        bottomSheetView.setFitsSystemWindows(true);
        BottomSheetBehavior bottomSheetBehavior =
                BottomSheetBehavior.from(bottomSheetView);

        contentView.measure(0, 0);

        DisplayMetrics metrics = new DisplayMetrics();
        // Peek height and layout height are both set to the full display height, so the sheet
        // opens fully instead of stopping at a partial peek; on a display 1920 pixels tall, both
        // become 1920.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        bottomSheetBehavior.setPeekHeight(height);

        if (layoutParams.getBehavior() instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) layoutParams.getBehavior()).setBottomSheetCallback(bottomSheetCallback);

        layoutParams.height = height;

        // Reassigning the params makes the new height take effect.
        bottomSheetView.setLayoutParams(layoutParams);

        // Must run after binding: it fills textSelected, whose style the slider code
        // reads.
        loadArguments();

        titleText.setText(R.string.style);
        fabDone.setVisibility(View.VISIBLE);

        // For non-subscribers, each tab's icon is taken to be the first child of the tab view, and
        // its params height is set to 9 dp converted to pixels; the stroke tab also gets the pro
        // icon. Any mismatch in that view structure is caught and logged so that setup carries on.
        if (!isProUser()) {
            try {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    ImageView view = (ImageView) ((ViewGroup) tabLayout.getTabAt(i).view).getChildAt(0);
                    ViewGroup.LayoutParams p = view.getLayoutParams();
                    p.height = AdHelper.getInstance().dpToPx(getActivity(), 9);
                    if (i == EditTarget.STROKE.ordinal())
                        tabLayout.getTabAt(i).setIcon(R.mipmap.pro_96);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Stroke adds the stroke width row; shadow swaps the red, green and blue rows for the blur
        // and offset rows; text and background show only colour rows. Cases that break fall into
        // the shared tail, which shows the colour rows and hides the shadow rows.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                EditTarget target = EditTarget.values()[tab.getPosition()];
                switch (target) {
                    case TEXT:
                        resetSliderVisibility();
                        selectedTab = tab.getPosition();
                        return;
                    case STROKE:
                        if (isProUser()) {
                            int c = textSelected.style.strokeColor;
                            updateSliders(c);
                            contStrokeWidth.setVisibility(View.VISIBLE);
                        } else {
                            // Reselecting the previous tab runs this listener again for that tab,
                            // restoring its rows, before the purchase screen opens with request
                            // code 2001.
                            tabLayout.getTabAt(selectedTab).select();
                            ((BaseActivity) getActivity()).startSubActivityFromTop(InAppPurchaseFrag.class.getName(), null, 2001);
                            return;
                        }
                        break;
                    case SHADOW:
                        updateSliders(textSelected.style.shadowColor);
                        contStrokeWidth.setVisibility(View.GONE);
                        contR.setVisibility(View.GONE);
                        contG.setVisibility(View.GONE);
                        contB.setVisibility(View.GONE);
                        contShadowBlur.setVisibility(View.VISIBLE);
                        contShadowX.setVisibility(View.VISIBLE);
                        contShadowY.setVisibility(View.VISIBLE);
                        selectedTab = tab.getPosition();
                        return;
                    case BACKGROUND:
                        updateSliders(textSelected.style.backgroundColor);
                        contStrokeWidth.setVisibility(View.GONE);
                        break;
                    default:
                        return;
                }

                contR.setVisibility(View.VISIBLE);
                contG.setVisibility(View.VISIBLE);
                contB.setVisibility(View.VISIBLE);
                contShadowBlur.setVisibility(View.GONE);
                contShadowX.setVisibility(View.GONE);
                contShadowY.setVisibility(View.GONE);
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // setupSeekBarTint is also where the shared change listener is attached, so every slider
        // must pass through it to react at all.
        setupSeekBarTint(sbRed, Color.RED);
        setupSeekBarTint(sbGreen, Color.GREEN);
        setupSeekBarTint(sbBlue, Color.BLUE);
        setupSeekBarTint(sbAlpha, Color.BLACK);
        setupSeekBarTint(sbStrokeWidth, Color.BLACK);
        setupSeekBarTint(sbShadowBlur, Color.BLACK);
        setupSeekBarTint(sbShadowX, Color.BLACK);
        setupSeekBarTint(sbShadowY, Color.BLACK);

        // Starts on the text colour layout, matching the tab the sheet opens on.
        resetSliderVisibility();

        //colors
        rvColors.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        // Swatches sit in a one-row horizontal grid; picking one applies it to the target of the
        // selected tab.
        ColorsListAdapter mAdapter = new ColorsListAdapter(getActivity(), new ActionCallback() {
            @Override
            public void onResult(Object color) {
                // The result must be an Integer. The sliders are moved first and programmatically,
                // so applyColorFromSliders leaves the colour alone and the explicit setter applies
                // it.
                int c = (int) color;
                EditTarget target = EditTarget.values()[tabLayout.getSelectedTabPosition()];

                switch (target) {
                    case TEXT:
                        updateSliders(c);
                        textSelected.setTextColor(c);
                        break;
                    case STROKE:
                        updateSliders(c);
                        textSelected.setStrokeColor(c);
                        break;
                    case SHADOW:
                        updateSliders(c);
                        textSelected.setShadowColor(c);
                        break;
                    case BACKGROUND:
                        updateSliders(c);
                        textSelected.setBackgroundColor(c);
                        break;
                }
            }
        });
        rvColors.setAdapter(mAdapter);
    }

    @OnClick({R.id.fabDone, R.id.fabBack})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabDone:
                // The style is handed over only when the sheet was opened from a MainFrag.
                if (getParentFragment() instanceof MainFrag)
                    ((MainFrag) getParentFragment()).setTextStyle(textSelected.style);
            // fabDone deliberately falls through, so both buttons end by calling dismiss().
            case R.id.fabBack:
                dismiss();
                break;
        }
    }

    /**
     * Attaches the shared listener and colours the slider. On API 21 and later every listed state
     * maps to the same colour, so track and thumb keep that colour whether the slider is enabled,
     * pressed or disabled, over a black background track. Older versions tint the progress and
     * thumb drawables in place with SRC_IN.
     */
    private void setupSeekBarTint(SeekBar seekBar, int color) {
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int colors[] = {color, color, color, color};
            int states[][] = {{android.R.attr.state_enabled}, {android.R.attr.state_pressed},
                    {-android.R.attr.state_enabled}, {}};

            seekBar.setProgressBackgroundTintList(new ColorStateList(states, new int[]{Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK}));
            seekBar.setProgressTintList(new ColorStateList(states, colors));
            seekBar.setThumbTintList(new ColorStateList(states, colors));
        } else {
            seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Requires arguments built by createArguments. The text and style go into textSelected, which
     * every later slider and tab handler reads.
     */
    private void loadArguments() {
        Bundle b = getArguments();
        imagePath = b.getString("imgPath");

        String textValue = b.getString("text");
        TextStyle textStyle = b.getParcelable("textProperties");
        textSelected.setStyledText(textValue, textStyle);

        Bitmap bitmap = StorageHelper.getInstance().loadBitmap(imagePath);
        ivMain.setImageBitmap(bitmap);
    }

    /**
     * Restores the TEXT layout: the sliders show the text colour and only the colour rows are
     * visible.
     */
    private void resetSliderVisibility() {
        int color = textSelected.style.textColor;
        updateSliders(color);
        contStrokeWidth.setVisibility(View.GONE);
        contR.setVisibility(View.VISIBLE);
        contG.setVisibility(View.VISIBLE);
        contB.setVisibility(View.VISIBLE);
        contShadowBlur.setVisibility(View.GONE);
        contShadowX.setVisibility(View.GONE);
        contShadowY.setVisibility(View.GONE);
    }

    /**
     * Requires the application object to be AddMusicApp; its subscription flag decides access to
     * the stroke tab.
     */
    private boolean isProUser() {
        return ((AddMusicApp) getActivity().getApplicationContext()).isSubscribed();
    }

    /**
     * Splits an ARGB int into bytes: 0x80FF0000 gives alpha 128, red 255, green 0 and blue 0. It
     * also resets the stroke and shadow sliders from the current style, with offsets shifted by
     * 25, so a shadowX of -5 sets progress 20.
     */
    private void updateSliders(int color) {
        int a = (color >> 24) & 0xff;
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;

        sbRed.setProgress(r);
        sbGreen.setProgress(g);
        sbBlue.setProgress(b);
        sbAlpha.setProgress(a);

        TextStyle textStyle = textSelected.style;
        sbStrokeWidth.setProgress(textStyle.strokeWidth);
        sbShadowBlur.setProgress(textStyle.shadowBlur);
        sbShadowX.setProgress(textStyle.shadowX + 25);
        sbShadowY.setProgress(textStyle.shadowY + 25);
    }

    /**
     * Only user drags change colour. setProgress calls from updateSliders arrive with fromUser
     * false and are skipped, so loading a colour into the sliders cannot overwrite a target
     * partway through. Color.argb packs the four slider values back into one int for the target of
     * the selected tab.
     */
    private void applyColorFromSliders(boolean fromUser) {
        if (fromUser) {
            int a = sbAlpha.getProgress();
            int r = sbRed.getProgress();
            int g = sbGreen.getProgress();
            int b = sbBlue.getProgress();
            int c = Color.argb(a, r, g, b);
            EditTarget target = EditTarget.values()[tabLayout.getSelectedTabPosition()];
            switch (target) {
                case TEXT:
                    textSelected.setTextColor(c);
                    break;
                case STROKE:
                    textSelected.setStrokeColor(c);
                    break;
                case SHADOW:
                    textSelected.setShadowColor(c);
                    break;
                case BACKGROUND:
                    textSelected.setBackgroundColor(c);
                    break;
            }
        }
    }
}
