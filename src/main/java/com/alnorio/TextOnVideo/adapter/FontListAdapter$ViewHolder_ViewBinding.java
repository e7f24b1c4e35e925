/*
 * Connects a FontListAdapter.ViewHolder to its row. txt is found and checked to be a TextView,
 * cont and ivPro are found as plain views, and cont clicks go through a debouncing listener to the
 * holder's onClick. unbind clears the three fields and the listener, and throws
 * IllegalStateException if it is run twice.
 */
package com.alnorio.TextOnVideo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class FontListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FontListAdapter.ViewHolder target;

    private View contView;

    public FontListAdapter$ViewHolder_ViewBinding(final FontListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType also casts the view, and fails with the quoted field name if the
        // view is missing or is not a TextView.
        target.txt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
        contView = target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
        contView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.ivPro = Utils.findRequiredView(source, R.id.ivPro, "field 'ivPro'");
    }

    @Override
    public void unbind() {
        FontListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txt = null;
        target.cont = null;
        target.ivPro = null;

        // contView still holds the cont view after target.cont is nulled, so the listener can be
        // removed here and its reference to target dropped.
        contView.setOnClickListener(null);
        contView = null;
    }
}
