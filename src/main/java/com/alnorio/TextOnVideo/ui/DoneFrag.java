/*
 * Shows the finished video on the share screen, sized to fit its container, with tap-to-toggle
 * playback, a row of share buttons and a rating prompt that appears until one is answered.
 * onCreate reads the video path from the arguments and fetches the helpers and preferences,
 * onCreateView inflates and binds the layout, and onViewCreated reads the video's dimensions,
 * waits for flMain's first layout to size it, loads the video and schedules the rating prompt.
 * Playback state drives the play/pause icon through updatePlayPauseIcon, and onPause and onResume
 * carry the playback position across a pause in savedPosition. Taps on the video, the icon and the
 * share buttons all pass through onClick, which ignores them while clickHandler reports busy.
 */
package com.alnorio.TextOnVideo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.ClickHandler;
import com.alnorio.TextOnVideo.utils.ActionCallback;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.codemybrainsout.ratingdialog.RatingDialog;

/**
 * Must be created with arguments from newArguments, because onCreate reads the video path from
 * them and every later step uses that path.
 */
public class DoneFrag extends Fragment {

    @BindView(R.id.videoView)
    VideoView videoView;

    @BindView(R.id.flMain)
    View flMain;

    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;

    /**
     * Set in onCreate from the arguments, then given to the metadata reader, the VideoView and
     * every share call.
     */
    private String videoPath;

    private ClickHandler clickHandler;
    private AdHelper shareHelper;

    /**
     * Display dimensions of the video, already swapped for a 90 or 270 degree rotation; set once
     * in onViewCreated and read by applyVideoSize.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Size of flMain at its first layout, which applyVideoSize uses as the box the video must fit
     * into.
     */
    private Point screenSize;

    /**
     * Playback position in milliseconds saved by onPause; 0 means there is nothing to restore, so
     * onResume skips the seek.
     */
    private int savedPosition;
    /**
     * Holds only the delayed rating prompt, so onDestroyView can cancel it by clearing all of this
     * handler's callbacks.
     */
    private final Handler handler = new Handler();

    /**
     * Default shared preferences holding the isRated flag; editor is the single editor that
     * markRated writes through.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Starts playback as soon as preparation finishes, so the video plays without a tap, then
     * shows the matching icon.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                videoView.start();
                updatePlayPauseIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * At the end of the video isPlaying is false, so the icon switches back to play.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            updatePlayPauseIcon();
        }
    };

    // Scales size to fit inside required while keeping its aspect ratio
    private Point fitSize(Point size, Point required) {
        // ar is width over height. Example: a 1080x1920 video in a 1080x1700 box gives ar 0.5625
        // and a first height of 1920, which is too tall, so the height becomes 1700 and the width
        // 956.25, returned as 956x1700; a 1920x1080 video in the same box stops at the first step
        // with 1080x607.
        float ar = size.x / (float) size.y;
        float reqWidth = required.x;
        float reqHeight = reqWidth / ar;
        if (reqHeight > required.y) {
            reqHeight = required.y;
            reqWidth = reqHeight * ar;
        }
        return new Point((int) reqWidth, (int) reqHeight);
    }

    /**
     * Defaults to false, so until markRated has run the prompt is scheduled in every
     * onViewCreated.
     */
    private boolean isRated() {
        return prefs.getBoolean("isRated", false);
    }

