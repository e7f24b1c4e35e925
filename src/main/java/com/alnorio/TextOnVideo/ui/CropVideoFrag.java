/*
 * Plays a video under a crop frame and, on request, crops it through an ffmpeg-backed renderer,
 * returning the new file's path to the host activity. onCreate reads the video path from the
 * arguments, onViewCreated reads the video's size and rotation, and the crop view gets a blank
 * bitmap of exactly that size so its crop rectangle is in video pixels. Once the frame has been
 * laid out, it is resized to the video's aspect ratio. A horizontal ratio list sets the crop mode,
 * and paid ratios are gated behind a subscription check. cropVideo() pauses playback, opens the
 * loading dialog and starts the job, whose callbacks post UI updates to the main thread; onPause
 * and onResume save and restore the playback position.
 */
package com.alnorio.TextOnVideo.ui;

import processing.FfmpegCallback;
import processing.FfmpegExecutor;
import processing.TextRenderer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.adapter.RatioAdapter;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.component.CustomVideoView;
import com.alnorio.TextOnVideo.frame.CropRatio;
import com.alnorio.TextOnVideo.frame.CropRatios;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.isseiaoki.simplecropview.CropImageView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;

public class CropVideoFrag extends Fragment {

    @BindView(com.alnorio.TextOnVideo.R.id.flMain)
    FrameLayout flMain;
    @BindView(com.alnorio.TextOnVideo.R.id.videoView)
    CustomVideoView videoView;
    @BindView(com.alnorio.TextOnVideo.R.id.ivPlayPause)
    ImageView ivPlayPause;
    @BindView(com.alnorio.TextOnVideo.R.id.cont)
    RelativeLayout cont;
    /**
     * Not bound by ButterKnife: bindProgressViews fills this and the ring and percent views from
     * the loading dialog, so each use is null-checked.
     */
    TextView messageText;
    @BindView(com.alnorio.TextOnVideo.R.id.cropImageView)
    CropImageView mCropView;
    @BindView(com.alnorio.TextOnVideo.R.id.rvRatio)
    RecyclerView rvRatio;
    ColorfulRingProgressView progressRing;
    TextView percentText;
    /**
     * Position in milliseconds captured in onPause; 0 means there is nothing to restore.
     */
    private int savedSeekPosition;
    private Handler handler;
    private StorageHelper fileManager;

    private String videoPath;
    private String outputPath;
    private RatioAdapter ratioAdapter;
    /**
     * Display-oriented size: swapped in onViewCreated when the stream is rotated 90 or 270
     * degrees.
     */
    private int videoWidth, videoHeight;

    private Point viewSize;

