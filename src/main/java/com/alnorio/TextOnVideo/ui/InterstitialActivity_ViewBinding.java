/*
 * Connects InterstitialActivity's layout to its fields and its click handler. It fills progressBar
 * and imageView, and routes taps on the image and the cross to target.onClick. unbind clears both
 * fields and both listeners and throws on a second call.
 */
package com.alnorio.TextOnVideo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class InterstitialActivity_ViewBinding implements Unbinder {
  private InterstitialActivity target;

  private View viewImage;

  private View viewCross;

  public InterstitialActivity_ViewBinding(final InterstitialActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The image view is both a field and a click target, so one lookup serves both before the cast
    // to ImageView.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cross, "method 'onClick'");
    viewCross = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InterstitialActivity target = this.target;
    // target is cleared before the fields, so a second call throws instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.imageView = null;

    viewImage.setOnClickListener(null);
    viewImage = null;
    viewCross.setOnClickListener(null);
    viewCross = null;
  }
}
