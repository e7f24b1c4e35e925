/*
 * Fragment that previews several video clips inside a chosen frame layout, then renders them into
 * one collage video with ffmpeg. onCreate reads the clip paths from the arguments and picks frame
 * group 0 when the first clip, after rotation, is taller than wide, and group 1 otherwise.
 * onViewCreated builds the preview cells through onFrameSelected and addCollageCell. A render
 * starts in beginProcessing, which the processing flag guards. cropClip then processes the clips
 * one at a time, each success callback starting the next, and after the last clip
 * buildOverlayCommand stacks the temp files on a background of the picked color and runFfmpeg
 * encodes the result. Encoder callbacks reach the UI through mainHandler; tempFiles, videoInfos,
 * shortestFlags and totalDurationMs are shared across these steps and indexed by clip position.
 */
package com.alnorio.TextOnVideo.ui;

import processing.FfmpegCallback;
import processing.FfmpegExecutor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.component.CustomVideoView;
import com.alnorio.TextOnVideo.component.FfmpegCommandBuilder;
import com.alnorio.TextOnVideo.component.ImageBlur;
import com.alnorio.TextOnVideo.component.ShapedFrameLayout;
import com.alnorio.TextOnVideo.frame.Frame;
import com.alnorio.TextOnVideo.frame.FrameCatalog;
import com.alnorio.TextOnVideo.frame.FrameGroup;
import com.alnorio.TextOnVideo.frame.FrameRepository;
import com.alnorio.TextOnVideo.frame.Sticker;
import com.alnorio.TextOnVideo.frame.TextRegion;
import com.alnorio.TextOnVideo.utils.FrameClickListener;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

