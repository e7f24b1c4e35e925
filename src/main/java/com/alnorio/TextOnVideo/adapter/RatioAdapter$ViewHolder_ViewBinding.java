/*
 * Binds the four views of a ratio row into a RatioAdapter.ViewHolder by id, and clears them again
 * in unbind.
 */
package com.alnorio.TextOnVideo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class RatioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RatioAdapter.ViewHolder target;

  public RatioAdapter$ViewHolder_ViewBinding(RatioAdapter.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife's findRequiredView throws if the id is missing from the row layout, and puts
    // the given field description in the message.
    target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivPro = Utils.findRequiredView(source, R.id.ivPro, "field 'ivPro'");
  }

  @Override
  public void unbind() {
    RatioAdapter.ViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cont = null;
    target.ivIcon = null;
    target.tvName = null;
    target.ivPro = null;
  }
}
