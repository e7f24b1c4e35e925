package com.alnorio.TextOnVideo.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.component.CustomTextView;

/**
 * Binds the style sheet's views onto a StyleBottomSheet and clears them again in unbind(); one
 * instance serves exactly one bind and unbind cycle.
 */
public class StyleBottomSheet_ViewBinding implements Unbinder {
  private StyleBottomSheet target;

  /**
   * Kept only so unbind() can remove the click listener; fabBack has no field on the target, so
   * its listener can only be cleared through this reference.
   */
  private View viewFabDone;

  private View viewFabBack;

  public StyleBottomSheet_ViewBinding(final StyleBottomSheet target, View source) {
    this.target = target;

    View view;
    target.textSelected = b_2.b(source, R.id.textSelected, "field 'textSelected'", CustomTextView.class);
    target.rvColors = b_2.b(source, R.id.rvColor, "field 'rvColors'", RecyclerView.class);
    target.ivMain = b_2.b(source, R.id.ivMain, "field 'ivMain'", ImageView.class);
    target.titleText = b_2.b(source, R.id.titleText, "field 'titleText'", TextView.class);
    // fabDone is looked up once as a plain View so that the same view both fills the field and
    // receives the click listener.
    view = b_2.a(source, R.id.fabDone, "field 'fabDone' and method 'onClick'");
    target.fabDone = b_2.c(view, R.id.fabDone, "field 'fabDone'", TextView.class);
    viewFabDone = view;
    // fabDone and fabBack both route to the same target.onClick, which has to tell them apart by
    // the clicked view.
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.onClick(clicked);
      }
    });
    target.sbRed = b_2.b(source, R.id.sbRed, "field 'sbRed'", SeekBar.class);
    target.sbGreen = b_2.b(source, R.id.sbGreen, "field 'sbGreen'", SeekBar.class);
    target.sbBlue = b_2.b(source, R.id.sbBlue, "field 'sbBlue'", SeekBar.class);
    target.sbAlpha = b_2.b(source, R.id.sbAlpha, "field 'sbAlpha'", SeekBar.class);
    target.sbStrokeWidth = b_2.b(source, R.id.sbStrokeWidth, "field 'sbStrokeWidth'", SeekBar.class);
    target.sbShadowBlur = b_2.b(source, R.id.sbShadowBlur, "field 'sbShadowBlur'", SeekBar.class);
    target.sbShadowX = b_2.b(source, R.id.sbShadowX, "field 'sbShadowX'", SeekBar.class);
    target.sbShadowY = b_2.b(source, R.id.sbShadowY, "field 'sbShadowY'", SeekBar.class);
    target.tvRed = b_2.b(source, R.id.tvRed, "field 'tvRed'", TextView.class);
    target.tvGreen = b_2.b(source, R.id.tvGreen, "field 'tvGreen'", TextView.class);
    target.tvBlue = b_2.b(source, R.id.tvBlue, "field 'tvBlue'", TextView.class);
    target.tvAlpha = b_2.b(source, R.id.tvAlpha, "field 'tvAlpha'", TextView.class);
    target.tvStrokeWidth = b_2.b(source, R.id.tvStrokeWidth, "field 'tvStrokeWidth'", TextView.class);
    target.tvShadowBlur = b_2.b(source, R.id.tvShadowBlur, "field 'tvShadowBlur'", TextView.class);
    target.tvShadowX = b_2.b(source, R.id.tvShadowX, "field 'tvShadowX'", TextView.class);
    target.tvShadowY = b_2.b(source, R.id.tvShadowY, "field 'tvShadowY'", TextView.class);
    target.tabLayout = b_2.b(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.contStrokeWidth = b_2.a(source, R.id.contStrokeWidth, "field 'contStrokeWidth'");
    target.contR = b_2.a(source, R.id.contR, "field 'contR'");
    target.contG = b_2.a(source, R.id.contG, "field 'contG'");
    target.contB = b_2.a(source, R.id.contB, "field 'contB'");
    target.contA = b_2.a(source, R.id.contA, "field 'contA'");
    target.contShadowBlur = b_2.a(source, R.id.contShadowBlur, "field 'contShadowBlur'");
    target.contShadowX = b_2.a(source, R.id.contShadowX, "field 'contShadowX'");
    target.contShadowY = b_2.a(source, R.id.contShadowY, "field 'contShadowY'");
    view = b_2.a(source, R.id.fabBack, "method 'onClick'");
    viewFabBack = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StyleBottomSheet target = this.target;
    // A second unbind() fails here instead of nulling fields on a target that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so any repeated call hits the check above.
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

    // Each anonymous listener holds the sheet, so it is detached as well or the view would keep
    // the sheet reachable.
    viewFabDone.setOnClickListener(null);
    viewFabDone = null;
    viewFabBack.setOnClickListener(null);
    viewFabBack = null;
  }
}
