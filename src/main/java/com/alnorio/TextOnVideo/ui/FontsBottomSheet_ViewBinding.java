/*
 * Binds FontsBottomSheet's rvFonts field to the inflated layout and routes clicks on fabDone and
 * fabBack, through debouncing listeners, to the sheet's onClick. It keeps the two button views so
 * unbind can remove their listeners, and clears its target so a second unbind throws.
 */
package com.alnorio.TextOnVideo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class FontsBottomSheet_ViewBinding implements Unbinder {
  private FontsBottomSheet target;

  private View viewFabDone;

  private View viewFabBack;

  public FontsBottomSheet_ViewBinding(final FontsBottomSheet target, View source) {
    this.target = target;

    View view;
    // Looked up as a RecyclerView; a missing view or one of another type fails with the quoted
    // description.
    target.rvFonts = Utils.findRequiredViewAsType(source, R.id.rvFonts, "field 'rvFonts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fabDone, "method 'onClick'");
    viewFabDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabBack, "method 'onClick'");
    viewFabBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FontsBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the buttons no longer reach the sheet, and the nulled field must not be used
    // until the sheet binds again.
    target.rvFonts = null;

    viewFabDone.setOnClickListener(null);
    viewFabDone = null;
    viewFabBack.setOnClickListener(null);
    viewFabBack = null;
  }
}
