/*
 * Shows the palette from the rainbow integer-array resource as a RecyclerView list, one swatch row
 * per entry. bindColor paints each row and tags its cont view with the color value, and with the
 * row index under the R.string.action_settings key. The holder's click handler reads those tags
 * back, passes the color to the ActionCallback, records the index in selectedPosition and redraws
 * every row.
 */
package com.alnorio.TextOnVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.utils.ActionCallback;

public class ColorsListAdapter extends RecyclerView.Adapter {

    /**
     * Loaded once in the constructor, and its length is the item count.
     */
    private int[] colors;
    private Context context;
    private ActionCallback listener;

    public ColorsListAdapter(Context context, ActionCallback listener) {
        this.context = context;
        colors = context.getResources().getIntArray(R.array.rainbow);
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindColor((ViewHolder) holder, i);
    }

    /**
     * Tags are rewritten on every bind because RecyclerView reuses holders, and a stale tag would
     * report another row's color. For example, binding row 3 stores colors[3] as the plain tag and
     * 3 under action_settings.
     */
    public void bindColor(ViewHolder holder, int i) {
        holder.viewColor.setBackgroundColor(colors[i]);
        holder.cont.setTag(colors[i]);
        holder.cont.setTag(R.string.action_settings, i);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_color, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A non-static inner class, so onClick can reach listener, selectedPosition and
     * notifyDataSetChanged on the enclosing adapter.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cont)
        View cont;

        @BindView(R.id.viewColor)
        View viewColor;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("unused")
        @OnClick(R.id.cont)
        protected void onClick(View v) {
            // The callback receives the boxed Integer color from the plain tag, not the clicked
            // view.
            listener.onResult(v.getTag());
            selectedPosition = (int) v.getTag(R.string.action_settings);
            // Rebinds every row, not only the old and new ones.
            notifyDataSetChanged();
        }

    }

    private int selectedPosition = 0;
}
