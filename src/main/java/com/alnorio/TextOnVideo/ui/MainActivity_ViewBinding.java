/*
 * When built, fills both fields from the source view. Utils.findRequiredViewAsType fails, with a
 * message naming the field, if an id is missing from the layout or the view has the wrong type.
 */
package com.alnorio.TextOnVideo.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;
import com.google.android.gms.ads.AdView;

/**
 * Binds toolbar and adView onto MainActivity; unbind() clears both and throws if it is called a
 * second time.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a second call finds null and throws.
    this.target = null;

    target.toolbar = null;
    target.adView = null;
  }
}
