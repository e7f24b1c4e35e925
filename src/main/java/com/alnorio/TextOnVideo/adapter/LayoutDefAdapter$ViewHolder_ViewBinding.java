/*
 * Connects a LayoutDefAdapter.ViewHolder to its row. imageView, frame and cardView are found and
 * cast to ImageView, FrameLayout and CardView, ivPro is kept as a plain View, and frame clicks go
 * through a debouncing listener to the holder's onClick. unbind clears all four fields and the
 * listener, and throws IllegalStateException if it is called again.
 */
package com.alnorio.TextOnVideo.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.TextOnVideo.R;

public class LayoutDefAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LayoutDefAdapter.ViewHolder target;

    private View contView;

    public LayoutDefAdapter$ViewHolder_ViewBinding(final LayoutDefAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
        // frame is fetched once as a plain View and then type-checked by castView, so the same
        // object becomes both target.frame and contView.
        View view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
        target.frame = Utils.castView(view, R.id.frame, "field 'frame'", FrameLayout.class);
        contView = view;
        contView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
        target.ivPro = Utils.findRequiredView(source, R.id.ivPro, "field 'ivPro'");
    }

    @Override
    public void unbind() {
        LayoutDefAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.frame = null;
        target.cardView = null;
        target.ivPro = null;

        // contView keeps the frame after target.frame is nulled, so the click listener can still
        // be detached here.
        contView.setOnClickListener(null);
        contView = null;
    }
}
