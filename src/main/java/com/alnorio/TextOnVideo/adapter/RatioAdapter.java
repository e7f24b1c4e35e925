/*
 * Shows each crop ratio from CropRatios.ratios as a RecyclerView row with its icon and label. The
 * selected row gets its highlighted icon, and paid rows get a pro badge unless the app reports a
 * subscription. Each row's container gets the ratio, its paid flag and its position as tags, and
 * every row shares the one click listener passed in, so the listener receives them through the
 * clicked view.
 */
package com.alnorio.TextOnVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.frame.CropRatio;
import com.alnorio.TextOnVideo.frame.CropRatios;

public class RatioAdapter extends RecyclerView.Adapter {

    private CropRatio ratios[];
    private View.OnClickListener clickListener;
    private Context context;
    /**
     * Read only in bindItem, so a change shows on a row only once that row is rebound.
     */
    public int selectedPosition = 0;

    public RatioAdapter(Context context, View.OnClickListener clickListener) {

        this.context = context;
        this.clickListener = clickListener;
        ratios = CropRatios.ratios;
    }

    private boolean isPremium() {

        // The application context is cast to AddMusicApp, so this adapter needs that application
        // class, and the subscription is queried again on every bind.
        AddMusicApp app = (AddMusicApp) context.getApplicationContext();
        return app.isSubscribed();
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {

        CropRatio ratio = ratios[position];
        if(selectedPosition == position)
            holder.ivIcon.setImageResource(ratio.selectedIconRes);
        else
            holder.ivIcon.setImageResource(ratio.iconRes);

        holder.tvName.setText(ratio.label);

        // Indexes 0 to 3 are free and every later index is paid, so position 4 shows the badge for
        // a non-subscriber; reordering CropRatios.ratios changes which ratios are paid.
        boolean isPaid = position > 3;
        if(isPaid && !isPremium())
            holder.ivPro.setVisibility(View.VISIBLE);
        else
            holder.ivPro.setVisibility(View.GONE);

        holder.cont.setTag(R.string.isPaid, isPaid); // free ratios are at top of list
        holder.cont.setTag(ratio);
        // Keyed tags need resource ids, so the position goes under this string id while the plain
        // tag slot holds the ratio.
        holder.cont.setTag(R.string.action_settings, position);
        holder.cont.setOnClickListener(clickListener);

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // The parent is not attached here, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ratio, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cont) View cont;
        @BindView(R.id.ivIcon) ImageView ivIcon;
        @BindView(R.id.tvName) TextView tvName;
        @BindView(R.id.ivPro) View ivPro;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
