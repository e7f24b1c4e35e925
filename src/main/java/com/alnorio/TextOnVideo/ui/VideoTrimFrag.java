package com.alnorio.TextOnVideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.g;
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

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.a.e;

/**
 * Trims the video at the "url" argument and sends the trimmed Uri back as RESULT_OK, or
 * RESULT_CANCELED on error or cancel; "deleteVideo" decides whether the source file is removed.
 */
public class VideoTrimFrag extends g {
    @BindView(R.id.videoTrimView)
    K4LVideoTrimmer mVideoTrimmer;
    @BindView(R.id.progressBar)
    View progressBar;
    private String videoUrl;
    private boolean deleteVideo;
    private int videoDurationMs;
    /**
     * The listener moves its view work onto the UI thread through runOnUiThread, and each callback
     * that does so first checks n() for null.
     */
    private e trimListener = new e() {
        @Override
        public void a() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void a(final Uri uri) {
            if (n() != null) {
                n().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The source is deleted only when asked and only if the output is a
                        // different path, so a result at the source path keeps its file.
                        if (deleteVideo && !videoUrl.equals(uri.getPath()))
                            StorageHelper.getInstance().deleteFile(videoUrl);
                        mVideoTrimmer.d();
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(uri.getPath());
                        // a trimmed file without video width metadata is rejected as too short
                        String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        if (width == null) {
                            Toast.makeText(n(), R.string.videoLengthCannotBeSmaller, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            // A result is set only when width metadata exists; in the other branch
                            // n().c() still runs with no result set here.
                            n().setResult(Activity.RESULT_OK, intent);
                        }
                        metadataRetriever.release();
                        n().c();
                    }
                });
            }
        }

        @Override
        public void a(final String message) {
            if (n() != null) {
                progressBar.setVisibility(View.GONE);
                n().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(n(), message, Toast.LENGTH_SHORT).show();
                        mVideoTrimmer.d();
                        n().setResult(Activity.RESULT_CANCELED, null);
                        n().c();
                    }
                });
            }
        }

        @Override
        public void b() {
            if (n() == null) {
                return;
            }
            n().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    mVideoTrimmer.d();
                    // a source longer than the trim limit goes back to the main screen
                    if (videoDurationMs > 124000) {
                        // CLEAR_TOP brings back an existing MainActivity instead of stacking a new
                        // one on top.
                        Intent i = new Intent(n(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        n().startActivity(i);
                    } else {
                        n().setResult(Activity.RESULT_CANCELED, null);
                        n().c();
                    }
                }
            });
        }
    };

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) n()).h().b();
        ((BaseActivity) n()).h().a(R.string.trimCut);
        ((BaseActivity) n()).setDoneVisible(true);
        View view = inflater.inflate(R.layout.frag_video_trim, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // The limit passed here is 120; the check in b() compares the source against 124000 ms,
        // which is 124 s.
        mVideoTrimmer.setMaxDuration(120);
        mVideoTrimmer.setOnTrimVideoListener(trimListener);
        mVideoTrimmer.setVideoURI(Uri.parse(videoUrl));
        mVideoTrimmer.setDestinationPath(StorageHelper.getInstance().getOutputDir().getPath() + File.separator);
        mVideoTrimmer.setVideoInformationVisibility(true);
        mVideoTrimmer.e();

        // The source must report a duration, because a missing value makes parseInt throw here.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(videoUrl);
        videoDurationMs = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        metadataRetriever.release();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // The arguments must carry "url", which a(View, Bundle) hands to the trimmer and the
        // metadata reader.
        videoUrl = j().getString("url");
        deleteVideo = j().getBoolean("deleteVideo");
    }

    public void pauseTrimming() {
        mVideoTrimmer.a();
    }

    public void resumeTrimming() {
        mVideoTrimmer.b();
    }

    @Override
    public void h() {
        ((BaseActivity) n()).setDoneVisible(false);
        super.h();
    }

}
