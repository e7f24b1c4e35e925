/*
 * Connects a ColorsListAdapter.ViewHolder to its row view. The constructor finds the required
 * viewColor and cont views in source and sends clicks on cont through a debouncing listener to the
 * holder's onClick. unbind undoes this, and a second call throws IllegalStateException.
 */
package com.alnorio.TextOnVideo.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class ColorsListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ColorsListAdapter.ViewHolder target;

    private View contView;

    /**
     * Utils.findRequiredView throws if the id is not found under source, and the quoted text names
     * the field in that error.
     */
    public ColorsListAdapter$ViewHolder_ViewBinding(final ColorsListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.viewColor = Utils.findRequiredView(source, R.id.viewColor, "field 'viewColor'");
        contView = target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps reaches
        // onClick once.
        contView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ColorsListAdapter.ViewHolder target = this.target;
        // target doubles as the bound flag, since null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewColor = null;
        target.cont = null;

        // Removing the listener drops the anonymous class, which still references target.
        contView.setOnClickListener(null);
        contView = null;
    }
}
