/*
 * Shows a video with text overlays that the user can move, tilt and resize. onCreate reads the
 * video path from the "pathVid" argument. onViewCreated reads the video's size, waits for the
 * frame container's layout to fit the frame to that aspect ratio, starts the player and builds two
 * popups. Touching the video opens an add-text popup that leads to an edit dialog, and confirming
 * it places or updates a CustomTextView in textsCont. Tapping a placed text shows a tools popup;
 * the popup's content view tag holds the selected text, and every tool reads it from there. The
 * playback position is saved in onPause and restored in onResume.
 */
package com.alnorio.TextOnVideo.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.component.CustomTextView;
import com.alnorio.TextOnVideo.component.CustomVideoView;
import com.alnorio.TextOnVideo.component.FontList;
import com.alnorio.TextOnVideo.component.MultiTouchListener;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class MainFrag1 extends Fragment {

    @BindView(R.id.flMain)
    CardView flMain;
    @BindView(R.id.videoView)
    CustomVideoView videoView;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.cont)
    RelativeLayout cont;
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.textsCont)
    FrameLayout textsCont;
    @BindView(R.id.ivSave)
    ImageView ivSave;

    /**
     * Path of the video file, taken from the fragment arguments in onCreate and used both to read
     * metadata and to play the video.
     */
    private String videoPath;

    /**
     * Display size of the video in pixels. readVideoMetadata swaps the two for 90 or 270 degree
     * rotations, and resizeVideoFrame uses them as the aspect ratio.
     */
    private int videoWidth, videoHeight;

    //Last measured size of the video frame container
    private Point lastSize;

    /**
     * Both popups are created in setupPopups. The touch handlers and the dismiss methods read
     * them, so setupPopups must have run first.
     */
    private PopupWindow addTextPopup, toolsPopup;

    /**
     * Created in onCreate on the main thread; it delays showing the tools popup after a text is
     * placed.
     */
    private Handler handler;

    private int videoDuration;
    private boolean isPaused;
    private boolean isReady;

    /**
     * The shared AdHelper instance, used here for dp, px and sp conversions and for display
     * metrics.
     */
    AdHelper screenUtils;

    /**
     * Both are set while the text dialog is open and cleared when Done is pressed.
     */
    private EditText activeEditText;
    private AlertDialog editDialog;

    private String defaultFont;

    //Whether the fonts sheet was opened from the text dialog
    private boolean fontsForText;

    private CustomVideoView.PlayPauseListener playPauseListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private float scale, textAngle;
    /**
     * The shared storage helper and the two bottom sheets. Each sheet is created on first use and
     * then reused.
     */
    private StorageHelper imageSaver;
    private StyleBottomSheet styleSheet;
    private FontsBottomSheet fontsSheet;

    /**
     * Playback position in milliseconds, captured in onPause. Zero means there is nothing to
     * restore.
     */
    private int savedPosition;

    /**
     * Returns the largest rectangle with the aspect ratio of size that fits in maxDimension. Width
     * is first set to the full maximum; if the height that follows is too tall, height is clamped
     * and width recomputed. Example: 1920x1080 into 1000x1000 gives 1000x562. For 1080x1920, the
     * first height is 1777, so the result becomes 562x1000.
     */
    private Point fitSize(Point size, Point maxDimension) {
        float aspectRatio = size.x / (float) size.y;
        float newWidth = maxDimension.x;
        float newHeight = newWidth / aspectRatio;

        if (newHeight > maxDimension.y) {
            newHeight = maxDimension.y;
            newWidth = newHeight * aspectRatio;
        }

        return new Point((int) newWidth, (int) newHeight);
    }

    /**
     * Sets the CardView flMain to the video's aspect ratio within the given area. It is called
     * from the layout listener with the container's measured size, so videoWidth and videoHeight
     * must already be read.
     */
    public void resizeVideoFrame(Point size) {
        Point realSize = fitSize(new Point(videoWidth, videoHeight), size);
        ViewGroup.LayoutParams params = flMain.getLayoutParams();
        params.width = realSize.x;
        params.height = realSize.y;
        flMain.setLayoutParams(params);
    }

    /**
     * Sets the button label and the EditText gravity for the given alignment. Any other alignment
     * value returns without changing either. TOP is combined each time so multi-line text starts
     * at the top.
     */
    private void setAlignment(Button btnAlign, CustomTextView.Alignment type, EditText view) {
        int gravity;

        if (type == CustomTextView.Alignment.ALIGN_LEFT) {
            btnAlign.setText(R.string.alignLeft);
            gravity = Gravity.LEFT | Gravity.TOP;
        } else if (type == CustomTextView.Alignment.ALIGN_CENTER) {
            btnAlign.setText(R.string.alignCenter);
            gravity = Gravity.CENTER | Gravity.TOP;
        } else if (type == CustomTextView.Alignment.ALIGN_RIGHT) {
            btnAlign.setText(R.string.alignRight);
            gravity = Gravity.RIGHT | Gravity.TOP;
        } else return;

        view.setGravity(gravity);
    }

    /**
     * On Lollipop and later, tint lists give the same color for enabled, pressed, disabled and the
     * empty catch-all state, so the bar looks the same in every state with a black track. Older
     * versions fall back to SRC_IN color filters on the progress and thumb drawables.
     */
    private void tintSeekBar(SeekBar seekBar, int tintColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final int[] colors = new int[]{
                    tintColor,
                    tintColor,
                    tintColor,
                    tintColor};

            final int[][] states = new int[][]{
                    new int[]{ android.R.attr.state_enabled},
                    new int[]{ android.R.attr.state_pressed},
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{}
            };

            ColorStateList trackTintList = new ColorStateList(states, new int[]{
                    // Track background is black
                    Color.BLACK,
                    Color.BLACK,
                    Color.BLACK,
                    Color.BLACK});

            seekBar.setProgressBackgroundTintList(trackTintList);
            seekBar.setProgressTintList(new ColorStateList(states, colors));
            seekBar.setThumbTintList(new ColorStateList(states, colors));
        } else {
            Drawable progressDrawable = seekBar.getProgressDrawable();
            progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

            Drawable thumbDrawable = seekBar.getThumb();
            thumbDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Gives a placed text a MultiTouchListener. Starting a drag hides both popups. Releasing a
     * touch toggles the tools popup, so tapping a text whose tools are open closes them.
     */
    private void attachTouch(final CustomTextView textView) {
        MultiTouchListener listener = new MultiTouchListener();
        listener.setListener(new MultiTouchListener.TouchListener() {
            @Override
            public void onMoveStarted() {
                dismissAddPopup();
                dismissToolsPopup();
            }

            @Override
            public void onPositionChanged(int newX, int newY) {

            }

            @Override
            public void onTouchUp() {
                dismissAddPopup();
                if (toolsPopup.isShowing()) {
                    dismissToolsPopup();
                } else {
                    showToolsPopup(textView);
                }
            }

            @Override
            public void onDoubleTap() {

            }
        });

        textView.setOnTouchListener(listener);
    }

    //Text might be same as previous one but still consider
    // it as new text if edit is false
    private void placeText(String text, final CustomTextView.Alignment alignment, final String fontFile, boolean isEdit) {
        CustomTextView textView;

        //If edit, customize existing view, otherwise create new
        if (isEdit) {
            // Edit mode reuses the text view stored as the tools popup tag, so the popup must have
            // been shown for the text being edited.
            textView = getSelectedTextView();
        } else {
            textView = new CustomTextView(getActivity());
            // A new text is centered in textsCont at 30sp with 10dp padding. Its position and
            // rotation then change through the touch listener and the tools popup.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setTextSize(30);
            int padding = screenUtils.dpToPx(getActivity(), 10);
            textView.setPadding(padding, padding, padding, padding);

            textsCont.addView(textView);
        }

        textView.setGravity(alignment);
        textView.setTextColor(Color.BLACK);
        textView.setShadowColor(Color.WHITE);
        textView.setTypeface(fontFile);
        textView.setText(text);

        // Only new views get a touch listener; an edited view already has one from when it was
        // placed.
        if (!isEdit) attachTouch(textView);

        final CustomTextView placed = textView;

        // Delayed by 500 ms so the view has been laid out when showToolsPopup reads its width for
        // the offset; a view that was just added has no measured width yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToolsPopup(placed);
            }
        }, 500);
    }

    /**
     * Opens the text entry dialog with loadText, font and alignment already filled in. Done reads
     * the font back from the EditText's tag, not from the font parameter. The dialog is kept in
     * editDialog and its EditText in activeEditText until Done is pressed.
     */
    private void showTextDialog(final String loadText, final String font, CustomTextView.Alignment alignmentType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme);
        View dgLay = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_text, null, false);

        final EditText editText = dgLay.findViewById(R.id.editText);
        final Button btnAlign = dgLay.findViewById(R.id.btnAlign);

        editText.setText(loadText);
        editText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), font));
        editText.setTag(font);
        setAlignment(btnAlign, alignmentType, editText);

        // A one-element array, so the click listener below can change the alignment that Done
        // reads later.
        final CustomTextView.Alignment[] alignment = {alignmentType};
        btnAlign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cycles through left, center and right, then back to left.
                if (alignment[0] == CustomTextView.Alignment.ALIGN_LEFT) {
                    alignment[0] = CustomTextView.Alignment.ALIGN_CENTER;
                } else if (alignment[0] == CustomTextView.Alignment.ALIGN_CENTER) {
                    alignment[0] = CustomTextView.Alignment.ALIGN_RIGHT;
                } else if (alignment[0] == CustomTextView.Alignment.ALIGN_RIGHT) {
                    alignment[0] = CustomTextView.Alignment.ALIGN_LEFT;
                }

                setAlignment(btnAlign, alignment[0], editText);
            }
        });

        builder.setView(dgLay);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activeEditText = null;
                editDialog = null;

                String newText = editText.getText().toString();
                newText = newText.trim();
                // Blank or whitespace-only input places nothing and leaves an edited view
                // unchanged.
                if (TextUtils.isEmpty(newText)) return;

                String font = (String) editText.getTag();
                // An empty loadText marks a new text. A dialog opened from an existing text edits
                // that text in place.
                if (TextUtils.isEmpty(loadText))
                    placeText(newText, alignment[0], font, false);
                else placeText(newText, alignment[0], font, true);
            }
        });

        // The negative button opens the fonts sheet for the dialog's text. Pressing a dialog
        // button also dismisses the dialog, while activeEditText and editDialog stay set.
        builder.setNegativeButton(R.string.font, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showFontsSheet(true);
            }
        });

        editDialog = builder.create();
        activeEditText = editText;
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        editDialog.show();
    }

    /**
     * Records whether the font choice is for the text dialog (true) or the selected placed text
     * (false). It then shows the single reused fonts sheet, unless that sheet is already added, so
     * a quick second tap does not show it twice.
     */
    private void showFontsSheet(boolean forText) {
        fontsForText = forText;

        if (fontsSheet == null) {
            fontsSheet = new FontsBottomSheet();
        }

        if (fontsSheet.isAdded()) return;

        fontsSheet.show(getChildFragmentManager(), FontsBottomSheet.class.getName());
    }

    /**
     * Reads the duration, size and rotation of videoPath on the calling thread. Each value goes
     * through Integer.parseInt, which throws if extractMetadata returns null for a missing key.
     * Rotation is read only from API 17, where that key exists; on older versions it stays 0.
     */
    private void readVideoMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }

        //Swap resolution for 90 and 270 degrees rotated videos
        if (rotation == 90 || rotation == 270) {
            // Example: a clip stored as 1920x1080 with rotation 90 is treated as 1080x1920.
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }

        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from setting the path or the listeners is logged and swallowed, so the
     * fragment still appears without playback.
     */
    private void loadVideo() {
        try {
            videoView.setVideoPath(videoPath);
            videoView.setPlayPauseListener(playPauseListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.requestFocus();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows the pause icon while playing and the play selector otherwise. It is called after each
     * toggle and on resume.
     */
    private void updatePlayIcon() {
        if (videoView.isPlaying()) ivPlayPause.setImageResource(R.mipmap.pause);
        else ivPlayPause.setImageResource(R.drawable.selector_play);
    }

    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else videoView.start();

        updatePlayIcon();
    }

    /**
     * Returns the text view stored as the tools popup tag by showToolsPopup. Before any text has
     * been tapped, the tag is unset and this returns null.
     */
    private CustomTextView getSelectedTextView() {
        return (CustomTextView) toolsPopup.getContentView().getTag();
    }

    /**
     * Builds both popups for this view. The add popup opens a blank dialog with the default font
     * and left alignment. The tools popup shares one seek bar between size and tilt, and the bar's
     * tag records which tool owns it.
     */
    private void setupPopups() {
        View contAdd = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_text, null);
        contAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAddPopup();
                showTextDialog("", defaultFont, CustomTextView.Alignment.ALIGN_LEFT);
            }
        });
        addTextPopup = new PopupWindow(contAdd, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View contTools = LayoutInflater.from(getActivity()).inflate(R.layout.popup_tools, null);
        View tvText = contTools.findViewById(R.id.tvText);
        View tvFont = contTools.findViewById(R.id.tvFont);
        View tvStyle = contTools.findViewById(R.id.tvStyle);
        final View tvSize = contTools.findViewById(R.id.tvSize);
        final View tvTilt = contTools.findViewById(R.id.tvTilt);
        View tvRemove = contTools.findViewById(R.id.tvRemove);
        final View contSeekBar = contTools.findViewById(R.id.contSeekBar);
        final SeekBar seekBar = contTools.findViewById(R.id.sbSeek);
        final TextView seekValue = contTools.findViewById(R.id.tvSeekValue);

        tintSeekBar(seekBar, Color.WHITE);
        contSeekBar.setVisibility(View.GONE);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made by setProgress when a tool opens, so only the user's drags
                // change the text.
                if (!fromUser) return;

                String val;
                CustomTextView selected = getSelectedTextView();

                // Example: with size active, progress 20 shows 30 and sets the text to 30sp. With
                // tilt active, progress 90 shows -90°.
                if (seekBar.getTag() == tvSize) {
                    int size = progress + 10; //Min size 10
                    val = String.valueOf(size);
                    seekValue.setText(val);
                    selected.setTextSize(size);
                } else if (seekBar.getTag() == tvTilt) {
                    int angle = progress - 180; //Progress 0 to 360 maps to -180 to 180 degrees
                    val = String.valueOf(angle) + "°";
                    seekValue.setText(val);
                    selected.setRotation(angle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // One listener serves all six tools. Each click first hides the seek bar, so only the size
        // and tilt tools show it again.
        View.OnClickListener toolClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contSeekBar.setVisibility(View.GONE);
                switch (view.getId()) {
                    case R.id.tvText:
                        dismissToolsPopup();
                        CustomTextView selected = getSelectedTextView();
                        // Reopens the dialog with the selected text's content, font and alignment.
                        // Because that text is not empty, Done edits this view.
                        showTextDialog(selected.getText(), selected.style.typeface, selected.alignment);
                        break;
                    case R.id.tvFont:
                        showFontsSheet(false);
                        break;
                    case R.id.tvStyle:
                        final CustomTextView selected1 = getSelectedTextView();
                        if (styleSheet == null) styleSheet = new StyleBottomSheet();

                        // If the sheet is already showing, the click does nothing.
                        if (styleSheet.isAdded()) return;

                        //Using current frame for style sheet showcase
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);

                        //Metadata is parsed here but the values are not used
                        Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        }

                        // The frame is written to storage and then recycled. The sheet only
                        // receives the file path, so the bitmap is no longer needed.
                        // getFrameAtTime expects microseconds
                        Bitmap bitmap = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String path = imageSaver.saveBitmap(bitmap);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        // The sheet receives the saved still of the current frame, the text and
                        // its style as arguments.
                        styleSheet.setArguments(StyleBottomSheet.createArguments(path, selected1.getText(), selected1.style));
                        styleSheet.show(getChildFragmentManager(), StyleBottomSheet.class.getName());
                        break;
                    case R.id.tvSize:
                        seekBar.setTag(tvSize);
                        seekBar.setMax(100); //Progress 0 to 100 maps to size 10 to 110
                        contSeekBar.setVisibility(View.VISIBLE);
                        // Converts the current size from px back to sp and moves the bar to match;
                        // for example, 30sp gives progress 20. A size outside 10 to 110 puts the
                        // bar at its end, while the label still shows the real size.
                        int currSize = screenUtils.pxToSp(getActivity(), getSelectedTextView().getTextSize());
                        String val = String.valueOf(currSize);
                        seekValue.setText(val);
                        seekBar.setProgress(currSize - 10);
                        break;
                    case R.id.tvTilt:
                        seekBar.setTag(tvTilt);
                        seekBar.setMax(360); //Progress 0 to 360 maps to -180 to 180 degrees
                        contSeekBar.setVisibility(View.VISIBLE);
                        // Rotation is cut to whole degrees: 45.7 shows 45° and sets progress 225.
                        // A rotation outside -180 to 180 puts the bar at its end.
                        int tilt = (int) getSelectedTextView().getRotation();
                        String value = String.valueOf(tilt) + "°";
                        seekValue.setText(value);
                        seekBar.setProgress(tilt + 180);
                        break;
                    case R.id.tvRemove:
                        dismissToolsPopup();
                        // Removes the text from textsCont. The popup tag still refers to it until
                        // another text is tapped.
                        textsCont.removeView(getSelectedTextView());
                        break;
                }
            }
        };


        tvText.setOnClickListener(toolClickListener);
        tvFont.setOnClickListener(toolClickListener);
        tvStyle.setOnClickListener(toolClickListener);
        tvSize.setOnClickListener(toolClickListener);
        tvTilt.setOnClickListener(toolClickListener);
        tvRemove.setOnClickListener(toolClickListener);

        DisplayMetrics dm = screenUtils.getDisplayMetrics(getActivity());
        // The tools popup is the screen width divided by 1.3: 1080 px gives round(830.77) = 831
        // px.
        toolsPopup = new PopupWindow(contTools, Math.round(dm.widthPixels / 1.3f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Waits for the next global layout of view, then removes the listener so it runs only once. It
     * stores the measured size in lastSize and fits the video frame into it. A null view or a dead
     * observer returns early, and the API 16 check picks the removal method each version has.
     */
    private void awaitLayout(final View view) {

        if (view == null) return;

        ViewTreeObserver vto = view.getViewTreeObserver();

        if (!vto.isAlive()) {
            return;
        }

        //Await video frame layout to get dimensions
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                lastSize = new Point(view.getWidth(), view.getHeight());
                resizeVideoFrame(lastSize);
            }
        });

    }

    /**
     * Hides the seek bar and anchors the popup below the text, shifted left by half the text's
     * width. The text is then stored as the popup tag, so every tool acts on it.
     */
    private void showToolsPopup(CustomTextView view) {
        toolsPopup.getContentView().findViewById(R.id.contSeekBar).setVisibility(View.GONE);
        toolsPopup.setOutsideTouchable(true);
        toolsPopup.showAsDropDown(view, -view.getWidth() / 2, 0);
        toolsPopup.getContentView().setTag(view);
    }

    /**
     * Hides the activity's save action when this view goes away; onCreateView shows it.
     */
    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setSaveVisible(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Configures the host before inflating: it hides the action bar, shows the save action and
     * hides the activity's ad. The host must be a MainActivity that is also a BaseActivity, or the
     * casts throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).setSaveVisible(true);
        ((MainActivity) getActivity()).updateAdVisibility(false);

        View view = inflater.inflate(R.layout.frag_main1, container, false);
        // Binds the annotated fields and the play/pause click handler to this view.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // readVideoMetadata runs first, so videoWidth and videoHeight are set before the layout
        // listener fits the frame.
        readVideoMetadata();
        awaitLayout(flMain);
        loadVideo();
        setupPopups();

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial touch is handled; returning false for other actions lets them
                // pass on.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }

                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // showAtLocation takes window coordinates, so the touch point is shifted by
                // videoView's offset in its parent and by the fragment container's top in the window.
                x += videoView.getLeft();
                y += videoView.getTop();
                int[] parentTop = new int[2];
                ((View) getView().getParent()).getLocationInWindow(parentTop);
                y += parentTop[1];

                // A tap while the tools popup is showing only closes it. Otherwise the add popup
                // opens at the touch point.
                dismissAddPopup();
                if (toolsPopup.isShowing()) {
                    dismissToolsPopup();
                } else {
                    addTextPopup.showAtLocation(videoView, Gravity.TOP | Gravity.LEFT, x, y);
                }

                // Consuming the down event keeps the video view from handling this touch itself.
                return true;
            }
        });

        // The banner shows only when ads are enabled and the app reports no purchase. The request
        // also names a configured test device.
        if (AdHelper.getInstance().isAdEnabled(getActivity()) &&
                !((AddMusicApp) getActivity().getApplicationContext()).hasAnyPurchase()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.testDeviceId))
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments with the video path under "pathVid"; with no arguments,
        // getArguments() returns null and this throws.
        videoPath = getArguments().getString("pathVid");

        screenUtils = AdHelper.getInstance();

        handler = new Handler();
        imageSaver = StorageHelper.getInstance();
        scale = 1f;
        textAngle = 0f;
        isReady = true;
        // The first entry of FontList.fontFiles becomes the font for new texts, so that list must
        // not be empty.
        defaultFont = FontList.fontFiles.get(0);
    }

    /**
     * Both dismiss methods read the popup fields, so setupPopups must have run before either is
     * called.
     */
    protected void dismissAddPopup() {
        if (addTextPopup.isShowing()) {
            addTextPopup.dismiss();
        }
    }

    protected void dismissToolsPopup() {
        if (toolsPopup.isShowing()) {
            toolsPopup.dismiss();
        }
    }

    @OnClick({R.id.ivPlayPause})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlayPause:
                // While the progress bar is visible, the play button does nothing.
                if (progressBar.isShown()) return;

                togglePlayPause();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Seeks back to the position saved in onPause if the video is at least that long, then
        // clears it so later resumes do not seek again. A saved position of exactly 0 is not
        // restored.
        if (savedPosition != 0) {
            if (videoView.getDuration() >= savedPosition) {
                videoView.seekTo(savedPosition);
            }
            savedPosition = 0;
        }
        updatePlayIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is recorded before pausing, so onResume() can restore it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }
}
