/*
 * Wires the views of the style sheet layout into a StyleBottomSheet's fields and routes two
 * clickable views to its onClick, then undoes all of it on unbind. The constructor looks up each
 * view by id in the given source view and casts it where a concrete type is needed. It keeps the
 * two clickable views in its own fields, so unbind can detach their listeners after clearing the
 * target's fields. The binding works once: a second unbind throws, and after unbind the target's
 * bound fields are null.
 */
package com.alnorio.TextOnVideo.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.component.CustomTextView;

public class StyleBottomSheet_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private StyleBottomSheet target;

  /**
   * Kept only so unbind can remove the click listener; the target's fabDone field is cleared
   * separately.
   */
  private View viewFabDone;

  /**
   * fabBack has no field on the target, so this reference is the only handle unbind has to it.
   */
  private View viewFabBack;

  /**
   * Every lookup is required: Utils throws if the id is absent from source, and each message
   * string names the field or method for that error.
   */
  public StyleBottomSheet_ViewBinding(final StyleBottomSheet target, View source) {
    this.target = target;

    View view;
    target.textSelected = Utils.findRequiredViewAsType(source, R.id.textSelected, "field 'textSelected'", CustomTextView.class);
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rvColor, "field 'rvColors'", RecyclerView.class);
    target.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    // fabDone needs both a field and a click handler, so it is found once as a plain View, then
    // cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.fabDone, "field 'fabDone' and method 'onClick'");
    target.fabDone = Utils.castView(view, R.id.fabDone, "field 'fabDone'", TextView.class);
    viewFabDone = view;
    // Both buttons forward the clicked view to the same target.onClick, which receives it as its
    // argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.sbRed = Utils.findRequiredViewAsType(source, R.id.sbRed, "field 'sbRed'", SeekBar.class);
    target.sbGreen = Utils.findRequiredViewAsType(source, R.id.sbGreen, "field 'sbGreen'", SeekBar.class);
    target.sbBlue = Utils.findRequiredViewAsType(source, R.id.sbBlue, "field 'sbBlue'", SeekBar.class);
    target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sbAlpha, "field 'sbAlpha'", SeekBar.class);
    target.sbStrokeWidth = Utils.findRequiredViewAsType(source, R.id.sbStrokeWidth, "field 'sbStrokeWidth'", SeekBar.class);
    target.sbShadowBlur = Utils.findRequiredViewAsType(source, R.id.sbShadowBlur, "field 'sbShadowBlur'", SeekBar.class);
    target.sbShadowX = Utils.findRequiredViewAsType(source, R.id.sbShadowX, "field 'sbShadowX'", SeekBar.class);
    target.sbShadowY = Utils.findRequiredViewAsType(source, R.id.sbShadowY, "field 'sbShadowY'", SeekBar.class);
    target.tvRed = Utils.findRequiredViewAsType(source, R.id.tvRed, "field 'tvRed'", TextView.class);
    target.tvGreen = Utils.findRequiredViewAsType(source, R.id.tvGreen, "field 'tvGreen'", TextView.class);
    target.tvBlue = Utils.findRequiredViewAsType(source, R.id.tvBlue, "field 'tvBlue'", TextView.class);
    target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tvAlpha, "field 'tvAlpha'", TextView.class);
    target.tvStrokeWidth = Utils.findRequiredViewAsType(source, R.id.tvStrokeWidth, "field 'tvStrokeWidth'", TextView.class);
    target.tvShadowBlur = Utils.findRequiredViewAsType(source, R.id.tvShadowBlur, "field 'tvShadowBlur'", TextView.class);
    target.tvShadowX = Utils.findRequiredViewAsType(source, R.id.tvShadowX, "field 'tvShadowX'", TextView.class);
    target.tvShadowY = Utils.findRequiredViewAsType(source, R.id.tvShadowY, "field 'tvShadowY'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // The cont* containers are bound as plain View, so no type check is made on them.
    target.contStrokeWidth = Utils.findRequiredView(source, R.id.contStrokeWidth, "field 'contStrokeWidth'");
    target.contR = Utils.findRequiredView(source, R.id.contR, "field 'contR'");
    target.contG = Utils.findRequiredView(source, R.id.contG, "field 'contG'");
    target.contB = Utils.findRequiredView(source, R.id.contB, "field 'contB'");
    target.contA = Utils.findRequiredView(source, R.id.contA, "field 'contA'");
    target.contShadowBlur = Utils.findRequiredView(source, R.id.contShadowBlur, "field 'contShadowBlur'");
    target.contShadowX = Utils.findRequiredView(source, R.id.contShadowX, "field 'contShadowX'");
    target.contShadowY = Utils.findRequiredView(source, R.id.contShadowY, "field 'contShadowY'");
    // fabBack is bound for its click only, which is why the message names only the method.
    view = Utils.findRequiredView(source, R.id.fabBack, "method 'onClick'");
    viewFabBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StyleBottomSheet target = this.target;
    // A second unbind call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before anything else makes the check above fire on any later call.
    this.target = null;

    target.textSelected = null;
    target.rvColors = null;
    target.ivMain = null;
    target.titleText = null;
    target.fabDone = null;
    target.sbRed = null;
    target.sbGreen = null;
    target.sbBlue = null;
    target.sbAlpha = null;
    target.sbStrokeWidth = null;
    target.sbShadowBlur = null;
    target.sbShadowX = null;
    target.sbShadowY = null;
    target.tvRed = null;
    target.tvGreen = null;
    target.tvBlue = null;
    target.tvAlpha = null;
    target.tvStrokeWidth = null;
    target.tvShadowBlur = null;
    target.tvShadowX = null;
    target.tvShadowY = null;
    target.tabLayout = null;
    target.contStrokeWidth = null;
    target.contR = null;
    target.contG = null;
    target.contB = null;
    target.contA = null;
    target.contShadowBlur = null;
    target.contShadowX = null;
    target.contShadowY = null;

    // Removing the listeners drops the anonymous classes, which capture the target, from the
    // views.
    viewFabDone.setOnClickListener(null);
    viewFabDone = null;
    viewFabBack.setOnClickListener(null);
    viewFabBack = null;
  }
}
