/*
 * Lists the font asset paths from FontList.fontFiles, showing each row's name in its own typeface
 * and coloring the selectedPosition row with the accent color. Rows past index 6 count as paid.
 * They show the ivPro badge unless the app reports a subscription, and a click on one by a
 * non-subscriber leaves the selection as it was. Every click reaches the ActionCallback with the
 * clicked view, whose tags carry the font path, its index and the paid flag.
 */
package com.alnorio.TextOnVideo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.component.FontList;
import com.alnorio.TextOnVideo.utils.ActionCallback;

import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter {

    /**
     * Assigned from FontList.fontFiles by reference, so both names point at the same list object.
     */
    private ArrayList<String> fonts;
    private Context context;
    /**
     * Public and read on each bind to pick the text color, so a change shows after the rows are
     * rebound.
     */
    public int selectedPosition = 0;

    private ActionCallback listener;

    public FontListAdapter(Context context, ActionCallback listener) {
        this.context = context;
        fonts = FontList.fontFiles;
        this.listener = listener;

    }

    /**
     * Asked again on every bind and click, so a new subscription hides the badges at the next
     * redraw.
     */
    private boolean isUserPaid() {
        return ((AddMusicApp) context.getApplicationContext()).isSubscribed();
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindFont((ViewHolder) holder, i);
    }

    public void bindFont(ViewHolder holder, int i) {

        // Takes the text between the last slash and the last dot. For example, "fonts/Sample.ttf"
        // gives "Sample". The path must contain a dot after its last slash, or substring gets an
        // end before its start and throws.
        String fontName = fonts.get(i).substring(fonts.get(i).lastIndexOf("/") + 1, fonts.get(i).lastIndexOf("."));
        holder.txt.setText(fontName);
        Typeface typeface =
                Typeface.createFromAsset(context.getAssets(), fonts.get(i));
        holder.txt.setTypeface(typeface);
        holder.txt.setTextColor(selectedPosition == i ? ContextCompat.getColor(context, R.color.colorAccent) : ContextCompat.getColor(context, R.color.black));
        // Indexes 0 to 6 are free, and index 7 onward is paid.
        boolean isPaid = i > 6;
        holder.ivPro.setVisibility(isPaid && !isUserPaid() ? View.VISIBLE : View.GONE);
        // The paid flag is stored on the view, so onClick can decide without asking the adapter
        // for the position.
        holder.cont.setTag(R.string.isPaid, isPaid);

        holder.cont.setTag(fonts.get(i));
        holder.cont.setTag(R.string.action_settings, i);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_text, parent, false);
        return new ViewHolder(view);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt)
        TextView txt;

        @BindView(R.id.cont)
        View cont;

        @BindView(R.id.ivPro)
        View ivPro;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("unused")
        @OnClick(R.id.cont)
        protected void onClick(View v) {

            // A paid font for a non-subscriber leaves selectedPosition untouched, but the listener
            // below still gets the view, and its isPaid tag tells the two cases apart.
            boolean isPaid = (boolean) v.getTag(R.string.isPaid);
            if (isPaid && !isUserPaid()) {

            } else {
                selectedPosition = (int) v.getTag(R.string.action_settings);
                notifyDataSetChanged();
            }
            listener.onResult(v);
        }


    }
}
