/*
 * Binds the crop fragment's layout views by id into its fields and sends clicks on the play/pause
 * icon and the parent view to its onClick method. Lookups fail if a view is missing or has the
 * wrong type. unbind() clears the fields and listeners, and it can run only once.
 */
package com.alnorio.TextOnVideo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.component.CustomVideoView;
import com.isseiaoki.simplecropview.CropImageView;

public class CropVideoFrag_ViewBinding implements Unbinder {
  private CropVideoFrag target;

  private View viewIvPlayPause;

  private View viewParent;

  /**
   * Saves each clickable view so unbind() can remove its listener later.
   */
  public CropVideoFrag_ViewBinding(final CropVideoFrag target, View source) {
    this.target = target;

    View view;
    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    viewIvPlayPause = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cont = Utils.findRequiredViewAsType(source, R.id.cont, "field 'cont'", RelativeLayout.class);
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.rvRatio = Utils.findRequiredViewAsType(source, R.id.rvRatio, "field 'rvRatio'", RecyclerView.class);
    // The parent view is used only for its click handler, so it has no field on the target.
    view = Utils.findRequiredView(source, R.id.parent, "method 'onClick'");
    viewParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CropVideoFrag target = this.target;
    // A second call fails because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flMain = null;
    target.videoView = null;
    target.ivPlayPause = null;
    target.cont = null;
    target.mCropView = null;
    target.rvRatio = null;

    viewIvPlayPause.setOnClickListener(null);
    viewIvPlayPause = null;
    viewParent.setOnClickListener(null);
    viewParent = null;
  }
}
