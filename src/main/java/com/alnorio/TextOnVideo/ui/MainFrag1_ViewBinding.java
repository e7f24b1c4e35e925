/*
 * Connects MainFrag1 to its inflated layout. The constructor looks up each required view by id,
 * casts it and assigns it to the fragment's package-private field. It also routes clicks on
 * ivPlayPause to MainFrag1.onClick. unbind clears those fields and the click listener, and it may
 * run only once.
 */
package com.alnorio.TextOnVideo.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.component.CustomVideoView;
import com.google.android.gms.ads.AdView;

public class MainFrag1_ViewBinding implements Unbinder {
  private MainFrag1 target;

  private View viewPlayPause;

  public MainFrag1_ViewBinding(final MainFrag1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails here at bind time.
    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", CardView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", CustomVideoView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    // Kept so unbind can remove the click listener from this view.
    viewPlayPause = view;
    // The debouncing listener drops repeated clicks that arrive before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.cont = Utils.findRequiredViewAsType(source, R.id.cont, "field 'cont'", RelativeLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.textsCont = Utils.findRequiredViewAsType(source, R.id.textsCont, "field 'textsCont'", FrameLayout.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainFrag1 target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flMain = null;
    target.videoView = null;
    target.ivPlayPause = null;
    target.progressBar = null;
    target.cont = null;
    target.adView = null;
    target.textsCont = null;
    target.ivSave = null;

    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
  }
}
