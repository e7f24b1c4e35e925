/*
 * Binds the WebView, the no-internet text and the progress bar of the given source to
 * WebviewFrag's fields, each required and typed, and clears them in unbind, which throws if called
 * twice.
 */
package com.alnorio.TextOnVideo.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class WebviewFrag_ViewBinding implements Unbinder {
  private WebviewFrag target;

  public WebviewFrag_ViewBinding(WebviewFrag target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tvNoInternet = Utils.findRequiredViewAsType(source, R.id.tvNoInternet, "field 'tvNoInternet'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebviewFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.webView = null;
    target.tvNoInternet = null;
    target.progressBar = null;
  }
}
