/*
 * Connects HomeFrag's layout to its fields and its click handler. The constructor looks up adView
 * and the start, image and privacy policy views in source, stores them, and routes their clicks to
 * target.onClick. unbind clears the fields and listeners and can run only once.
 */
package com.alnorio.TextOnVideo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;
import com.google.android.gms.ads.AdView;

public class HomeFrag_ViewBinding implements Unbinder {
    private HomeFrag target;

    private View viewStart;

    private View viewImage;

    private View viewPrivacyPolicy;

    public HomeFrag_ViewBinding(final HomeFrag target, View source) {
        this.target = target;

        View view;
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
        view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onClick'");
        target.start = view;
        viewStart = view;
        // The debouncing listener drops a tap that arrives while an earlier click is still being
        // handled, so quick double taps on any bound view do not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image, "method 'onClick'");
        viewImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPrivacyPolicy, "method 'onClick'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFrag target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adView = null;
        target.start = null;

        viewStart.setOnClickListener(null);
        viewStart = null;
        viewImage.setOnClickListener(null);
        viewImage = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
    }
}