    private void markRated() {
        editor.putBoolean("isRated", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private void loadVideo() {
        try {
            // Only hands the path to the view; playback starts later in preparedListener once
            // preparation finishes.
            videoView.setVideoPath(videoPath);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reached from onClick for the icon, the parent view and taps forwarded from the video's touch
     * listener.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayPauseIcon();
    }

    private void updatePlayPauseIcon() {
        int resId;
        // A resource id of 0 clears the image, so the icon is hidden while the video plays and
        // shows the play selector otherwise.
        if (videoView.isPlaying()) {
            resId = 0;
        } else {
            resId = R.drawable.selector_play;
        }
        ivPlayPause.setImageResource(resId);
    }

    /**
     * The path is stored under the key frameLayout, which onCreate reads back; both sides must
     * keep the same key.
     */
    public static Bundle newArguments(String videoPath) {
        Bundle bundle = new Bundle();
        bundle.putString("frameLayout", videoPath);

        return bundle;
    }

    /**
     * Sizes the video once the view has its real size; before the first layout its width and
     * height are still 0.
     */
    private void waitForLayout(final View view) {
        if (view == null)   return;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the resize that
                            // applyVideoSize causes does not trigger it again; below API 16 the
                            // older method name is used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            else
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            // The view's own size at its first layout becomes the bounding box for
                            // the video.
                            screenSize = new Point(view.getWidth(), view.getHeight());
                            applyVideoSize(screenSize);
                        }
                    });
        }
    }

    /**
     * The share action runs only through clickHandler's callback, and the clicked view's id then
     * picks which shareHelper method receives the path; the plain share button passes null where
     * the others pass the video view.
     */
    private void showShareMenu(final View clickedView) {
        clickHandler.handleClick(clickedView, new ActionCallback() {
            @Override
            public void onResult(Object data) {
                switch (clickedView.getId()) {
                    case R.id.share:
                        shareHelper.shareVideo(getActivity(), videoPath, null);
                        break;
                    case R.id.shareFacebook:
                        shareHelper.shareOnFacebook(getActivity(), videoPath, videoView);
                        break;
                    case R.id.shareInsta:
                        shareHelper.shareOnInstagram(getActivity(), videoPath,videoView);
                        break;
                    case R.id.sharewhatsapp:
                        shareHelper.shareOnWhatsApp(getActivity(), videoPath,videoView);
                        break;
                    case R.id.shareTwitter:
                        shareHelper.shareOnTwitter(getActivity(), videoPath,videoView);
                        break;
                }
            }
        });
    }

    /**
     * Shows the action bar with the share title and turns the home button on; onDestroyView turns
     * it off again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).setHomeVisible(true);
        View v = inflater.inflate(R.layout.frag_done, container, false);
        // Binding has to happen here, before onViewCreated uses the bound videoView, flMain and
        // ivPlayPause.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Fits the video's aspect ratio into screenSize and gives flMain that size, so the frame
     * around the video matches the picture.
     */
    public void applyVideoSize(Point screenSize) {
        Point videoSize = new Point(videoWidth, videoHeight);
        Point resultSize = fitSize(videoSize, screenSize);

        ViewGroup.LayoutParams lp = flMain.getLayoutParams();
        lp.width = resultSize.x;
        lp.height = resultSize.y;

        flMain.setLayoutParams(lp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads width and height from the file's metadata, and from API 17 on also the rotation,
        // which stays 0 on older versions.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        try {
            // The retriever is released once the values are read, and a failure to release is only
            // logged.
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rotated videos report their dimensions swapped
        if (rotation == 90 || rotation == 270) {
            int originalWidth = videoWidth;
            videoWidth = videoHeight;
            videoHeight = originalWidth;
        }

        // Registers the one-shot layout listener that sizes flMain; videoWidth and videoHeight
        // must already be final here.
        waitForLayout(flMain);

        // Listeners are attached before loadVideo so the prepared callback is in place when
        // preparation ends.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.requestFocus();
        loadVideo();
        // Consumes every touch on the video and treats each finger lift as a tap on the play/pause
        // icon, so a tap anywhere on the video toggles playback.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                    onClick(ivPlayPause);
                return true;
            }
        });

        // The prompt appears 4 seconds after the view is created, and only while the app is not
        // yet marked as rated; onDestroyView cancels it if the view goes first.
        if (!isRated()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRatingDialog();
                }
            }, 4000);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are the shared instances returned by getInstance.
        videoPath = getArguments().getString("frameLayout");
        shareHelper = AdHelper.getInstance();
        clickHandler = ClickHandler.getInstance();

        // Fetched here so prefs is ready before onViewCreated checks isRated.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the task
     * instead of stacking a new one on top.
     */
    public void openMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    /**
     * Each threshold listener dismisses the dialog and calls markRated, so later views schedule no
     * prompt; a form submission only sends the typed feedback by email and leaves the app
     * unmarked.
     */
    public void showRatingDialog() {
        new RatingDialog.Builder(getActivity())
                .icon(ContextCompat.getDrawable(getActivity(), R.mipmap.icon))
                .threshold(4.0f)
                .title("How was your experience with our app?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.yellow)
                .playstoreUrl("https://play.google.com/store/apps/details?id=com.alnorio.TextOnVideo")
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog dialog, float rating, boolean thankYouDisplayed) {
                        // A rating that clears the 4.0 threshold leads to rateApp.
                        AdHelper.getInstance().rateApp(getActivity());
                        dialog.dismiss();
                        markRated();
                    }
                })
                .onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
                    @Override
                    public void onThresholdFailed(RatingDialog dialog, float rating, boolean thankYouDisplayed) {

                        // A rating that fails the threshold opens a feedback email to the support
                        // address from the string resources.
                        AdHelper.getInstance().sendEmail(getActivity(), getString(R.string.app_name) + " Version-1.5", "Enter Your feedback", getString(R.string.emailSupport), "Feedback");
                        dialog.dismiss();
                        markRated();
                    }
                })
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thankYouDisplayed) {
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        AdHelper.getInstance().sendEmail(getActivity(), getString(R.string.app_name) + " Version-1.5", feedback, getString(R.string.emailSupport), "Feedback");
                    }
                })
                .build()
                .show();
    }

    /**
     * Reverts the setHomeVisible(true) call made in onCreateView and drops a rating prompt still
     * waiting from onViewCreated.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        ((BaseActivity) getActivity()).setHomeVisible(false);
        super.onDestroyView();
    }

    /**
     * The binding class gives each of these seven ids a debouncing listener that calls this method
     * with the clicked view.
     */
    @OnClick({R.id.ivPlayPause, R.id.parent, R.id.share, R.id.shareInsta, R.id.sharewhatsapp, R.id.shareFacebook, R.id.shareTwitter})
    protected void onClick(View v) {
        // Drops the click while clickHandler is busy, which also covers taps forwarded from the
        // video's touch listener.
        if(clickHandler.isBusy)
            return;
        switch (v.getId()) {
            case R.id.ivPlayPause:
            case R.id.parent:
                togglePlayback();
                break;
            default:
                showShareMenu(v);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeks back to the position saved by onPause, and resetting it to 0 makes the seek happen
        // once per pause.
        if(savedPosition != 0)
        {
            videoView.seekTo(savedPosition);
            savedPosition = 0;
        }
        // Brings the icon in line with the playback state after returning.
        updatePlayPauseIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before pausing so onResume can seek back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }
}
