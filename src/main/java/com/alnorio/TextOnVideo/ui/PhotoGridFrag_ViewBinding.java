/*
 * Binds the play/pause image and the colour picker card of a PhotoGridFrag, on top of the bindings
 * that its parent class makes for the base collage fragment. Both clicks go to the fragment's
 * onClick through ButterKnife's debouncing listener. unbind first clears this class's two fields
 * and listeners, then calls the parent so that the inherited bindings are released as well.
 */
package com.alnorio.TextOnVideo.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class PhotoGridFrag_ViewBinding extends BaseCollageFragment_ViewBinding {
  private PhotoGridFrag target;

  private View viewIvPlayPause;

  private View viewColorPicker;

  public PhotoGridFrag_ViewBinding(final PhotoGridFrag target, View source) {
    // The parent constructor binds the inherited views first; a missing id there throws before any
    // binding in this class happens.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    viewIvPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.colorPicker, "field 'colorPicker' and method 'onClick'");
    target.colorPicker = Utils.castView(view, R.id.colorPicker, "field 'colorPicker'", CardView.class);
    viewColorPicker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoGridFrag target = this.target;
    // This check comes before super.unbind, so a repeated call stops here rather than inside the
    // parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayPause = null;
    target.colorPicker = null;

    viewIvPlayPause.setOnClickListener(null);
    viewIvPlayPause = null;
    viewColorPicker.setOnClickListener(null);
    viewColorPicker = null;

    // Releases the inherited bindings last, the reverse of the constructor's order.
    super.unbind();
  }
}