public class PhotoGridFrag extends BaseCollageFragment implements ColorPickerDialogListener {
    private final float initialScale = 3f;
    @BindView(R.id.colorPicker)
    CardView colorPicker;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    File outputFile;
    int backgroundColor;
    TextView statusText;
    TextView percentText;
    ColorfulRingProgressView progressRing;
    int screenWidth;
    int screenHeight;
    boolean processing;
    /**
     * ffmpeg color string in 0xRRGGBBAA form. onCreate and onColorSelected rebuild it from
     * backgroundColor, and buildOverlayCommand reads it for the base canvas.
     */
    String backgroundColorHex = "0x11111111";
    /**
     * Built by the first addCollageCell call only. onDestroyView recycles it.
     */
    Bitmap squareBitmap;
    private float scale = 1f;
    /**
     * Pixels taken off each region's size and added to each region's position and to the canvas
     * size, both when clips are sized for processing and in the filter graph.
     */
    private int borderWidth = 3;
    /**
     * One entry is appended per text region each time onFrameSelected runs. Only the entry at
     * checkPosition is set true, and buildOverlayCommand reads entries 0 to category-1.
     */
    private ArrayList<Boolean> shortestFlags;
    private int pendingCount = 0;
    private ArrayList<Frame> layouts;
    private int layoutIndex;
    /**
     * Filled in cell order by addCollageCell. Play, pause, the icon and the prepared listener all
     * act on index 0 only.
     */
    private ArrayList<CustomVideoView> videoViews;
    /**
     * Written by onPause and applied once by onResume. Zero means nothing to restore.
     */
    private int seekPosition;
    private boolean viewCreated;
    private boolean resumed;
    com.alnorio.TextOnVideo.component.FfmpegCommandBuilder videoEditor;
    /**
     * Read from the "checkPosition" argument, defaulting to 0. onFrameSelected uses it as an index
     * into shortestFlags, so it must be below the number of text regions.
     */
    int checkPosition = 0;
    /**
     * One entry per path, in path order, built by loadVideoInfos. cropClip reads it by clip
     * position.
     */
    private ArrayList<Sticker> videoInfos;
    /**
     * One temp .mp4 per clip position, created on the first cropClip call. Each is the output of
     * that clip's text-overlay step and input i of the final ffmpeg command.
     */
    private ArrayList<File> tempFiles;
    /**
     * Index 0 must be the progress ring, 1 the status text and 2 the percent text, matching the
     * casts in beginProcessing.
     */
    private ArrayList<View> progressViews;
    // Encoder callbacks post here: getActivity() is null once the screen is gone.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps the play/pause icon in step when a clip finishes playing.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            updatePlayIcon();
        }
    };
    private CustomVideoView.PlayPauseListener playPauseListener = new CustomVideoView.PlayPauseListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }
    };
    /**
     * Whichever cell's player reports ready, the player is given to the first video view, which
     * then starts and the icon is refreshed. Any exception is printed instead of rethrown.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            try {
                videoViews.get(0).setMediaPlayer(mp);
                videoViews.get(0).start();
                updatePlayIcon();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Ensures the square bitmap in addCollageCell is built for the first cell added by this
     * fragment instance, since nothing sets the flag back to true.
     */
    boolean firstFrame = true;

    /**
     * Loads a cell's clip into its video view, pausing any playback first so the path swap does
     * not happen mid-play.
     */
    private void prepareVideo(final TextRegion cell) {
        if (cell.videoPath != null) {
            if (cell.videoView.isPlaying()) {
                cell.videoView.pause();
            }
            cell.videoView.setVideoPath(cell.videoPath);
            cell.videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_UP toggles playback, so one tap flips the state once. Returning
                    // true consumes every touch event on the view.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        onClick(ivPlayPause);
                    }
                    return true;
                }
            });
        } else {
            cell.width = (int) (cell.right * scale * initialScale);
            cell.height = (int) (cell.bottom * scale * initialScale);
            int cellSize = Math.max(cell.width, cell.height);
            if (cell.videoView.isPlaying()) {
                cell.videoView.pause();
            }
            cell.videoView.setVideoPath(cell.videoPath);
            cell.videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        onClick(ivPlayPause);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onFrameSelected(Frame layout, int index, boolean switchSelection) {
        if (layout == selectedFrame && !switchSelection) {
            return;
        }
        selectedIndex = index;
        releaseSelectedFrame();
        selectedFrame = layout;
        frameLayout.removeAllViews();
        RelativeLayout.LayoutParams frameParams = getFrameLayoutParams(layout);
        overlayFrame = new FrameLayout(getActivity());
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        overlayFrame.setLayoutParams(params1);
        Drawable foreground = layout.getDrawable(getResources());
        if (foreground != null) {
            overlayFrame.setForeground(foreground);
        }
        frameLayout.addView(overlayFrame);
        // Layout units are converted to pixels. For example, a frame 600 px wide for a layout 1200
        // units wide gives scaleX 0.5. Only scaleX is kept in scale.
        float scaleX = frameParams.width / layout.width;
        float scaleY = frameParams.height / layout.height;

        scale = scaleX;
        // Old views are dropped because addCollageCell appends a new view for every region.
        if (videoViews != null && videoViews.size() > 0) {
            videoViews.clear();
        }


        for (int i = 0; i < layout.texts.size(); i++) {
            shortestFlags.add(false);
            TextRegion cell = layout.texts.get(i);
            // When there are fewer paths than regions, the extra regions reuse the first path. For
            // example, with 3 regions and 2 paths, region 2 shows path 0.
            if (framePaths.size() - 1 < i) {
                addCollageCell(cell, scaleX, scaleY, framePaths.get(0), overlayFrame);
            } else {
                addCollageCell(cell, scaleX, scaleY, framePaths.get(i), overlayFrame);
            }

            if (cell.fontName == null) {
                cell.flipped.booleanValue();
            }
        }
        // Marks the clip whose overlay will carry shortest=1. It fails with an index error if
        // checkPosition is not below the size of the list.
        shortestFlags.set(checkPosition, true);

        // A tap on the empty overlay goes to isUserPaid, which does nothing in this class.
        overlayFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserPaid();
            }
        });

    }


    public void startProcessing() {
        setFrames(layouts);
    }

    public void restartProcessing() {
        beginProcessing();
    }


    /**
     * The processing flag makes repeat calls return at once until an encoder callback clears it on
     * success or failure.
     */
    public void beginProcessing() {
        if (!processing) {
            processing = true;
        } else {
            return;
        }
        if (videoViews != null && videoViews.size() > 0) {
            for (int i = 0; i < videoViews.size(); i++) {
                if (videoViews.get(i) != null) {
                    CustomVideoView videoView = videoViews.get(i);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                }
            }
        }

        // Output path for the final collage. runFfmpeg returns it to the activity on success.
        outputFile = StorageHelper.getInstance().createOutputFile(".mp4");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressViews != null) {
                    if (progressViews.size() > 0) {
                        progressViews.clear();
                    }
                }
                // The dialog's views are fetched only when this call opens the dialog. The three
                // views are then taken from progressViews by position.
                if (!((BaseActivity) getActivity()).isLoadingDialogShowing()) {
                    progressViews = ((BaseActivity) getActivity()).showLoadingDialog(false);
                }

                progressRing = (ColorfulRingProgressView) progressViews.get(0);
                statusText = (TextView) progressViews.get(1);
                percentText = (TextView) progressViews.get(2);
                if (statusText != null) {
                    statusText.setText("Initiating\nPlease Wait");
                }
                if (percentText != null) {
                    percentText.setText("0 %");
                }
                if (progressRing != null) {
                    progressRing.setPercent(0);
                }

            }
        });
        // Starts the chain at clip 0 with isFirstTime true, which resets durations and creates the
        // temp files.
        cropClip(true, layouts.get(selectedIndex), 0);
    }


    /**
     * Each channel becomes two lowercase hex digits, with a leading zero added to single digits.
     * Alpha goes last. For example, opaque red (alpha ff, red ff, green 0, blue 0) becomes
     * "0xff0000ff".
     */
    public String colorToHex(int color) {
        String alpha = Integer.toHexString(Color.alpha(color));
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }
        if (red.length() == 1) {
            red = "0" + red;
        }
        if (green.length() == 1) {
            green = "0" + green;
        }
        if (blue.length() == 1) {
            blue = "0" + blue;
        }
        return "0x" + red + green + blue + alpha;

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        backgroundColor = color;
        Log.d("color", "" + backgroundColor);
        colorPicker.setBackgroundColor(backgroundColor);
        backgroundColorHex = "" + colorToHex(backgroundColor);
        frameLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    @SneakyThrows
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("SELECTED_IMAGE")) {
            framePaths = getArguments().getStringArrayList("SELECTED_IMAGE");
        }
        videoInfos = new ArrayList<Sticker>();
        checkPosition = getArguments().getInt("checkPosition", 0);
        tempFiles = new ArrayList<>();
        progressViews = new ArrayList<>();
        shortestFlags = new ArrayList<>();
        videoEditor = com.alnorio.TextOnVideo.component.FfmpegCommandBuilder.getInstance();
        backgroundColor = ContextCompat.getColor(getActivity(), R.color.black);
        backgroundColorHex = "" + colorToHex(backgroundColor);
        videoViews = new ArrayList<>();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Frame catalog for the number of selected clips.
        FrameCatalog catalog = FrameRepository.getInstance().loadByCategory(getActivity(), framePaths.size());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(framePaths.get(0));
        int duration = Integer.parseInt(retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION));

        int width = Integer
                .parseInt(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        int height = Integer
                .parseInt(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        Log.d("Width:Height:- ", width + ":" + height);
        int rot = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rot = Integer
                    .parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        }
        // A 90 or 270 degree rotation swaps the stored size. For example, a 1920x1080 clip with
        // rotation 90 becomes width 1080 and height 1920, so it counts as portrait.
        if (rot == 90 || rot == 270) {
            int temp = width;
            width = height;
            height = temp;
        }
        retriever.release();
        // the first group is used for portrait videos
        FrameGroup group = (height > width) ? catalog.groups.get(0) : catalog.groups.get(1);
        // The layouts of the chosen group. onViewCreated shows index 0 first, and beginProcessing
        // renders the one at selectedIndex.
        layouts = group.frames;

        layoutIndex = 0;


    }

    protected void isUserPaid() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).setDoneVisible(true);
        ((BaseActivity) getActivity()).setHomeVisible(false);
        // Inflates the crop screen and binds the @BindView fields and @OnClick handler.
        // colorPicker and ivPlayPause stay null until this runs.
        View rootView = inflater.inflate(R.layout.croplayout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * On first creation layout 0 is shown. Afterwards the kept selection is rebuilt with
     * switchSelection true so the guard in onFrameSelected does not skip it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        clearPlaceholders();

        if (selectedFrame == null) {
            onFrameSelected(layouts.get(0), 0, false);
        } else {
            onFrameSelected(selectedFrame, selectedIndex, true);
        }
        frameLayout.setBackgroundColor(backgroundColor);
        colorPicker.setBackgroundColor(backgroundColor);
        isUserPaid();
        // Hands the loaded layouts to setFrames, which the base class provides.
        startProcessing();

    }

    private void clearPlaceholders() {

    }

    @Override
    public void onDestroyView() {
        isUserPaid();
        // Recycled only once and only if present. Cells keep their own blurred bitmaps in
        // cell.bitmap, which are not touched here.
        if (squareBitmap != null && !squareBitmap.isRecycled()) {
            squareBitmap.recycle();
        }
        super.onDestroyView();
    }

    /**
     * The icon follows the first video view only.
     */
    private void updatePlayIcon() {
        if (videoViews.get(0).isPlaying()) {
            ivPlayPause.setImageResource(R.mipmap.pause);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play);
        }
    }

    @OnClick({R.id.colorPicker, R.id.ivPlayPause})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlayPause:
                togglePlayback();

                break;
            case R.id.colorPicker:
                // The custom color dialog starts at the current background color, shows no presets
                // and has an alpha slider. The result comes back through onColorSelected because
                // this fragment is the listener.
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setColor(backgroundColor)
                        .setShowAlphaSlider(true)
                        .create();
                dialog.setColorPickerDialogListener(this);
                dialog.show(getActivity().getFragmentManager(), "Foo");

                break;
        }
    }

    /**
     * Toggles the first video view and then syncs the icon with its new state.
     */
    private void togglePlayback() {
        if (videoViews.get(0).isPlaying()) {
            videoViews.get(0).pause();
        } else {
            videoViews.get(0).start();
        }
        updatePlayIcon();
    }

    /**
     * Runs the final collage command. The summed clip length, scaled by 1000, is passed along with
     * it. Every callback is posted to the main thread because it touches views and the activity.
     */
    private void runFfmpeg(final StringBuilder cmd) {
        Log.d("Collage Code", cmd.toString());
        // The long literal keeps the multiplication in long arithmetic. Above 2,147,483 the int
        // product totalDurationMs * 1000 would overflow.
        FfmpegExecutor.execute(cmd.toString(), totalDurationMs * 1000L, new FfmpegCallback() {
            @Override
            public void onSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        // Clears the flag so a later beginProcessing can run, then returns the
                        // output file path as the "path" extra with RESULT_OK and closes the
                        // activity.
                        processing = false;
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("path", outputFile.toString());
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getActivity().finish();

                    }
                });
            }

            @Override
            public void onProgress(final float perc) {
                // Values above 1.0, which would show more than 100%, are dropped before any UI
                // work is posted.
                int p = (int) (perc * 100);
                if (p > 100) {
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String extra = "<b>" + (int) (perc * 100) + "%</b> ";
                        String progress = "" + Html.fromHtml(extra);
                        if (statusText != null) {
                            statusText.setText("Creating Square Crop\nPlease Wait");
                        }
                        if (percentText != null) {
                            percentText.setText("" + progress);
                        }
                        if (progressRing != null) {
                            progressRing.setPercent(perc * 100);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // Clears the flag so restartProcessing can try again, and closes the
                        // dialog. The activity stays open.
                        processing = false;
                        Toast.makeText(getActivity(), "Collage Making failed", Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Prepares one clip, at position, for the collage by passing its Sticker and target size to
     * applyTextOverlay, which writes to tempFiles[position]. Each success starts the next position
     * until the last one, which hands off to buildOverlayCommand. framePaths must hold at least
     * frame.category paths so videoInfos covers every position.
     */
    private void cropClip(final boolean isFirstTime, final Frame frame, final int position) {
        ArrayList<Point> trimSizeList = new ArrayList<>();
        if (frame != null) {
            for (int i = 0; i < frame.category; i++) {
                // Right and bottom act as the region's width and height. For example, right 300
                // and bottom 200 with borderWidth 3 give a target of 297x197.
                trimSizeList.add(new Point(frame.texts.get(i).right.intValue() - borderWidth, frame.texts.get(i).bottom.intValue() - borderWidth));
            }
        }

        // Only the first call clears the duration sum, reloads clip info, resets temp storage and
        // creates one temp file per clip. Later calls reuse these.
        if (isFirstTime) {
            totalDurationMs = 0;
            loadVideoInfos(trimSizeList);
            StorageHelper.getInstance().resetTempFiles();
            for (int i = 0; i < frame.category; i++) {
                // The total length in milliseconds is used by runFfmpeg for progress reporting.
                totalDurationMs += videoInfos.get(i).durationMs;
                tempFiles.add(StorageHelper.getInstance().createTempFile(".mp4", i));
            }
        }


        FfmpegCommandBuilder.CommandArgs args = new FfmpegCommandBuilder.CommandArgs(tempFiles.get(position).toString());
        args.offsetX = 24;
        args.offsetY = 10;

        videoEditor.applyTextOverlay(getActivity(), videoInfos.get(position), tempFiles.get(position).toString(), trimSizeList.get(position), new FfmpegCallback() {
            @Override
            public void onSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After the last clip the status changes to the collage step. Otherwise it
                        // announces the next clip. Both reset the ring and percent to zero.
                        if (position == frame.texts.size() - 1) {
                            if (statusText != null) {
                                statusText.setText("Creating Collage\nPlease Wait");
                            }
                            if (progressRing != null) {
                                progressRing.setPercent(0);
                            }
                            if (percentText == null) {
                                return;
                            }
                            percentText.setText("0 %");
                        } else {
                            if (statusText != null) {
                                statusText.setText("Editing Video\nPlease Wait");
                            }
                            if (progressRing != null) {
                                progressRing.setPercent(0);
                            }
                            if (percentText == null) {
                                return;
                            }
                            percentText.setText("0 %");
                        }
                    }
                });
                // This runs on the callback's thread, not the posted one. For example, with 3
                // regions the calls go 0 to 1 to 2, and at position 2 the test 2 <= 1 fails, so
                // the overlay command is built.
                if (position <= frame.texts.size() - 2) {
                    cropClip(false, layouts.get(selectedIndex), position + 1);
                } else {
                    buildOverlayCommand(frame);

                }
            }

            @Override
            public void onProgress(final float perc) {
                int p = (int) (perc * 100);
                if (p > 100) {
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String extra = "<b>" + (int) (perc * 100) + "%</b> ";
                        String progress = "" + Html.fromHtml(extra);
                        if (statusText != null) {
                            statusText.setText("Cropping video \nPlease Wait");
                        }
                        if (percentText != null) {
                            percentText.setText("" + progress);
                        }
                        if (progressRing != null) {
                            progressRing.setPercent(perc * 100);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        processing = false;
                        Toast.makeText(getActivity(), "Editing failed", Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Assembles the ffmpeg arguments: one input per clip, then a filter graph. The graph makes a
     * solid color base, resets each input's timestamps and scales it to its region size less the
     * border, then overlays the clips on the base one after another at each region's left and top
     * plus the border.
     */
    private void buildOverlayCommand(Frame frame) {
        StringBuilder cmd = new StringBuilder();
        for (int i = 0; i < frame.category; i++) {
            cmd.append("-i ");
            cmd.append(tempFiles.get(i).toString() + " ");
        }

        cmd.append("-filter_complex ");
        // The base canvas is the frame size plus borderWidth on each axis, filled with
        // backgroundColorHex.
        cmd.append("color=c=" + backgroundColorHex + ":s=+" + (frame.width.intValue() + borderWidth) + "x" + (frame.height.intValue() + borderWidth));
        cmd.append("[base];");
        for (int i = 0; i < frame.category; i++) {
            // Each scaled stream is labeled with its index, such as [0] and [1], for the overlay
            // chain.
            cmd.append("[" + i + ":v]" + "setpts=PTS-STARTPTS" + ",scale=" + (frame.texts.get(i).right.intValue() - borderWidth) + "x" + (frame.texts.get(i).bottom.intValue() - borderWidth) + "[" + i + "];");
        }
        String outputPad = "temp0";
        for (int i = 0; i < frame.category; i++) {
            String shortest = "";
            // A true entry adds shortest=1, which ends that overlay when its own input ends.
            // onFrameSelected sets only the checkPosition entry, so that clip alone bounds the output
            // length.
            if (shortestFlags.get(i)) {
                shortest = "shortest=1:";
            }
            Log.d("isLongest", String.valueOf(shortestFlags.get(i)) + "");
            // Labels chain the overlays. With 3 clips the graph reads [base][0] to [temp0], then
            // [temp0][1] to [temp1], then [temp1][2] unlabeled, which becomes the output. With 1
            // clip there is a single [base][0] overlay.
            if (i == 0) {
                if (i == frame.category - 1) {
                    cmd.append("[base][" + i + "]" + "overlay=" + shortest + "x=" + (frame.texts.get(i).left.intValue() + borderWidth) + ":y=" + (frame.texts.get(i).top.intValue() + borderWidth));
                } else {
                    cmd.append("[base][" + i + "]" + "overlay=" + shortest + "x=" + (frame.texts.get(i).left.intValue() + borderWidth) + ":y=" + (frame.texts.get(i).top.intValue() + borderWidth) + "[" + outputPad + "];");
                }
            } else {
                if (i == frame.category - 1) {
                    cmd.append("[" + outputPad + "][" + i + "]" + "overlay=" + shortest + "x=" + (frame.texts.get(i).left.intValue() + borderWidth) + ":y=" + (frame.texts.get(i).top.intValue() + borderWidth));

                } else {
                    cmd.append("[" + outputPad + "][" + i + "]" + "overlay=" + shortest + "x=" + (frame.texts.get(i).left.intValue() + borderWidth) + ":y=" + (frame.texts.get(i).top.intValue() + borderWidth) + "[temp" + i + "];");
                    outputPad = "temp" + i;
                }
            }
        }
        // Video is encoded with libx264 at the ultrafast preset and CRF 15. The audio stream is
        // copied without re-encoding.
        cmd.append(" -c:v ").append("libx264 ")
                .append("-preset ").append("ultrafast ")
                .append("-crf ").append("15 ")
                .append("-c:a ").append("copy ")
                .append(outputFile.toString());

        runFfmpeg(cmd);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A saved position is applied only if it fits within the view's duration, and only to the
        // first view, because seekPosition is zeroed once it is used.
        resumed = false;
        if (videoViews != null && videoViews.size() > 0) {
            for (int i = 0; i < videoViews.size(); i++) {
                CustomVideoView videoView = videoViews.get(i);
                if (seekPosition != 0) {
                    if (videoView.getDuration() >= seekPosition) {
                        videoView.seekTo(seekPosition);
                    }
                    seekPosition = 0;
                }

            }
            updatePlayIcon();
        }
    }

    @Override
    public void onPause() {
        // Each iteration overwrites seekPosition, so after the loop it holds the last view's
        // position.
        super.onPause();
        if (videoViews != null && videoViews.size() > 0) {
            for (int i = 0; i < videoViews.size(); i++) {
                seekPosition = videoViews.get(i).getCurrentPosition();
                videoViews.get(i).pause();

            }
        }
    }

    /**
     * For each clip this records the duration in milliseconds, the rotation-corrected size and a
     * thumbnail. trimSizeList needs an entry for every path index.
     */
    private void loadVideoInfos(ArrayList<Point> trimSizeList) {
        int duration;
        if (videoInfos != null && videoInfos.size() > 0) {
            videoInfos.clear();
        }
        // Reads metadata for each selected path in order. Each retriever is released before the
        // next one opens.
        for (int i = 0; i < framePaths.size(); i++) {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(framePaths.get(i));
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rot = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //noinspection ResourceType
                rot = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            // Stored sizes are rotation-corrected. For example, a 1280x720 clip with rotation 270
            // is stored as 720x1280.
            if (rot == 90 || rot == 270) {
                int temp = width;
                width = height;
                height = temp;
            }
            Bitmap thumb = null;
            // getFrameAtTime takes microseconds. Clips of at least 1000 ms use 900, shorter clips
            // use 100, and the nearest sync frame is returned.
            if (duration >= 1000) {
                thumb = retriever.getFrameAtTime(900, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } else {
                thumb = retriever.getFrameAtTime(100, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Uses the target size at the same index, so trimSizeList must have at least as many
            // entries as there are paths.
            StorageHelper.getInstance().saveThumbnail(thumb, trimSizeList.get(i).x, trimSizeList.get(i).y);

            videoInfos.add(new Sticker(framePaths.get(i), duration, width, height, rot, thumb));

        }
    }


    /**
     * Adds one preview cell: a frame-sized box at the region's scaled position and size, holding a
     * ShapedFrameLayout with a blurred first frame under a video view. The view is appended to
     * videoViews and the cell becomes selectedCell.
     */
    private void addCollageCell(TextRegion cell, float scaleX, float scaleY, String path, FrameLayout container) {
        int width = (int) (cell.right * scaleX);
        int height = (int) (cell.bottom * scaleY);

        FrameLayout.LayoutParams cellParam = new FrameLayout.LayoutParams(width, height);
        FrameLayout layoutOne = new FrameLayout(getActivity());
        layoutOne.setX(cell.left * scaleX);
        layoutOne.setY(cell.top * scaleY);
        layoutOne.setLayoutParams(cellParam);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ShapedFrameLayout cellView = new ShapedFrameLayout(cell, getActivity());
        cellView.setLayoutParams(params);
        Bitmap bitmap;
        if (firstFrame) {
            firstFrame = false;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The frame is scaled to the cell and blurred, and then the original frame is
            // recycled.
            Bitmap scaled = BitmapScaler.scaleBitmap(bitmap, cellParam.width, cellParam.height);

            Bitmap workingBitmap = ImageBlur.blurBitmap(getActivity(), scaled);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The blurred image is sized to cover the cell. For example, a 400x300 image in a
            // 300x300 cell is landscape, so newH is 300 and newW is 400. That does not fall below
            // 300, so it is kept.
            float ratio = (float) workingBitmap.getWidth() / workingBitmap.getHeight();
            float newW, newH;
            if (workingBitmap.getWidth() > workingBitmap.getHeight()) {
                newH = cellParam.height;
                newW = (newH * ratio);
                if (newW < cellParam.width) {
                    newW = cellParam.width;
                    newH = newW / ratio;
                }
            } else {
                newW = cellParam.width;
                newH = newW / ratio;
                if (newH < cellParam.height) {
                    newH = cellParam.height;
                    newW = newH * ratio;
                }
            }

            // Enlarged by 20% and centered. For example, 400x300 becomes 480x360, drawn at x =
            // (300-480)/2 = -90 and y = (300-360)/2 = -30.
            newW *= 1.2f;
            newH *= 1.2f;

            float x = (cellParam.width - newW) / 2;
            float y = (cellParam.height - newH) / 2;
            int img_width = (int) newW;
            int img_height = (int) newH;
            Bitmap image = Bitmap.createScaledBitmap(workingBitmap, img_width, img_height, true);
            Bitmap targetBitmap = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
            targetBitmap.eraseColor(Color.WHITE);

            Bitmap newBitmap = Bitmap.createScaledBitmap(targetBitmap, cellParam.width, cellParam.height, true);
            Bitmap mutableBitmap = newBitmap.copy(newBitmap.getConfig(), true);

            Canvas canvas = new Canvas(mutableBitmap);
            Paint paint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            // SRC_IN draws the image only where the destination has alpha. The target was erased
            // to opaque white, so the whole cell is covered and the overflow is cropped.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(image, x, y, paint);
            image.recycle();
            squareBitmap = mutableBitmap;
        }
        // Flipped cells set the video path directly, without calling prepareVideo. Both branches
        // layer the still under the video.
        if (cell.flipped) {
            CustomVideoView cellVideo = new CustomVideoView(getActivity());
            ImageView cellImage = new ImageView(getActivity());
            cellImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap scaled = BitmapScaler.scaleBitmap(bitmap, cellParam.width, cellParam.height);
            Bitmap blurredBitmap = ImageBlur.blurBitmap(getActivity(), scaled);
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoParams.gravity = Gravity.CENTER;
            cellVideo.setLayoutParams(videoParams);
            cellImage.setLayoutParams(imageParams);
            cellVideo.setPlayPauseListener(playPauseListener);
            cellVideo.setOnPreparedListener(preparedListener);
            cellVideo.setOnCompletionListener(completionListener);
            cellVideo.requestFocus();

            cellVideo.setVideoPath(path);
            cellVideo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        onClick(ivPlayPause);
                    }
                    return true;
                }
            });

            cell.attachVideo(path, cellVideo);
            selectedCell = cell;
            cell.bitmap = blurredBitmap;
            cellImage.setImageBitmap(blurredBitmap);
            videoViews.add(cellVideo);
            // The image is added first, so the blurred still sits behind the video view.
            cellView.addView(cellImage);
            cellView.addView(cellVideo);
            layoutOne.addView(cellView);
            container.addView(layoutOne);
        } else {
            CustomVideoView cellVideo = new CustomVideoView(getActivity());
            ImageView cellImage = new ImageView(getActivity());
            cellImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.attachVideo(path, cellVideo);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap scaled = BitmapScaler.scaleBitmap(bitmap, cellParam.width, cellParam.height);

            cell.bitmap = ImageBlur.blurBitmap(getActivity(), scaled);

            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoParams.gravity = Gravity.CENTER;
            cellVideo.setLayoutParams(videoParams);
            cellImage.setLayoutParams(imageParams);
            cellVideo.setPlayPauseListener(playPauseListener);
            cellVideo.setOnPreparedListener(preparedListener);
            cellVideo.setOnCompletionListener(completionListener);
            cellVideo.requestFocus();
            // prepareVideo pauses the view, loads the cell's path and installs the tap listener.
            prepareVideo(cell);
            cell.attachVideo(path, cellVideo);
            selectedCell = cell;
            cellImage.setImageBitmap(cell.bitmap);
            videoViews.add(cellVideo);
            cellView.addView(cellImage);
            cellView.addView(cellVideo);
            layoutOne.addView(cellView);

            container.addView(layoutOne);

        }


    }

    /**
     * The cell most recently added by addCollageCell.
     */
    private TextRegion selectedCell;

    /**
     * Records the tapped index while not locked. Index 0 also reapplies the current background
     * color to the preview frame.
     */
    private FrameClickListener selectListener = new FrameClickListener() {
        @Override
        public void onFrameClick(Object view, int index) {
            if (!locked) {
                selectedIndex2 = index;
                if (selectedIndex2 == 0) {
                    frameLayout.setBackgroundColor(backgroundColor);
                }

            }
        }
    };
    boolean locked = false;
    int pageIndex = 0;
    int selectedIndex2 = 0;
    /**
     * Sum of the clip durations in milliseconds, rebuilt on the first cropClip call.
     */
    int totalDurationMs = 0;
}
