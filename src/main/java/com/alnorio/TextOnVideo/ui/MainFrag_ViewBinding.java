/*
 * Connects a MainFrag to the views of its inflated layout using the ButterKnife library. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * fragment. It also wires four views' clicks to the fragment's single onClick method. unbind
 * reverses this: it clears every stored field and removes the four click listeners, so the
 * fragment stops holding views once its layout goes away. The constructor runs once per layout,
 * and unbind may be called at most once after it.
 */
package com.alnorio.TextOnVideo.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.component.CustomVideoView;
import com.google.android.gms.ads.AdView;

import life.knowledge4.videotrimmer.view.ProgressBarView;
import life.knowledge4.videotrimmer.view.RangeSeekBarView;
import life.knowledge4.videotrimmer.view.TimeLineView;

/**
 * Implements Unbinder so the caller can keep the returned object and call unbind when the view
 * hierarchy is torn down.
 */
public class MainFrag_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private MainFrag target;

  /**
   * The four click-bound views are kept here because unbind must detach their listeners after the
   * fragment's own fields are nulled; viewStart and viewIvReset have no matching field on the
   * fragment at all.
   */
  private View viewIvPlayPause;

  private View viewIvSave;

  private View viewStart;

  private View viewIvReset;

  public MainFrag_ViewBinding(final MainFrag target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException, naming the field from its description
    // string, if the id is absent from source or the view is not of the requested class, so a
    // layout missing any of these ids fails at bind time.
    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", CardView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", CustomVideoView.class);
    // The play/pause view is fetched untyped first because the same reference serves both the
    // typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    viewIvPlayPause = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has finished with the current one; all four listeners route to the same MainFrag.onClick,
    // which tells them apart by the view passed in.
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
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onClick'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", ImageView.class);
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.timeLayout, "field 'timeLayout'", CardView.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
    target.mHolderTopView = Utils.findRequiredViewAsType(source, R.id.handlerTop, "field 'mHolderTopView'", SeekBar.class);
    target.mRangeSeekBarView = Utils.findRequiredViewAsType(source, R.id.timeLineBar, "field 'mRangeSeekBarView'", RangeSeekBarView.class);
    // Kept as a plain View, since no cast is requested for the time info container.
    target.mTimeInfoContainer = Utils.findRequiredView(source, R.id.timeText, "field 'mTimeInfoContainer'");
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.textSize, "field 'mTextSize'", TextView.class);
    target.mTextTimeFrame = Utils.findRequiredViewAsType(source, R.id.textTimeSelection, "field 'mTextTimeFrame'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mTimeLineView = Utils.findRequiredViewAsType(source, R.id.timeLineView, "field 'mTimeLineView'", TimeLineView.class);
    target.mVideoProgressIndicator = Utils.findRequiredViewAsType(source, R.id.timeVideoView, "field 'mVideoProgressIndicator'", ProgressBarView.class);
    // The start and reset views are bound only for their clicks; the fragment gets no field for
    // either.
    view = Utils.findRequiredView(source, R.id.start, "method 'onClick'");
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivReset, "method 'onClick'");
    viewIvReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainFrag target = this.target;
    // A second unbind call fails here instead of calling setOnClickListener on listener views that
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer keeps the fragment reachable.
    this.target = null;

    target.flMain = null;
    target.videoView = null;
    target.ivPlayPause = null;
    target.progressBar = null;
    target.cont = null;
    target.adView = null;
    target.textsCont = null;
    target.ivSave = null;
    target.timeLayout = null;
    target.currentTime = null;
    target.mHolderTopView = null;
    target.mRangeSeekBarView = null;
    target.mTimeInfoContainer = null;
    target.mTextSize = null;
    target.mTextTimeFrame = null;
    target.mTextTime = null;
    target.mTimeLineView = null;
    target.mVideoProgressIndicator = null;

    // Each anonymous listener captures target, so leaving them attached would keep the fragment
    // reachable from views that outlive it.
    viewIvPlayPause.setOnClickListener(null);
    viewIvPlayPause = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewIvReset.setOnClickListener(null);
    viewIvReset = null;
  }
}
