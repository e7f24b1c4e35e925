/*
 * Plays a chosen video, lets the user place draggable, styled text overlays on it, pick a trim
 * range on a timeline, and export the result by building an ffmpeg drawtext command. onCreate
 * reads the video path and picks screen-size scale factors, and onViewCreated reads metadata,
 * sizes the frame after layout, and wires the player, popups and timeline. Once the player is
 * prepared, durationMs and the trim range are set. FrameHandler then polls updateTimeline while
 * playing, and that drives onPlaybackTick, which stops at the range end and shows each text only
 * within its own seconds. saveVideo turns every overlay's style and on-screen position into a
 * drawtext filter, cuts the range with -ss/-to, and runFfmpegCommand reports progress through the
 * host's loading dialog. The trim range, durationMs and the text view stored as the tools popup's
 * tag are the state shared across these paths.
 */
package com.alnorio.TextOnVideo.ui;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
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
import android.widget.Toast;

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
import com.alnorio.TextOnVideo.frame.TextStyle;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnProgressVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;
import life.knowledge4.videotrimmer.utils.BackgroundExecutor;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;
import life.knowledge4.videotrimmer.utils.UiThreadExecutor;
import life.knowledge4.videotrimmer.view.ProgressBarView;
import life.knowledge4.videotrimmer.view.RangeSeekBarView;
import life.knowledge4.videotrimmer.view.TimeLineView;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import processing.FfmpegCallback;
import processing.FfmpegExecutor;

public class MainFrag extends Fragment {