    private CustomVideoView.PlayPauseListener playPauseListener = new CustomVideoView.PlayPauseListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }
    };
    /**
     * Starts playback as soon as the player is ready, then refreshes the icon because isPlaying()
     * has just changed.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                videoView.setMediaPlayer(mp);
                videoView.start();
                updatePlayPauseIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * When playback ends, isPlaying() is false, so the icon switches back to play.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            updatePlayPauseIcon();
        }
    };
    /**
     * Views returned by showLoadingDialog: index 0 is the progress ring, 1 the message text and 2
     * the percent text.
     */
    private ArrayList<View> progressViews;

    /**
     * Fits the video into the view while keeping its aspect ratio. For a 1920x1080 video in a
     * 1080x1500 view, the aspect is 1.78 and the height at full width is 607, which fits, giving
     * 1080x607. A 1080x1920 video gives 1920, which is too tall, so the height becomes 1500 and
     * the width 1500*0.5625, cast down to 843.
     */
    private Point computeFittedSize(Point videoSize, Point viewSize) {
        float videoWid = videoSize.x;
        float videoHeig = videoSize.y;
        float aspect = videoWid / videoHeig;
        float heightAtFullWidth = (viewSize.x / aspect);
        float newViewWidth = viewSize.x;
        // Placeholder only; both branches below overwrite it.
        float vHeight = viewSize.x;
        if (heightAtFullWidth > viewSize.y) {
            vHeight = viewSize.y;
            newViewWidth = vHeight * aspect;
        } else {
            vHeight = (viewSize.x / aspect);
        }
        Log.d("ViewWidth:ViewHeight- ", newViewWidth + ":" + vHeight);
        Log.d("VideoWid:VideoHeig- ", videoWid + ":" + videoHeig);
        return new Point((int) newViewWidth, (int) vHeight);
    }

    private void startCropping(String vidoPath, RectF actualCropRect) {
        bindProgressViews();
        float cropLeft = actualCropRect.left;
        float cropTop = actualCropRect.top;
        // The rectangle is in video pixels because the crop view's bitmap has the video's
        // dimensions, so these values go straight to the renderer.
        float cropWidth = actualCropRect.right - actualCropRect.left;
        float cropHeight = actualCropRect.bottom - actualCropRect.top;

        TextRenderer renderer = new TextRenderer(vidoPath);
        renderer.setCrop(cropWidth, cropHeight, cropLeft, cropTop);
        // Each run writes to a new .mp4; the path is kept in a field so the success callback can
        // return it.
        outputPath = fileManager.createFile(".mp4").getPath();

        FfmpegExecutor.execute(renderer, new FfmpegExecutor.Output(this.outputPath), new FfmpegCallback() {
            @Override
            public void onSuccess() {
                // Callbacks return early when getActivity() is null, so a job that finishes after the screen
                // is gone touches no UI.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted task, because the activity can detach
                        // between posting and running.
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                        Intent output = new Intent();
                        // The caller reads the result from the "path" extra.
                        output.putExtra("path", CropVideoFrag.this.outputPath);
                        getActivity().setResult(Activity.RESULT_OK, output);
                        getActivity().finish();
                    }
                });
                Log.d("onSuccess", "onSuccess");
            }

            @Override
            public void onProgress(final float percent) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Treats percent as a fraction, so 0.427 is shown as "42%" and the ring
                        // gets 42.7.
                        String percentHtml = "<b>" + ((int) (percent * 100)) + "%</b> ";
                        Spanned perTag = Html.fromHtml(percentHtml);
                        if (messageText != null) {
                            messageText.setText("Cropping video \nPlease Wait");
                        }
                        if (percentText != null) {
                            percentText.setText(perTag);
                        }
                        if (progressRing != null) {
                            progressRing.setPercent(percent * 100);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Editing failed", Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }
                });
                Log.d("onFailure", "onFailure");
            }

        });
    }

    private void updatePlayPauseIcon() {
        // Shows the pause icon while playing and the play selector otherwise.
        ivPlayPause.setImageResource(videoView.isPlaying() ? com.alnorio.TextOnVideo.R.mipmap.pause : R.drawable.selector_play);
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayPauseIcon();
    }

    /**
     * Reuses an open loading dialog instead of opening a second one, then resets its message,
     * percent text and ring to zero on the UI thread.
     */
    private void bindProgressViews() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CropVideoFrag.this.progressViews != null && CropVideoFrag.this.progressViews.size() > 0) {
                    CropVideoFrag.this.progressViews.clear();
                }
                if (!((BaseActivity) getActivity()).isLoadingDialogShowing()) {
                    CropVideoFrag.this.progressViews = ((BaseActivity) getActivity()).showLoadingDialog(false);
                }
                progressRing = (ColorfulRingProgressView) CropVideoFrag.this.progressViews.get(0);
                messageText = (TextView) CropVideoFrag.this.progressViews.get(1);
                percentText = (TextView) CropVideoFrag.this.progressViews.get(2);
                if (CropVideoFrag.this.messageText != null) {
                    messageText.setText("Cropping Video\nPlease Wait");
                }
                if (CropVideoFrag.this.percentText != null) {
                    percentText.setText("0 %");
                }
                if (progressRing != null) {
                    progressRing.setPercent(0);
                }
            }
        });
    }

    /**
     * Subscription state lives on the application object, reached through the activity's
     * application context.
     */
    private boolean isProUser() {
        return  ((AddMusicApp) getActivity().getApplicationContext()).isSubscribed();
    }

    /**
     * The key "pathVid" must match the one read back in onCreate().
     */
    public static Bundle newInstance(String videoPath) {
        // Returns only the arguments; the caller attaches them to a new fragment.
        Bundle args = new Bundle();
        args.putString("pathVid", videoPath);
        return args;
    }


    /**
     * Width and height are 0 until the first layout pass, so the frame is measured in a global
     * layout listener. The listener removes itself so resizeFrame runs once; the removal method
     * was renamed in API 16, hence the version check.
     */
    private void waitForLayout(final View view) {
        if (view == null)
            return;
        final ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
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
     * A bad path is logged, not thrown; on success the prepared listener starts playback.
     */
    private void loadVideo() {
        try {
            videoView.setVideoPath(videoPath);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(com.alnorio.TextOnVideo.R.string.cropVideo);
        ((BaseActivity) getActivity()).setEditing(true);

        View view = inflater.inflate(com.alnorio.TextOnVideo.R.layout.frag_crop_vid, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Sets flMain to the fitted size so the frame has the video's aspect ratio within the measured
     * space.
     */
    public void resizeFrame(Point viewSize) {

        Point videoSize = new Point(videoWidth, videoHeight);
        videoSize = computeFittedSize(videoSize, viewSize);

        ViewGroup.LayoutParams lp = flMain.getLayoutParams();
        lp.width = videoSize.x;
        lp.height = videoSize.y;
        flMain.setLayoutParams(lp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        // Without a video width (for example, a file with no video track), the retriever is
        // released and setup stops, leaving the player, ratio list and crop view unset.
        if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)==null){
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Rotation metadata exists from API 17; on older devices rotation stays 0.
            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Swaps width and height without a temporary variable. For 1920x1080: width becomes 840,
        // height 1920, then width 1080.
        if (rotation == 90 || rotation == 270) {
            videoWidth = videoWidth - videoHeight;
            videoHeight = videoWidth + videoHeight;
            videoWidth = videoHeight - videoWidth;
        }
        waitForLayout(flMain);
        videoView.setPlayPauseListener(playPauseListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.requestFocus();

        loadVideo();


        // Any touch that ends on the video toggles playback; returning true consumes every event,
        // so the view never handles touches itself.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    onClick(ivPlayPause);
                }
                return true;
            }
        });


        rvRatio.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(rvRatio, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        // Created once per fragment instance, so the selection survives the view being recreated.
        if (ratioAdapter == null) {
            ratioAdapter = new RatioAdapter(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item carries a Boolean paid flag, a position and its CropRatio as tags.
                    // Without a subscription, a paid ratio opens the purchase screen (request code
                    // 2001) and leaves the selection unchanged.
                    if ((Boolean) v.getTag(R.string.isPaid)) {
                        if (!isProUser()) {
                            ((BaseActivity) getActivity()).startSubActivityFromTop(InAppPurchaseFrag.class.getName(), null, 2001);
                            return;
                        }
                    }
                    ratioAdapter.selectedPosition = (int) v.getTag(R.string.action_settings);
                    ratioAdapter.notifyDataSetChanged();
                    CropRatio ratio = (CropRatio) v.getTag();
                    mCropView.setCropMode(ratio.mode);
                    // Only CUSTOM mode needs the explicit ratioX:ratioY pair.
                    if (ratio.mode == CropImageView.CropMode.CUSTOM) {
                        mCropView.setCustomRatio(ratio.ratioX, ratio.ratioY);
                    }
                }
            });
        }
        rvRatio.setAdapter(ratioAdapter);

        // Blank bitmap with the video's size, used as the crop area
        Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        mCropView.setImageBitmap(bitmap);
        // The crop frame starts in the mode of the first entry in CropRatios.ratios.
        mCropView.setCropMode(CropRatios.ratios[0].mode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the key written by newInstance.
        videoPath = getArguments().getString("pathVid");
        handler = new Handler();
        fileManager = StorageHelper.getInstance();
    }

    /**
     * Ignored while the loading dialog is open, so only one crop job can start. Playback is paused
     * first so the video is not playing during the encode.
     */
    public void cropVideo() {
        if (((BaseActivity) getActivity()).isLoadingDialogShowing()) {
            return;
        }
        if (videoView.isPlaying()) {
            togglePlayback();
        }
        // The rectangle is in the bitmap's own coordinates, which match the video's pixels.
        RectF cropRect = mCropView.getActualCropRect();
        System.out.println(cropRect);
        startCropping(videoPath, cropRect);
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setEditing(false);
        super.onDestroyView();

    }

    @OnClick({com.alnorio.TextOnVideo.R.id.ivPlayPause, R.id.parent})
    void onClick(View view) {
        // Both ids toggle playback, but not while the loading dialog is open.
        switch (view.getId()) {
            case com.alnorio.TextOnVideo.R.id.ivPlayPause:
            case R.id.parent:
                if (((BaseActivity) getActivity()).isLoadingDialogShowing()) {
                    break;
                }
                togglePlayback();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedSeekPosition != 0) {
            // Seeks only if the saved position is within the duration; the position is then
            // cleared so it is used once.
            if (videoView.getDuration() >= savedSeekPosition) {
                videoView.seekTo(savedSeekPosition);
            }
            savedSeekPosition = 0;
        }
        updatePlayPauseIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers where playback stopped so onResume() can seek back to it.
        savedSeekPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

}
