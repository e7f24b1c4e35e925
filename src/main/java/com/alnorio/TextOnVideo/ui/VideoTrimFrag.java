/*
 * Lets the user trim a video with a K4LVideoTrimmer view and returns the trimmed file's Uri to the
 * hosting activity as its result. onCreate reads the source path and a delete flag from the
 * arguments. onViewCreated configures the trimmer and reads the source duration, and the host
 * drives the trimmer through saveTrim and cancelTrim. trimListener receives the trimmer's
 * callbacks, hides the progress bar, destroys the trimmer and finishes the activity, except that
 * cancelling a long source starts MainActivity instead.
 */
package com.alnorio.TextOnVideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.utils.StorageHelper;

import java.io.File;
import java.io.IOException;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimFrag extends Fragment {
    @BindView(R.id.videoTrimView)
    K4LVideoTrimmer mVideoTrimmer;
    @BindView(R.id.progressBar)
    View progressBar;
    /**
     * Source path from the arguments, parsed as a Uri for the trimmer and used as a plain path for
     * metadata and deletion.
     */
    private String videoUrl;
    /**
     * When true, the source file is deleted after a trim, unless the output path equals it.
     */
    private boolean deleteVideo;
    /**
     * Source duration in milliseconds, set in onViewCreated and read by cancelAction.
     */
    private int videoDurationMs;
    /**
     * The listener moves its view work onto the UI thread through runOnUiThread, and each callback
     * that does so first checks getActivity() for null.
     */
    private OnTrimVideoListener trimListener = new OnTrimVideoListener() {
        @Override
        public void onTrimStarted() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void getResult(final Uri uri) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The path comparison keeps the source from being deleted when the trimmer
                        // hands back that same file as the result.
                        if (deleteVideo && !videoUrl.equals(uri.getPath()))
                            StorageHelper.getInstance().deleteFile(videoUrl);
                        mVideoTrimmer.destroy();
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(uri.getPath());
                        // a trimmed file without video width metadata is rejected as too short
                        String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        if (width == null) {
                            Toast.makeText(getActivity(), R.string.videoLengthCannotBeSmaller, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            // A result is set only when width metadata exists; in the other branch
                            // getActivity().supportFinishAfterTransition() still runs with no
                            // result set here.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        // The catch is required because release() declares IOException; a failure
                        // is only printed.
                        try {
                            metadataRetriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        getActivity().supportFinishAfterTransition();
                    }
                });
            }
        }

        @Override
        public void onError(final String message) {
            if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the trimmer's message, then finishes with RESULT_CANCELED and no
                        // data.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        mVideoTrimmer.destroy();
                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                        getActivity().supportFinishAfterTransition();
                    }
                });
            }
        }

        @Override
        public void cancelAction() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    mVideoTrimmer.destroy();
                    // a source longer than the trim limit goes back to the main screen
                    if (videoDurationMs > 124000) {
                        // For example, a 130000 ms source goes to MainActivity while a 60000 ms
                        // one finishes with RESULT_CANCELED; CLEAR_TOP removes the activities
                        // above an existing MainActivity in the task.
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(i);
                    } else {
                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                        getActivity().supportFinishAfterTransition();
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.trimCut);
        ((BaseActivity) getActivity()).setDoneVisible(true);
        // The host is cast to BaseActivity, so it must be one; the done item turned on above is
        // turned off again in onDestroyView.
        View view = inflater.inflate(R.layout.frag_video_trim, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The limit passed here is 120; the check in cancelAction() compares the source against 124000 ms,
        // which is 124 s.
        mVideoTrimmer.setMaxDuration(120);
        mVideoTrimmer.setOnTrimVideoListener(trimListener);
        mVideoTrimmer.setVideoURI(Uri.parse(videoUrl));
        // Trimmed files go to the storage helper's output directory; the trailing separator makes
        // the path a directory prefix.
        mVideoTrimmer.setDestinationPath(StorageHelper.getInstance().getOutputDir().getPath() + File.separator);
        mVideoTrimmer.setVideoInformationVisibility(true);
        mVideoTrimmer.playFromStart();

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(videoUrl);
        // The source must carry duration metadata: a null from extractMetadata makes parseInt
        // throw NumberFormatException.
        videoDurationMs = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "url", which onViewCreated hands to the trimmer and the
        // metadata reader.
        videoUrl = getArguments().getString("url");
        // A missing deleteVideo key reads as false, so the source is kept.
        deleteVideo = getArguments().getBoolean("deleteVideo");
    }

    public void saveTrim() {
        // Asks the trimmer to write the selected range; what follows is reported to the listener
        // set in onViewCreated.
        mVideoTrimmer.onSaveClicked();
    }

    public void cancelTrim() {
        // Hands cancellation to the trimmer, whose listener is trimListener.
        mVideoTrimmer.onCancelClicked();
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setDoneVisible(false);
        // Reverses the setDoneVisible(true) from onCreateView.
        super.onDestroyView();
    }

}