    /**
     * Bundle key written by createArgs and read back in onCreate.
     */
    private static final String KEY_VIDEO_PATH = "pathVid";
    /**
     * What-code of the messages FrameHandler sends to itself while the video keeps playing.
     */
    private static final int WHAT_UI_REFRESH = 0;
    /**
     * What-code of the message togglePlayback sends to start the polling loop; pausing paths
     * remove pending messages of this code.
     */
    private static final int WHAT_PLAYBACK = 2;
    /**
     * Delay in milliseconds between polling ticks.
     */
    private static final long UI_REFRESH_INTERVAL = 10;
    /**
     * Label card that follows the playhead thumb; it is shown when a drag starts and hidden when
     * the drag ends.
     */
    @BindView(R.id.timeLayout)
    CardView timeLayout;
    @BindView(R.id.timeText)
    View mTimeInfoContainer;
    /**
     * Created on first use in showFontSheet and reused after that.
     */
    private FontsBottomSheet fontsSheet;
    private StyleBottomSheet styleSheet;
    String videoPathToLoad;
    /**
     * The open text dialog; together with editText it lets a font picked from the sheet be written
     * back into the dialog and the dialog reopened. Done clears both.
     */
    private AlertDialog editDialog;
    /**
     * Registered in setupVideoView; both callbacks are empty, so the play/pause icon is kept
     * current by explicit updatePlayPauseIcon calls.
     */
    private CustomVideoView.PlayPauseListener playPauseListener = new CustomVideoView.PlayPauseListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }
    };
    /**
     * AdHelper singleton, used here for dp/px/sp conversion and display metrics as well as ads.
     */
    AdHelper displayHelper;
    /**
     * Views of the host's loading dialog, assigned in saveVideo and updated by ffmpeg progress;
     * they stay null until the first save, so each use is null-checked.
     */
    TextView statusText, percentText;
    ColorfulRingProgressView progressRing;
    @BindView(R.id.cont)
    RelativeLayout cont;
    /**
     * Receives progress both as element 1 of progressListeners and as a listener on the range bar.
     */
    @BindView(R.id.timeVideoView)
    ProgressBarView mVideoProgressIndicator;
    @BindView(R.id.textSize)
    TextView mTextSize;
    @BindView(R.id.textTimeSelection)
    TextView mTextTimeFrame;
    @BindView(R.id.textTime)
    TextView mTextTime;
    @BindView(R.id.currentTime)
    TextView currentTime;
    /**
     * Two-thumb trim bar; thumb index 0 is the range start and index 1 the end, with values as
     * percent of durationMs.
     */
    @BindView(R.id.timeLineBar)
    RangeSeekBarView mRangeSeekBarView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.timeLineView)
    TimeLineView mTimeLineView;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    /**
     * Playhead seek bar; its progress is treated as thousandths of durationMs by setProgressForMs
     * and every progress-to-ms conversion.
     */
    @BindView(R.id.handlerTop)
    SeekBar mHolderTopView;
    /**
     * Subtracted from videoScaleX/Y when saveVideo maps overlay positions into video pixels;
     * onCreate overwrites both per screen-size bucket.
     */
    double xOffsetRatio = .05;
    double yOffsetRatio = .10;
    @BindView(R.id.textsCont)
    FrameLayout textsCont;
    /**
     * Multiplies overlay text size on export (fontSize = textSize * scaleFactor / videoScaleX);
     * set by onCreate's screen-size buckets.
     */
    private float scaleFactor = 1.0f;
    /**
     * Input field of the open edit dialog; setTextFont changes its typeface and its tag, which
     * carries the font asset path to Done.
     */
    private EditText editText;
    /**
     * True when the font sheet was opened from the edit dialog's Font button; setTextFont then
     * targets the dialog instead of the selected overlay.
     */
    private boolean fromFontDialog;
    // Ad Unit
    @BindView(R.id.adView)
    AdView adView;
    /**
     * Created in onCreate; used for the delayed tools popup, ffmpeg callbacks, and the back-press
     * reset.
     */
    private Handler handler;
    @BindView(R.id.videoView)
    CustomVideoView videoView;
    /**
     * Playback position saved in onPause and restored in onResume, which then sets it back to 0 so
     * it applies once.
     */
    private int resumePosition;
    String defaultTextColor = "0x11111111";
    String clearColor = "0x00000000";

    @BindView(R.id.flMain)
    CardView flMain;
    /**
     * Asset path of the first font in FontList, passed to Typeface.createFromAsset and used for
     * new texts.
     */
    private String defaultFont;
    /**
     * Source video path; it comes from the arguments and loadVideo can replace it.
     */
    private String videoPath;
    /**
     * playerVolume is applied to the player in onPrepared; onCreate sets it to 0, so the preview
     * starts at volume 0.
     */
    private float volume, playerVolume;
    private boolean looping;
    /**
     * One Toast reused for every back press.
     */
    private Toast toast;
    /**
     * Set by the first back press; a second press while it is still true leaves the page, and
     * resetBackPressed clears it 2 s later.
     */
    private boolean backPressed;
    /**
     * The tools popup's content view carries the selected CustomTextView as its tag;
     * getSelectedText reads it.
     */
    private PopupWindow toolsPopup, addTextPopup;
    /**
     * True at start and after playback reaches rangeEndMs; the next play seeks to rangeStartMs
     * first and then clears it.
     */
    private boolean restartFromStart = true;
    /**
     * Measured size of flMain after its first layout; null until then, and reused by loadVideo
     * when it is asked to resize.
     */
    private Point viewSize;
    /**
     * Video size from metadata, swapped for 90/270 degree rotation so it matches the displayed
     * orientation.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Player duration in ms, set in onPrepared; it stays 0 until then, and setProgressForMs and
     * updateTimeline return early on 0.
     */
    private int durationMs = 0;
    /**
     * Length of the trim range in ms; saveVideo widens the range to at least 1 s when this is
     * shorter.
     */
    private int selectedDurationMs = 0;
    private boolean stoppedFlag;
    /**
     * Trim range in ms of the source; the playhead is clamped to it, playback stops at its end,
     * and export cuts to it.
     */
    private int rangeStartMs = 0;
    private int rangeEndMs = 0;
    boolean processing = false;
    /* Resets the backPressed flag */
    private Runnable resetBackPressed = new Runnable() {
        @Override
        public void run() {
            backPressed = false;
        }
    };

    private StorageHelper storageHelper;
    private MediaPlayer mediaPlayer;
    /**
     * Copy of the metadata duration, which MediaMetadataRetriever reports in milliseconds;
     * initRange compares it with the player's duration.
     */
    private int originalDuration;
    /**
     * Order matters: element 0 forwards to onPlaybackTick and element 1 is
     * mVideoProgressIndicator, which updateTimeline reads by index.
     */
    private List<OnProgressVideoListener> progressListeners;
    /**
     * Holds the metadata duration in milliseconds despite its name; the time tool divides it by
     * 1000 to get seconds.
     */
    private int videoDurationSec;
    /**
     * Views returned by the host's showLoadingDialog, read by index in saveVideo.
     */
    private ArrayList<View> overlayViews;
    private AdRequest adRequest;
    /**
     * Holds the fragment through a WeakReference so queued ticks don't keep it reachable;
     * handleMessage returns once the fragment is gone.
     */
    private final FrameHandler frameHandler = new FrameHandler(this);
    float defaultSizeRatio = .50f;
    /**
     * Display size over video pixel size, computed by fitToBounds and used by saveVideo to map
     * overlay sizes and positions into video pixels.
     */
    float videoScaleX = 1, videoScaleY = 1;
    float aspectRatio = 1;
    /**
     * Hands the prepared player to the view, applies playerVolume and starts playback. durationMs
     * must be read before initRange, which divides by it, and before the labels that show it. Any
     * exception is printed and dropped, which leaves the timeline unset.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            try {
                videoView.setMediaPlayer(player);
                videoView.setVolume(playerVolume);
                videoView.start();
                durationMs = videoView.getDuration();
                initRange();
                updateTimeFrameText();
                updateTimeLabels(0);
                updatePlayPauseIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * When playback ends, rewinds the view to the range start and refreshes the icon; the
     * mediaPlayer branch runs only if that field has been set.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
            videoView.seekTo(rangeStartMs);
            updatePlayPauseIcon();
        }
    };

    /**
     * Fits the video size into bounds while keeping its aspect ratio, first filling the width and
     * then the height if it would overflow. Example: 1920x1080 in 1000x800 gives 1000x562 and
     * scale 0.52; 1080x1920 in 1000x800 gives 450x800. As side effects it stores aspectRatio and
     * the videoScale fields that export depends on.
     */
    private Point fitToBounds(Point p, Point bounds) {
        float rw, rh;
        float videoWidth = p.x;
        float videoHeight = p.y;
        final float scaleW = videoWidth / videoHeight;
        aspectRatio = scaleW;
        rh = bounds.x / scaleW;
        rw = bounds.x;

        if (rh > bounds.y) {
            rh = bounds.y;
            rw = rh * scaleW;
        }

        videoScaleX = rw / videoWidth;
        videoScaleY = rh / videoHeight;
        Log.d("ViewWidth:ViewHeight- ", rw + ":" + rh);
        Log.d("VideoWid:VideoHeig- ", videoWidth + ":" + videoHeight);

        return new Point((int) rw, (int) rh);
    }

    /**
     * Only videoPath is put into the bundle, under KEY_VIDEO_PATH, which onCreate reads back.
     */
    public static Bundle createArgs(String videoPath, String newPath) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_PATH, videoPath);
        return args;
    }

    /**
     * Applies a thumb move in percent. For example, durationMs 60000 and start thumb at 25 give
     * rangeStartMs 15000 and seek the view there; the end thumb only updates rangeEndMs. The
     * playhead then jumps to the range start and the range length is recomputed.
     */
    private void setRangePercent(int index, float percent) {
        switch (index) {
            case 0:
                rangeStartMs = (int) (durationMs * percent / 100f);
                videoView.seekTo(rangeStartMs);
                break;
            case 1:
                rangeEndMs = (int) (durationMs * percent / 100f);
                break;
        }
        setProgressForMs(rangeStartMs);
        updateTimeFrameText();
        selectedDurationMs = rangeEndMs - rangeStartMs;
    }

    /**
     * Converts playhead progress to ms, e.g. 100 of 60000 ms gives 6000. Only user drags are
     * clamped: with range 10000..30000 that becomes 10000 and the thumb is moved back. Changes
     * made by code pass through unchanged.
     */
    private void seekWithinRange(int progress, boolean fromUser) {
        int ms = (int) (durationMs * progress / 1000L);

        if (fromUser) {
            // Clamp user seeking within trim range
            if (ms < rangeStartMs) {
                ms = rangeStartMs;
                setProgressForMs(ms);
            } else if (ms > rangeEndMs) {
                ms = rangeEndMs;
                setProgressForMs(ms);
            }
            updateTimeLabels(ms);
        }
    }

    /**
     * Shows the alignment on the button and previews it in the input's gravity; any value other
     * than the three listed changes neither.
     */
    private void applyAlignment(Button button, final CustomTextView.Alignment updatedTextAlign, EditText tv) {
        if (updatedTextAlign == CustomTextView.Alignment.ALIGN_LEFT) {
            button.setText(R.string.alignLeft);
            tv.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (updatedTextAlign == CustomTextView.Alignment.ALIGN_CENTER) {
            button.setText(R.string.alignCenter);
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (updatedTextAlign == CustomTextView.Alignment.ALIGN_RIGHT) {
            button.setText(R.string.alignRight);
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
    }

    /**
     * Runs when the user releases the playhead: stops the polling loop, pauses, seeks to the
     * thumb's ms and refreshes only the progress indicator.
     */
    private void seekToProgress(SeekBar seekBar) {
        frameHandler.removeMessages(WHAT_PLAYBACK);
        videoView.pause();
        updatePlayPauseIcon();
        long ms = durationMs * seekBar.getProgress() / 1000L;
        videoView.seekTo((int) ms);
        updateTimeLabels((int) ms);
        updateTimeline(false);
    }

    /**
     * Colors a seek bar. On API 21+ the same color is given to the four listed state sets (the
     * empty set matches every state) with a black track background; older versions apply an SRC_IN
     * color filter to the drawables.
     */
    private void tintSeekBar(SeekBar seekBar, int color) {
        // Update background/progress colors
        // Use ColorStateList tints on v21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[] colors = new int[]{color, color, color, color};
            int[][] states = new int[4][];
            states[0] = new int[]{android.R.attr.state_enabled};
            states[1] = new int[]{android.R.attr.state_pressed};
            states[2] = new int[]{-android.R.attr.state_enabled};
            states[3] = new int[]{};

            ColorStateList backgroundTintList = new ColorStateList(states, new int[]{Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK});
            ColorStateList colorStateList = new ColorStateList(states, colors);

            seekBar.setProgressBackgroundTintList(backgroundTintList);
            seekBar.setProgressTintList(colorStateList);
            seekBar.setThumbTintList(colorStateList);
        } else {
            // Otherwise simply color the image
            seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Lets the user drag the text. A drag hides both popups, and a tap without a drag toggles the
     * tools popup for this view. Each move stores the new position on the view; export reads the
     * on-screen location instead.
     */
    private void attachDragListener(final CustomTextView tv) {
        MultiTouchListener touchListener = new MultiTouchListener();
        touchListener.setListener(new MultiTouchListener.TouchListener() {

            @Override
            public void onMoveStarted() {
                dismissAddPopup();
                dismissToolsPopup();
            }

            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onTouchUp() {

                dismissAddPopup();
                if (toolsPopup.isShowing()) {
                    dismissToolsPopup();
                } else showToolsPopup(tv);
            }

            @Override
            public void onPositionChanged(int x, int y) {
                tv.setPositionX(x);
                tv.setPositionY(y);
                Log.d("positionX:positionY", x + ":" + y);
            }
        });

        tv.setOnTouchListener(touchListener);
    }

    /**
     * Copies in 1 KB chunks until read returns -1; closing both streams is left to the caller.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /*
     * Add Or Update Text
     * */
    private void addOrUpdateText(String text, CustomTextView.Alignment alignment, String font, boolean update) {
        CustomTextView tv = null;
        if (update) {
            tv = getSelectedText();
        } else {
            tv = new CustomTextView(getActivity());
            tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            tv.setTextSize(30);
            int padding = displayHelper.dpToPx(getActivity(), 10f);
            tv.setPadding(padding, padding, padding, padding);
            textsCont.addView(tv);
            tv.setStartTime(0);

            tv.setStopTime(durationMs / 1000);
            // Runs in the same pass as addView, before the container has laid the new view out.
            Point center = getPointInGroup(tv, textsCont);
            tv.setPositionX(center.x);
            tv.setPositionY(center.y);
            Log.d("positionX:positionY", center.x + ":" + center.y);
        }

        tv.setGravity(alignment);
        tv.setTextColor(Color.BLACK);
        tv.setShadowColor(Color.WHITE);
        tv.setTypeface(font);
        tv.setText(text);
        tv.setLines(1);
        tv.setMaxLines(1);
        // Any text on screen enables saving; clearAllTexts and removing the last text disable it
        // again.
        ivSave.setEnabled(true);
        // Only new views get a listener; an updated view keeps its existing one.
        if (!update) attachDragListener(tv);
        final CustomTextView finalTv = tv;
        // After 500 ms the tools popup opens, anchored to the view and shifted left by half its
        // width.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToolsPopup(finalTv);
            }
        }, 500);
    }

    /**
     * Opens the edit dialog prefilled with text, font and alignment. The alignment button cycles
     * left, center, right, left. Each date button appends a space and its date string, and Done
     * trims the result and ignores it if empty. An empty initial text means Done adds a new
     * overlay; otherwise it updates the selected one.
     */
    private void showTextEditDialog(final String text, String initialFont, final CustomTextView.Alignment initialAlignment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme);
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_text, null, false);

        final EditText input = parent.findViewById(R.id.editText);
        final Button changeAlign = parent.findViewById(R.id.btnAlign);
        final Button date0 = parent.findViewById(R.id.date0);
        final Button date1 = parent.findViewById(R.id.date1);
        final Button date2 = parent.findViewById(R.id.date2);
        final Button date3 = parent.findViewById(R.id.date3);

        final int year = calendar.get(Calendar.YEAR);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int month = calendar.get(Calendar.MONTH);
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The four buttons show today's date in the patterns MM/dd/yyyy, MMM dd, yyyy, MMMM dd,
        // yyyy and EEEE, MMMM dd, yyyy.
        final Date date = new Date();
        String curDate = (String) android.text.format.DateFormat.format("EEEE", date);
        String day_ = (String) android.text.format.DateFormat.format("dd", date);
        String monthWord = (String) android.text.format.DateFormat.format("MMM", date);
        String month_ = (String) android.text.format.DateFormat.format("MMMM", date);
        String monthNumber = (String) android.text.format.DateFormat.format("MM", date);
        String year_ = (String) android.text.format.DateFormat.format("yyyy", date);

        final String formattedDateFirst = monthNumber + "/" + day_ + "/" + year_;
        final String formattedDateSecond = monthWord + " " + day_ + ", " + year_;
        final String formattedDateThird = month_ + " " + day_ + ", " + year_;
        final String formattedDateFourth = curDate + ", " + month_ + " " + day_ + ", " + year_;

        date0.setText(formattedDateFirst);
        date1.setText(formattedDateSecond);
        date2.setText(formattedDateThird);
        date3.setText(formattedDateFourth);

        input.setText(text);
        // The font string is an asset path; storing it as the input's tag lets Done and
        // setTextFont carry the chosen font.
        final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), initialFont);
        input.setTypeface(typeface);
        input.setTag(initialFont);


        applyAlignment(changeAlign, initialAlignment, input);
        // A one-element array, because the click listener must change a value that anonymous
        // classes can only capture as effectively final.
        final CustomTextView.Alignment[] updatedTextAlign = new CustomTextView.Alignment[1];
        updatedTextAlign[0] = initialAlignment;

        changeAlign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (updatedTextAlign[0] == CustomTextView.Alignment.ALIGN_LEFT)
                    updatedTextAlign[0] = CustomTextView.Alignment.ALIGN_CENTER;
                else if (updatedTextAlign[0] == CustomTextView.Alignment.ALIGN_CENTER)
                    updatedTextAlign[0] = CustomTextView.Alignment.ALIGN_RIGHT;
                else if (updatedTextAlign[0] == CustomTextView.Alignment.ALIGN_RIGHT)
                    updatedTextAlign[0] = CustomTextView.Alignment.ALIGN_LEFT;

                applyAlignment(changeAlign, updatedTextAlign[0], input);
            }
        });

        date0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends with a leading space, so on an empty input the text starts with a space,
                // which Done's trim removes.
                String currentString = input.getText().toString() + " " + date0.getText();
                input.setText(currentString);
            }
        });

        date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentString = input.getText().toString() + " " + date1.getText();
                input.setText(currentString);
            }
        });

        date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentString = input.getText().toString() + " " + date2.getText();
                input.setText(currentString);
            }
        });

        date3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentString = input.getText().toString() + " " + date3.getText();
                input.setText(currentString);
            }
        });

        builder.setView(parent);

        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing both references first stops restoreEditDialog and setTextFont from
                // reopening a finished dialog.
                editText = null;
                editDialog = null;
                String newText = input.getText().toString().trim();
                if (TextUtils.isEmpty(newText)) return;
                String font = (String) input.getTag();

                // No initial text means a new text is being added
                if (TextUtils.isEmpty(text)) addOrUpdateText(newText, updatedTextAlign[0], font, false);
                else addOrUpdateText(newText, updatedTextAlign[0], font, true);
            }
        });

        builder.setNegativeButton(R.string.font, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // AlertDialog closes on any button click; the kept editDialog reference lets
                // setTextFont or restoreEditDialog show it again after a font is picked.
                showFontSheet(true);
            }
        });

        // Create and show dialog
        editDialog = builder.create();
        editText = input;

        // Must be requested before show.
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        editDialog.show();
    }

    /*
     * Run Ffmpeg command with the generated command*/
    private void runFfmpegCommand(final List cmd, final String outputPath) {
        // The raw List is converted to the String[] that FfmpegExecutor expects.
        final String[] command = (String[]) cmd.toArray(new String[cmd.size()]);

        Log.d("Collage Code", command.toString());

        // The second argument is the length of the exported range (in ms) times 1000. Progress
        // callbacks post UI updates to the main thread, and values above 100% are dropped.
        FfmpegExecutor.execute(command, (rangeEndMs - rangeStartMs) * 1000L, new FfmpegCallback() {
            @Override
            public void onProgress(final float progress) {
                // Progress arrives as a fraction, so 0.42 becomes 42.
                int ivalue = (int) (progress * 100);


                if (ivalue > 100) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appending the Spanned to a string keeps only its characters, so the
                        // label gets plain text such as "42% ".
                        String perc = "" + Html.fromHtml("<b>" + (int) (progress * 100) + "%</b> ");

                        if (statusText != null)
                            statusText.setText("Creating Video\nPlease Wait");

                        if (percentText != null)
                            percentText.setText("" + perc);

                        if (progressRing != null)
                            progressRing.setPercent(progress * 100);

                    }
                });
            }

            @Override
            public void onSuccess() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be gone by the time the success is reported.
                        if (getActivity() == null) return;
                        // Clears the flag, closes the loading dialog, opens DoneFrag with the
                        // output path, then tells the host that a video was saved.
                        processing = false;
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                        ((BaseActivity) getActivity()).startSubActivity(DoneFrag.class.getName(), DoneFrag.newArguments(outputPath));
                        ((BaseActivity) getActivity()).onVideoSaved();
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // On failure, only a toast and closing the dialog follow; the output file
                        // path is not reported.
                        processing = false;
                        Toast.makeText(getActivity(), "Video Creating failed", Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Reads duration (ms), width, height and rotation from the file; rotation is read only on API
     * 17+ and is 0 otherwise. A 1920x1080 file with rotation 90 is stored as 1080x1920.
     * Integer.parseInt throws if a key has no value, and nothing here catches it.
     */
    private void loadVideoMetadata() {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(videoPath);

        videoDurationSec = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        originalDuration = videoDurationSec;
        videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotation = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } else rotation = 0;

        if (rotation == 90 || rotation == 270) {
            int width = videoWidth;
            videoWidth = videoHeight;
            videoHeight = width;
        }
        try {
            // In the try because release declares IOException on newer API levels.
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the player and the thumbnail timeline at videoPath and registers the play, prepared
     * and completion listeners. Failures are only logged, so the view then stays unprepared and
     * durationMs stays 0.
     */
    private void setupVideoView() {
        try {
            videoView.setVideoPath(videoPath);
            mTimeLineView.setVideo(Uri.fromFile(new File(videoPath)));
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
     * If the player's duration is at least the metadata duration, centers a window of the metadata
     * length inside it. Durations 10040 and 10000 give range 20..10020 and thumbs 0 and 99.
     * Otherwise the range is the whole clip and the thumbs are left as they are.
     * selectedDurationMs is set to the whole duration, not the range length.
     */
    private void initRange() {
        if (durationMs >= originalDuration) {
            rangeStartMs = (durationMs / 2) - (originalDuration / 2);
            rangeEndMs = (durationMs / 2) + (originalDuration / 2);
            mRangeSeekBarView.setThumbValue(0, (rangeStartMs * 100) / durationMs);
            mRangeSeekBarView.setThumbValue(1, (rangeEndMs * 100) / durationMs);
        } else {
            rangeStartMs = 0;
            rangeEndMs = durationMs;
        }
        setProgressForMs(rangeStartMs);
        videoView.seekTo(rangeStartMs);
        selectedDurationMs = durationMs;

        mRangeSeekBarView.initMaxWidth();
    }

    /**
     * Called when a range thumb is released.
     */
    private void pausePlayback() {
        frameHandler.removeMessages(WHAT_PLAYBACK);
        videoView.pause();
        updatePlayPauseIcon();
    }

    private void updatePlayPauseIcon() {
        if (videoView.isPlaying()) ivPlayPause.setImageResource(R.mipmap.pause);
        else ivPlayPause.setImageResource(R.mipmap.play);

    }

    /**
     * Pausing stops the polling loop by removing the pending WHAT_PLAYBACK message. Playing seeks
     * to the range start first when restartFromStart is set, queues the first polling message and
     * starts the view.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            frameHandler.removeMessages(WHAT_PLAYBACK);
        } else {
            if (restartFromStart) {
                restartFromStart = false;
                videoView.seekTo(rangeStartMs);
            }

            frameHandler.sendEmptyMessage(WHAT_PLAYBACK);
            videoView.start();
        }
        updatePlayPauseIcon();
    }

    /**
     * Returns the view last passed to showToolsPopup; null before any popup has been shown. The
     * tag is not cleared on dismiss or when the view is removed.
     */
    private CustomTextView getSelectedText() {
        return (CustomTextView) toolsPopup.getContentView().getTag();
    }

    /**
     * Removes every overlay, closes both popups and disables saving.
     */
    private void clearAllTexts() {
        textsCont.removeAllViews();
        dismissAddPopup();
        dismissToolsPopup();
        ivSave.setEnabled(false);
    }

    /**
     * Builds both popups once. The add popup opens an empty left-aligned edit dialog in the
     * default font. The tools popup's seek panels start hidden and are shown per tool by
     * onToolsClickListener. Its width is the screen width / 1.3, e.g. 1080 px gives 831.
     */
    private void setupToolsPopup() {
        // Add text popup
        View addTextView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_text, null);
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAddPopup();
                showTextEditDialog("", defaultFont, CustomTextView.Alignment.ALIGN_LEFT);
            }
        });

        addTextPopup = new PopupWindow(addTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Tools Popup
        final View parent = LayoutInflater.from(getActivity()).inflate(R.layout.popup_tools, null);
        final View tvText = parent.findViewById(R.id.tvText);
        final View tvFont = parent.findViewById(R.id.tvFont);
        final View tvStyle = parent.findViewById(R.id.tvStyle);
        final View tvSize = parent.findViewById(R.id.tvSize);
        final View tvTime = parent.findViewById(R.id.tvTime);
        final View tvTilt = parent.findViewById(R.id.tvTilt);
        final View tvRemove = parent.findViewById(R.id.tvRemove);
        final View contSeekBar = parent.findViewById(R.id.contSeekBar);
        final View contTimeSeek = parent.findViewById(R.id.timeSeekBar);

        final SeekBar sb = parent.findViewById(R.id.sbSeek);
        final RangeSeekBar timeSeek = parent.findViewById(R.id.sbTimeSeek);
        final TextView seekValue = parent.findViewById(R.id.tvSeekValue);

        tintSeekBar(sb, Color.WHITE);
        contSeekBar.setVisibility(View.GONE);
        contTimeSeek.setVisibility(View.GONE);
        timeSeek.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        // One seek bar serves two tools, and its tag says which. Size maps progress 0..100 to
        // 10..110. Tilt maps progress 0..360 to -180..180 degrees, so progress 225 gives 45
        // degrees. Changes made by code are ignored.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                CustomTextView tvselected = getSelectedText();
                if (seekBar.getTag() == tvSize) {
                    progress += 10;
                    String value = String.valueOf(progress);
                    seekValue.setText(value);
                    tvselected.setTextSize(progress);
                } else if (seekBar.getTag() == tvTilt) {
                    progress -= 180;
                    String value = String.valueOf(progress);
                    value += "\u00B0";
                    seekValue.setText(value);
                    tvselected.setRotation(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Stores the chosen show/hide seconds on the selected view; onPlaybackTick and the
        // playhead listener compare them with whole seconds.
        timeSeek.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                CustomTextView tvselected = getSelectedText();
                tvselected.setStartTime((Integer) minValue);
                tvselected.setStopTime((Integer) maxValue);
            }
        });

        View.OnClickListener onToolsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both panels are hidden first so that only the tapped tool's panel shows.
                contSeekBar.setVisibility(View.GONE);
                contTimeSeek.setVisibility(View.GONE);
                switch (view.getId()) {
                    case R.id.tvText:
                        dismissToolsPopup();
                        CustomTextView textView = getSelectedText();
                        // The current text is never empty, so the dialog's Done updates this view
                        // instead of adding one.
                        showTextEditDialog(textView.getText(), textView.style.typeface, textView.alignment);
                        break;
                    case R.id.tvSize:
                        sb.setTag(tvSize);
                        sb.setMax(100);
                        contSeekBar.setVisibility(View.VISIBLE);
                        CustomTextView tvselected = getSelectedText();
                        // The current size is read in px and shown in sp; 40 sp sets progress 30.
                        int textSize = displayHelper.pxToSp(getActivity(), tvselected.getTextSize());
                        String value = String.valueOf(textSize);
                        seekValue.setText(value);
                        sb.setProgress(textSize - 10);
                        break;
                    case R.id.tvTilt:
                        sb.setTag(tvTilt);
                        sb.setMax(360);
                        contSeekBar.setVisibility(View.VISIBLE);
                        int rotation = (int) getSelectedText().getRotation();
                        String textRot = String.valueOf(rotation);
                        textRot += "\u00B0";
                        seekValue.setText(textRot);
                        // A rotation of 30 degrees sets progress 210.
                        sb.setProgress(rotation + 180);
                        break;
                    case R.id.tvRemove:
                        dismissToolsPopup();
                        CustomTextView tvselectedGroup = getSelectedText();
                        textsCont.removeView(tvselectedGroup);
                        // Removing the last overlay disables saving.
                        if (textsCont.getChildCount() == 0) ivSave.setEnabled(false);
                        break;
                    case R.id.tvTime:
                        timeSeek.setTag(tvTime);
                        contTimeSeek.setVisibility(View.VISIBLE);
                        CustomTextView tvselectedTime = getSelectedText();
                        float minValue = 0;
                        // Integer division first, so 45500 ms gives 45 s. A stop time of 0 is
                        // treated as the full length.
                        float maxValue = videoDurationSec / 1000;
                        float startValue = tvselectedTime.getStattime();
                        float stopValue = tvselectedTime.getStoptime();

                        if (stopValue == 0) stopValue = maxValue;

                        timeSeek.setRangeValues((int) minValue, maxValue);
                        timeSeek.resetSelectedValues();

                        timeSeek.setSelectedMinValue(startValue);
                        timeSeek.setSelectedMaxValue(stopValue);

                        break;
                    case R.id.tvFont:
                        showFontSheet(false);
                        break;
                    case R.id.tvStyle:
                        CustomTextView textView1 = getSelectedText();

                        if (styleSheet == null)
                            styleSheet = new StyleBottomSheet();

                        // A sheet that is already added is not shown twice.
                        if (styleSheet.isAdded()) {
                            // sheet visible. Return
                            return;
                        }

                        MediaMetadataRetriever m = new MediaMetadataRetriever();
                        m.setDataSource(videoPath);
                        int dur = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                        int w = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        int h = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        int degree = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            degree = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        }

                        if (degree == 90) {
                        } else {
                        }
                        // getFrameAtTime expects microseconds
                        Bitmap image = m.getFrameAtTime(videoView.getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            m.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The bitmap is written to a file and only then recycled; StyleBottomSheet
                        // gets the file path with the text and its style.
                        String imagePath = storageHelper.saveBitmap(image);

                        if (image != null && !image.isRecycled()) {
                            image.recycle();
                        }
                        styleSheet.setArguments(StyleBottomSheet.createArguments(imagePath, textView1.getText(), textView1.style));
                        styleSheet.show(getChildFragmentManager(), StyleBottomSheet.class.getName());
                        break;

                }
            }
        };
        tvText.setOnClickListener(onToolsClickListener);
        tvFont.setOnClickListener(onToolsClickListener);
        tvStyle.setOnClickListener(onToolsClickListener);
        tvSize.setOnClickListener(onToolsClickListener);
        tvTime.setOnClickListener(onToolsClickListener);
        tvTilt.setOnClickListener(onToolsClickListener);
        tvRemove.setOnClickListener(onToolsClickListener);


        DisplayMetrics displayMetrics = displayHelper.getDisplayMetrics(getActivity());
        toolsPopup = new PopupWindow(parent, Math.round(displayMetrics.widthPixels / 1.3f), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Builds the ordered listener list that updateTimeline relies on, makes player errors fall
     * through to completion, and links the range bar and playhead to the trim and seek logic.
     */
    private void setUpTimelineListeners() {
        progressListeners = new ArrayList<>();
        progressListeners.add(new OnProgressVideoListener() {
            @Override
            public void updateProgress(int current, int max, float scale) {
                onPlaybackTick(current);
            }
        });
        progressListeners.add(mVideoProgressIndicator);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false tells MediaPlayer the error was not handled, so it goes on to
                // call the completion listener.
                return false;
            }
        });
        mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // Update range
                setRangePercent(index, value);
            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // Pause playback
                pausePlayback();
            }
        });
        // The indicator also follows the range thumbs directly.
        mRangeSeekBarView.addOnRangeSeekBarListener(mVideoProgressIndicator);

        mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress shown here is replaced by a formatted time when
                // updateTimeLabels runs, either in seekWithinRange for user drags or right after
                // the change in onPlaybackTick.
                currentTime.setText(Integer.toString(progress));
                Log.d("progress:-", progress + "");

                final double range = (double) progress / seekBar.getMax();
                final int thumbOffset = seekBar.getThumbOffset();

                // labelOffset is the offsetWidth dimension minus half the label's width.
                int labelOffset = (int) getResources().getDimension(R.dimen.offsetWidth);
                labelOffset -= timeLayout.getWidth() / 2;

                // Places the time label over the thumb. For example, width 1000, thumbOffset 20
                // and range 0.5 give xThumbPx 480, and x = seekX + 20 + 480 - 10 - labelWidth / 4
                // + labelOffset.
                final int xThumbPx = (int) Math.round((seekBar.getWidth() - (thumbOffset * 2f)) * (range));
                final int labelWidth = timeLayout.getWidth();
                final float textViewXPx = seekBar.getX() + thumbOffset + xThumbPx - Math.round(range * thumbOffset) - Math.round(labelWidth * range / 2) + labelOffset;
                timeLayout.setX(textViewXPx);
                // Clamps user drags to the trim range before the texts are shown or hidden.
                seekWithinRange(progress, fromUser);

                // Durations of 60000 ms and progress 250 give 15000 ms, i.e. second 15; a text
                // with times 10..20 is then visible and the others are hidden.
                int seekedMs = (int) (durationMs * progress / 1000);
                List<View> childList = getChildViews(textsCont);
                if (childList != null && childList.size() > 0) {
                    for (View view : childList) {
                        if ((view instanceof CustomTextView)) {
                            CustomTextView textView = (CustomTextView) view;
                            long start = textView.getStattime();
                            long end = textView.getStoptime();
                            long second = seekedMs / 1000;
                            view.setVisibility(start <= second && end >= second ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                timeLayout.setVisibility(View.VISIBLE);
                final double range = (double) seekBar.getProgress() / seekBar.getMax();
                final int thumbOffset = seekBar.getThumbOffset();

                final int xThumbPx = (int) Math.round((seekBar.getWidth() - (thumbOffset * 2f)) * (range));
                final int labelWidth = timeLayout.getWidth();
                // The same placement as during a drag, but without the offsetWidth term.
                final float textViewXPx = seekBar.getX() + thumbOffset + xThumbPx - Math.round(range * thumbOffset) - Math.round(labelWidth * range / 2);
                timeLayout.setX(textViewXPx);
                // Pauses as soon as a drag starts, so the polling loop does not move the thumb
                // under the finger.
                pauseForSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                timeLayout.setVisibility(View.GONE);
                seekToProgress(seekBar);
            }
        });
    }

    /**
     * Stops the polling loop, pauses and refreshes only the progress indicator.
     */
    private void pauseForSeek() {
        frameHandler.removeMessages(WHAT_PLAYBACK);
        videoView.pause();
        updatePlayPauseIcon();
        updateTimeline(false);
    }

    /**
     * Insets the thumbnail strip and progress indicator by the range thumb width, and the playhead
     * by that width minus half its own thumb. A 30 px range thumb and a 20 px playhead thumb give
     * a 20 px playhead margin.
     */
    private void alignTimelineMargins() {
        int thumbWidth = mRangeSeekBarView.getThumbs().get(0).getWidthBitmap();
        int seekBarMargin = thumbWidth - (mHolderTopView.getThumb().getMinimumWidth() / 2);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolderTopView.getLayoutParams();
        lp.setMargins(seekBarMargin, 0, seekBarMargin, 0);
        mHolderTopView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) mTimeLineView.getLayoutParams();
        lp.setMargins(thumbWidth, 0, thumbWidth, 0);
        mTimeLineView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) mVideoProgressIndicator.getLayoutParams();
        lp.setMargins(thumbWidth, 0, thumbWidth, 0);
        mVideoProgressIndicator.setLayoutParams(lp);
    }

    /**
     * Waits for the first global layout so the width and height are non-zero, then removes itself
     * so it runs once, stores the size and resizes the frame. API levels below 16 only have the
     * older method name.
     */
    private void fitFrameOnLayout(final View view) {
        if (view == null) return;
        //Call after view drawn on the layout
        final ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    viewSize = new Point(view.getWidth(), view.getHeight());

                    resizeFrame(viewSize);
                }
            });
        }
    }

    /**
     * Hides both seek panels, anchors the popup below the text shifted left by half its width, and
     * records the text as the selection.
     */
    private void showToolsPopup(CustomTextView tv) {
        View popupView = toolsPopup.getContentView();
        View seekView = popupView.findViewById(R.id.contSeekBar);
        View contTimeSeek = popupView.findViewById(R.id.timeSeekBar);
        seekView.setVisibility(View.GONE);
        contTimeSeek.setVisibility(View.GONE);
        toolsPopup.showAsDropDown(tv, -tv.getWidth() / 2, 0);

        toolsPopup.getContentView().setTag(tv);
    }

    /**
     * Records where the request came from for setTextFont, and shows one shared sheet unless it is
     * already added.
     */
    private void showFontSheet(boolean fromFontDialog) {
        this.fromFontDialog = fromFontDialog;

        if (fontsSheet == null)
            fontsSheet = new FontsBottomSheet();

        if (fontsSheet.isAdded()) {
            // sheet visible. Return
            return;
        }
        fontsSheet.show(getChildFragmentManager(), FontsBottomSheet.class.getName());
    }

    /**
     * Copies a font asset into the storage helper's asset directory under the same name, because
     * ffmpeg's drawtext reads fonts from a file path and assets are not plain files. It returns
     * the copy's path, or null if opening, copying or closing fails.
     */
    private String copyAssetToStorage(String filename) {
        AssetManager assetManager = getActivity().getAssets();

        String out = assetManager + "/" + filename;

        File destFile = null;
        if (out == null) return null;
        InputStream in = null;
        OutputStream stream = null;
        try {
            in = assetManager.open(filename);

            // Path to new copy of the asset.
            destFile = new File(storageHelper.getAssetDir().toString(), filename);

            stream = new FileOutputStream(destFile);
            copyStream(in, stream);
        } catch (IOException ex) {
            Log.e("tag", "Failed to copy asset file: " + filename, ex);
            destFile = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //NOOP
                }
            }
            // Once the output file is open, its path is returned if the copy finished and it
            // closes cleanly
            if (stream != null) {
                try {
                    stream.close();
                    // A return inside finally: after a failed copy destFile is null, so null is
                    // returned; if the asset could not be opened, stream is null and the method
                    // falls through to null.
                    return destFile == null ? null : destFile.toString();
                } catch (IOException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Get a list of all the child views
     *
     * @param v view that may not be a ViewGroup
     * @return List of all views or view if no child views
     */
    private List<View> getChildViews(View v) {
        // Only direct children are collected, not deeper descendants; the result is never null.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();
        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            result.add(child);
        }
        return result;
    }

    /**
     * Both labels get the same text, with a trailing space from the empty second argument.
     */
    private void updateTimeLabels(int ms) {
        mTextTime.setText(String.format("%s %s", TrimVideoUtils.stringForTime(ms), ""));
        currentTime.setText(String.format("%s %s", TrimVideoUtils.stringForTime(ms), ""));
    }

    private void onPlaybackTick(int ms) {
        if (videoView == null) return;
        // For example, with rangeEndMs 30000 a tick at 30010 ms pauses playback.
        if (ms >= rangeEndMs) {
            // End of range. Pause; the next play restarts from the range start.
            frameHandler.removeMessages(WHAT_PLAYBACK);
            videoView.pause();
            updatePlayPauseIcon();
            restartFromStart = true;
            return;
        }


        if (mHolderTopView != null) {
            setProgressForMs(ms);
        }

        List<View> childList = getChildViews(textsCont);
        if (childList != null && childList.size() > 0) {
            for (View view : childList) {
                if ((view instanceof CustomTextView)) {
                    CustomTextView textView = (CustomTextView) view;
                    long start = textView.getStattime();
                    long end = textView.getStoptime();
                    // Integer division, so 15999 ms counts as second 15.
                    long second = ms / 1000;
                    view.setVisibility(start <= second && end >= second ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        updateTimeLabels(ms);
    }

    private void setProgressForMs(int ms) {
        if (durationMs > 0) {
            // For example, 15000 ms of 60000 gives progress 250.
            long progress = ms * 1000L / durationMs;
            mHolderTopView.setProgress((int) progress);
        }
    }

    /**
     * init true drives every listener, including the one at index 0 that calls onPlaybackTick.
     * Otherwise only index 1, mVideoProgressIndicator, is updated. Both lists come from
     * setUpTimelineListeners, which must have run first. This does nothing until onPrepared has set
     * durationMs.
     */
    private void updateTimeline(boolean init) {
        if (durationMs == 0) return;

        int positionMs = videoView.getCurrentPosition();
        int max = durationMs;

        if (init) {
            // Update all progress listeners
            for (OnProgressVideoListener listener : progressListeners) {
                // The third argument is an integer percent, e.g. 15000 of 60000 ms gives 25.
                listener.updateProgress(positionMs, max, positionMs * 100 / durationMs);
            }
        } else {
            // Update only the progress indicator
            OnProgressVideoListener progressIndicator = progressListeners.get(1);
            progressIndicator.updateProgress(positionMs, max, positionMs * 100 / durationMs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tasks queued under the empty id in the trimmer library's executors, interrupting
        // running background ones.
        BackgroundExecutor.cancelAll("", true);
        UiThreadExecutor.cancelAll("");
    }

    /**
     * The returned Point is (left, top) of view in viewGroup's coordinates.
     */
    public Point getPointInGroup(View view, ViewGroup viewGroup) {
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);
        // offsetDescendantRectToMyCoords throws IllegalArgumentException if view is not a
        // descendant of viewGroup.
        viewGroup.offsetDescendantRectToMyCoords(view, bounds);
        return new Point(bounds.left, bounds.top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        ((BaseActivity) this.getActivity()).getSupportActionBar().hide();
        ((BaseActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) this.getActivity()).setEditing(true);
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setMenuVisible(false);
        else if (getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).setMenuVisible(false);
        View view = inflater.inflate(R.layout.frag_main, container, false);
        // The @BindView fields are null until this bind; onViewCreated and everything it sets up
        // depend on them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Resizes the video card to the fitted size within the measured area. The parameter hides the
     * field, and it must not be null: before the first layout the field is null and fitToBounds
     * would throw.
     */
    public void resizeFrame(Point viewSize) {
        viewSize = fitToBounds(new Point(videoWidth, videoHeight), viewSize);
        ViewGroup.LayoutParams layoutParams = flMain.getLayoutParams();

        layoutParams.width = viewSize.x;
        layoutParams.height = viewSize.y;

        flMain.setLayoutParams(layoutParams);
    }

    /**
     * The order matters here. Metadata must be read before the layout listener calls resizeFrame.
     * The tools popup must exist before the touch listener uses it. setUpTimelineListeners builds
     * the listener list that updateTimeline reads.
     */
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        updateAds(true);

        loadVideoMetadata();
        fitFrameOnLayout(flMain);
        ivSave.setEnabled(false);

        setupVideoView();
        setupToolsPopup();
        setUpTimelineListeners();
        alignTimelineMargins();

        // On finger down, converts the touch into window coordinates by adding the video view's
        // offset and the container's window top, because showAtLocation places the popup in window
        // coordinates. If the tools popup is open, the touch only closes it. Returning true for
        // the down event keeps the rest of the gesture coming to this listener.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        x += videoView.getLeft();
                        // The top of the fragment container (content_main in both hosts) in window
                        // coordinates.
                        int[] parentTop = new int[2];
                        ((View) getView().getParent()).getLocationInWindow(parentTop);
                        y += videoView.getTop() + parentTop[1];

                        dismissAddPopup();
                        if (toolsPopup.isShowing()) {
                            dismissToolsPopup();
                        } else {
                            addTextPopup.showAtLocation(videoView, Gravity.TOP | Gravity.LEFT, x, y);
                        }

                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Reapplies the selected overlay's current text with the new style.
     */
    public void setTextStyle(TextStyle updateStyle) {
        CustomTextView tvSelected = getSelectedText();
        //If tools popup not showing then likely it does not have a tag
        if (tvSelected == null) return;
        tvSelected.setStyledText(tvSelected.getText(), updateStyle);
    }

    /**
     * Only the stored fields change; the view keeps its current source and restarts from position
     * 0.
     */
    public void playVideo(String videoPath, float volume, boolean looping) {
        this.looping = looping;
        this.volume = volume;
        this.videoPathToLoad = videoPath;

        resumePosition = 0;
        videoView.seekTo(resumePosition);
        videoView.start();
    }

    /**
     * Switches to another file, rereads its metadata, and optionally refits the frame using the
     * size measured at first layout, which must exist by then.
     */
    public void loadVideo(String videoPath, boolean resize) {
        this.videoPath = videoPath;
        if (mediaPlayer != null) mediaPlayer.seekTo(0);

        loadVideoMetadata();
        if (resize) resizeFrame(viewSize);

        setupVideoView();
    }

    public void updateAds(boolean showAds) {
        // Ads are hidden after any purchase, when the caller passes false, or when AdHelper
        // reports them as off.
        if (((AddMusicApp) getActivity().getApplicationContext()).hasAnyPurchase() || !showAds || !AdHelper.getInstance().isAdEnabled(getActivity())) {
            adView.setVisibility(View.GONE);
            return;
        }

        adView.setVisibility(View.VISIBLE);

        // The request is built once and reused on every reload.
        if (adRequest == null)
            adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build();

        adView.loadAd(adRequest);
    }

    /**
     * The first press only shows the hint. A second press within 2 s closes both popups and pops
     * the back stack. Each press posts its own reset 2 s later.
     */
    public void handleBackPress() {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), R.string.pressBackAgainToLeaveThisPage, Toast.LENGTH_SHORT);
        }

        toast.show();
        if (backPressed) {
            dismissAddPopup();
            dismissToolsPopup();
            getFragmentManager().popBackStack();
        } else backPressed = true;
        handler.postDelayed(resetBackPressed, 2000);
    }

    public void restoreEditDialog() {
        if (editDialog != null && editText != null && fromFontDialog)
            editDialog.show();
    }

    protected void dismissAddPopup() {
        if (addTextPopup.isShowing()) addTextPopup.dismiss();
    }

    protected void dismissToolsPopup() {
        if (toolsPopup.isShowing()) toolsPopup.dismiss();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Requires arguments from createArgs; getArguments() is null otherwise and this throws.
        videoPath = getArguments().getString(KEY_VIDEO_PATH);
        displayHelper = AdHelper.getInstance();
        overlayViews = new ArrayList<>();
        handler = new Handler();
        storageHelper = StorageHelper.getInstance();
        volume = 1;
        playerVolume = 0;
        looping = true;
        defaultFont = FontList.fontFiles.get(0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.d("width:height ", width + ":" + height);

        // Screen buckets set the export scale and position offsets. 720x1280 falls in the first
        // bucket and 1080x1920 in the second (2.8, .05, .10). 1440x2560 falls in the fourth, and
        // 1080x2340 fails every range and gets the last values.
        if (width <= 720 && height <= 1280) {
            scaleFactor = 1.63f;
            xOffsetRatio = .035;
            yOffsetRatio = .065;
        } else if (width <= 1080 && width > 720 && height <= 1920 && height > 1280) {
            scaleFactor = 2.8f;
            xOffsetRatio = .05;
            yOffsetRatio = .10;
        } else if (width <= 1080 && width > 720 && height <= 2100 && height > 1920) {
            scaleFactor = 3.0f;
            xOffsetRatio = .05;
            yOffsetRatio = .15;
        } else if (width <= 1440 && width > 1080 && height <= 2560 && height > 2100) {
            scaleFactor = 3.8f;
            xOffsetRatio = .065;
            yOffsetRatio = .135;
        } else {
            scaleFactor = 4.5f;
            xOffsetRatio = .085;
            yOffsetRatio = .17;
        }

    }

    /**
     * When the font sheet came from the edit dialog, the font goes to the dialog's input and its
     * tag and the dialog is reopened. Otherwise it is applied straight to the selected overlay, if
     * there is one.
     */
    public void setTextFont(String font) {
        if (editDialog != null && editText != null && fromFontDialog) {
            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), font);
            editDialog.show();
            editText.setTypeface(myTypeface);
            editText.setTag(font);
        } else {
            CustomTextView tvSelected = getSelectedText();
            if (tvSelected == null) return;
            tvSelected.setTypeface(font);
        }
    }

    /**
     * Shows the trim range as "start  - end ".
     */
    protected void updateTimeFrameText() {
        mTextTimeFrame.setText(String.format("%s %s - %s %s",
                TrimVideoUtils.stringForTime(rangeStartMs),
                "",
                TrimVideoUtils.stringForTime(rangeEndMs),
                ""));
    }


    /**
     * Reorders the ARGB int into the 0xRRGGBBAA form used in ffmpeg colors, padding each channel
     * to two digits. Color.argb(128, 255, 0, 0) gives "0xff000080".
     */
    public String colorToHex(int color) {
        String a = Integer.toHexString(Color.alpha(color));
        String r = Integer.toHexString(Color.red(color));
        String g = Integer.toHexString(Color.green(color));
        String b = Integer.toHexString(Color.blue(color));

        a = a.length() == 1 ? "0" + a : a;
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "0x" + r + g + b + a;
    }

    public void saveVideo() {
        if (videoView.isPlaying()) {
            // Pauses through togglePlayback, which also stops the polling loop.
            togglePlayback();
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (overlayViews != null && overlayViews.size() > 0)
                    overlayViews.clear();

                if (!((BaseActivity) getActivity()).isLoadingDialogShowing()) {
                    overlayViews = ((BaseActivity) getActivity()).showLoadingDialog(false);
                }

                // Indexes 0, 1 and 2 depend on the order of the views returned by showLoadingDialog:
                // ring, status text, percent text.
                progressRing = (ColorfulRingProgressView) overlayViews.get(0);
                statusText = (TextView) overlayViews.get(1);
                percentText = (TextView) overlayViews.get(2);

                if (statusText != null)
                    statusText.setText("Initiating\nPlease Wait");

                if (percentText != null)
                    percentText.setText("0 %");

                if (progressRing != null)
                    progressRing.setPercent(0);
            }
        });

        final List<View> views = getChildViews(textsCont);

        if (views == null) {
            Toast.makeText(getActivity(), "No Text Added", Toast.LENGTH_SHORT).show();
            return;
        }

        List<Point> centerPoints = new ArrayList<>();
        List<String> fonts = new ArrayList<>();

        // Output and asset directories must exist before fonts are copied and the output file is
        // created.
        storageHelper.prepareDirs();
        for (int i = 0; i < views.size(); i++) {
            int[] textLocation = new int[2];
            ((CustomTextView) views.get(i)).getLocationOnScreen(textLocation);
            int[] containerLocation = new int[2];
            textsCont.getLocationOnScreen(containerLocation);

            // Each overlay's top-left corner relative to the container, in screen pixels.
            Point center = new Point(textLocation[0] - containerLocation[0], textLocation[1] - containerLocation[1]);

            centerPoints.add(center);

            // Each overlay's font is copied to a file whose path goes into fonts at the same index
            // as the overlay.
            String asset = copyAssetToStorage(((CustomTextView) views.get(i)).style.typeface);
            fonts.add(asset);
        }

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(this.videoPath);
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        long dur = Long.parseLong(duration);

        // Ranges shorter than 1 s are widened. A 400 ms range 5000..5400 in a 60000 ms file gets
        // its end moved to 6000. In a 5500 ms file the end cannot move 600 ms, so the start moves
        // to 4400 instead.
        if (selectedDurationMs < 1000) {
            if (dur - rangeEndMs > 1000 - selectedDurationMs) {
                rangeEndMs += 1000 - selectedDurationMs;
            } else if (rangeStartMs > 1000 - selectedDurationMs) {
                rangeStartMs -= 1000 - selectedDurationMs;
            }
        }

        final String outFPath = videoPath.substring(0, videoPath.lastIndexOf(File.separator));
        final File outputFile = storageHelper.createOutputFile(getActivity(), ".mp4");
        final String outputPath = outputFile.getPath();

        // Arguments start with "ffmpeg", the input and -filter_complex; one drawtext filter per
        // overlay follows.
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-i");
        command.add(this.videoPath);

        command.add("-filter_complex");

        /*
         * Creating filter complex
         * */

        StringBuilder filterComString = new StringBuilder();

        for (int i = 0; i < views.size(); i++) {
            String fontFile = fonts.get(i);
            String text = ((CustomTextView) views.get(i)).getText();
            // Escaped for three readers, innermost first: drawtext itself (\ and %), the option
            // parser (\ ' and :) and the filtergraph parser (\ ' , ; [ and ]).
            text = text.replaceAll("[\\\\%]", "\\\\$0").replaceAll("[\\\\':]", "\\\\$0").replaceAll("[\\\\',;\\[\\]]", "\\\\$0");

            String fontColor = colorToHex(((CustomTextView) views.get(i)).style.textColor);

            // Equal to textSize * scaleFactor / videoScaleX; 30 with 2.8 and 0.5 gives 168.
            float fontSize = ((CustomTextView) views.get(i)).style.textSize / (videoScaleX / scaleFactor);

            String shadowColor = colorToHex(((CustomTextView) views.get(i)).style.shadowColor);
            int shadowXOffset = ((CustomTextView) views.get(i)).style.shadowX;
            int shadowYOffset = ((CustomTextView) views.get(i)).style.shadowY;
            String borderColor = colorToHex(((CustomTextView) views.get(i)).style.strokeColor);
            int borderWidth = ((CustomTextView) views.get(i)).style.strokeWidth;
            String boxColor = colorToHex(((CustomTextView) views.get(i)).style.backgroundColor);

            // The box padding grows with the stroke width and shadow distance; stroke 2 and shadow
            // (3, -4) give 39.
            int boxBorderWidth = ((CustomTextView) views.get(i)).style.strokeWidth + 30 +
                    Math.abs(((CustomTextView) views.get(i)).style.shadowX) +
                    Math.abs(((CustomTextView) views.get(i)).style.shadowY);

            double xPos = centerPoints.get(i).x;
            double yPos = centerPoints.get(i).y;

            // Maps container pixels to video pixels; x 200 with videoScaleX .52 and ratio .05
            // gives about 425.5.
            double xPos1 = xPos / (videoScaleX - xOffsetRatio);
            double yPos1 = yPos / (videoScaleY - yOffsetRatio);

            // Options are joined with ':', and enable limits the text to its start and stop
            // seconds on the source timeline.
            filterComString.append("drawtext="
                    + "fontfile=" + fontFile
                    + ":"
                    + "text=" + text
                    + ":"
                    + "fontcolor=" + fontColor
                    + ":"
                    + "fontsize=" + (fontSize)
                    + ":"
                    + "shadowcolor=" + shadowColor
                    + ":"
                    + "shadowx=" + shadowXOffset
                    + ":"
                    + "shadowy=" + shadowYOffset
                    + ":"
                    + "bordercolor=" + borderColor
                    + ":"
                    + "borderw=" + borderWidth
                    + ":"
                    + "box=1"
                    + ":"
                    + "boxcolor=" + boxColor
                    + ":"
                    + "boxborderw=" + boxBorderWidth
                    + ":"
                    + "x=" + xPos1
                    + ":"
                    + "y=" + yPos1
                    + ":"
                    + "enable='between(t," + ((CustomTextView) views.get(i)).getStattime() + "," +
                    ((CustomTextView) views.get(i)).getStoptime() + ")'"
            );

            // Commas chain the filters, so three overlays give
            // drawtext=...,drawtext=...,drawtext=... applied one after another.
            if (views.size() > 1 && i < views.size() - 1)
                filterComString.append(",");
        }

        command.add((filterComString.toString()));
        // Output options: the range is cut after the filters, so the text times keep the source's
        // clock.
        command.add("-ss");
        // Seconds with a fraction; 4400 ms gives "4.4".
        command.add(String.valueOf(rangeStartMs / 1000.0));
        command.add("-to");
        command.add(String.valueOf(rangeEndMs / 1000.0));
        // Re-encodes the video with libx264 using the fastest preset.
        command.add("-c:v");
        command.add("libx264");
        command.add("-preset");
        command.add("ultrafast");
        command.add(outputPath);

        runFfmpegCommand(command, outputPath);
    }

    /**
     * Restores the editing flag and menu visibility set in onCreateView.
     */
    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setEditing(false);
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setMenuVisible(true);
        else if (getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).setMenuVisible(true);
        super.onDestroyView();
    }

    /**
     * ButterKnife binds these four clicks. Play/pause is ignored while the progress bar is shown.
     */
    @OnClick({R.id.ivPlayPause, R.id.ivSave, R.id.start, R.id.ivReset})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivReset:
                clearAllTexts();
                break;
            case R.id.ivSave:
                saveVideo();
                break;
            case R.id.ivPlayPause:
                if (progressBar.isShown())
                    break;

                togglePlayback();
                break;
            case R.id.start:
                dismissAddPopup();
                showTextEditDialog("", defaultFont, CustomTextView.Alignment.ALIGN_LEFT);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stopped flag, restores a saved position that lies within the clip, then
        // refreshes the icon and ads.
        stoppedFlag = false;
        // The position saved in onPause() is restored only if it is within the clip, and is then cleared
        // so it is not applied twice.
        if (resumePosition != 0) {
            if (videoView.getDuration() >= resumePosition)
                videoView.seekTo(resumePosition);
            resumePosition = 0;
        }
        updatePlayPauseIcon();
        updateAds(true);
    }

    //Pause media player on pause
    @Override
    public void onPause() {
        super.onPause();
        // Saves the position before pausing, so onResume can return to it.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Each message runs a full timeline update, which ticks the playhead and text visibility. A
     * new tick is queued 10 ms later only while the video still plays, so the loop ends on the
     * first tick after a pause.
     */
    private static class FrameHandler extends Handler {
        private final WeakReference<MainFrag> frameRef;

        FrameHandler(MainFrag frag) {
            frameRef = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            MainFrag frag = frameRef.get();
            if (frag == null || frag.videoView == null) return;
            frag.updateTimeline(true);
            if (frag.videoView.isPlaying()) sendEmptyMessageDelayed(WHAT_UI_REFRESH, UI_REFRESH_INTERVAL);
        }
    }

    /**
     * Created with the fragment and read by showTextEditDialog.
     */
    Calendar calendar = Calendar.getInstance();

}
