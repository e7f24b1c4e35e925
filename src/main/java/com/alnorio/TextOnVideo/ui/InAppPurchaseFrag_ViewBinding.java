/*
 * Connects InAppPurchaseFrag's layout to its fields and its click handler. It looks up the pager,
 * header and three purchase buttons, stores them, and routes taps on the buttons and on the close
 * and restore views to target.onClick. unbind clears the fields and all five listeners and throws
 * if called twice.
 */
package com.alnorio.TextOnVideo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;
import com.imbryk.viewPager.LoopViewPager;

public class InAppPurchaseFrag_ViewBinding implements Unbinder {
  private InAppPurchaseFrag target;

  private View viewBtn1;

  private View viewBtn2;

  private View viewBtn3;

  private View viewClose;

  private View viewRestore;

  public InAppPurchaseFrag_ViewBinding(final InAppPurchaseFrag target, View source) {
    this.target = target;

    View view;
    target.pagerHome = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pagerHome'", LoopViewPager.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
    // The view is found once and then cast to Button. That single lookup fills btn1 and also
    // receives the click listener.
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", Button.class);
    viewBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", Button.class);
    viewBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onClick'");
    target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", Button.class);
    viewBtn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close and restore views are never stored on the fragment. They are kept here only so
    // unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRestore, "method 'onClick'");
    viewRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InAppPurchaseFrag target = this.target;
    // target is cleared before the fields, so calling unbind again throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerHome = null;
    target.tvHeader = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;

    // Each listener is removed so the views no longer route clicks to the released fragment.
    viewBtn1.setOnClickListener(null);
    viewBtn1 = null;
    viewBtn2.setOnClickListener(null);
    viewBtn2 = null;
    viewBtn3.setOnClickListener(null);
    viewBtn3 = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewRestore.setOnClickListener(null);
    viewRestore = null;
  }
}
