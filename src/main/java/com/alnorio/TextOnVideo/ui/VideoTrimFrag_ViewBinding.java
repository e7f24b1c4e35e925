/*
 * Binds the trimmer view and the progress bar of the fragment's layout to VideoTrimFrag's fields,
 * throwing if either id is missing, and nulls both on unbind.
 */
package com.alnorio.TextOnVideo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class VideoTrimFrag_ViewBinding implements Unbinder {
  private VideoTrimFrag target;

  public VideoTrimFrag_ViewBinding(VideoTrimFrag target, View source) {
    this.target = target;

    target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.videoTrimView, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
    // progressBar is bound as a plain View, so no type check is made.
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    VideoTrimFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTrimmer = null;
    target.progressBar = null;
  }
}
