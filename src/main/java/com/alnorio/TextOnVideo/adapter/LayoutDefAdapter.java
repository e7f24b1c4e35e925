/*
 * Shows the collage layouts (Frame items) as thumbnail tiles and keeps one tile highlighted as the
 * choice held in the fragment's pendingFrame. The selection lives in three places that onClick
 * updates together: each Frame's selected flag, collageFragment.pendingFrame, and the
 * selectedImageView and selectedCardView of the highlighted row. Items past index 4 are paid. For
 * non-subscribers they show the ivPro badge and do not move the highlight when clicked, but
 * FrameClickListener hears every click first.
 */
package com.alnorio.TextOnVideo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.frame.Frame;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.FrameClickListener;
import com.alnorio.TextOnVideo.ui.BaseCollageFragment;

import java.util.ArrayList;

public class LayoutDefAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the caller's list and this adapter share the same items.
     */
    public ArrayList<Frame> items;
    private Context context;
    private FrameClickListener listener;
    /**
     * Tile edge in pixels, 50dp converted by AdHelper.dpToPx. The image inside is made 10 pixels
     * smaller.
     */
    private int itemSize;

    private BaseCollageFragment collageFragment;

    public LayoutDefAdapter(Context context, ArrayList<Frame> items, BaseCollageFragment collageFragment, FrameClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.itemSize = AdHelper.getInstance().dpToPx(context, 50.0F);
        this.collageFragment = collageFragment;
    }

    private boolean isUserPaid() {
        return ((AddMusicApp) context.getApplicationContext()).isSubscribed();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindImage((ViewHolder) holder, i);
    }

    /**
     * When a selected item is bound, its holder's views become the stored highlight and its Frame
     * becomes pendingFrame, so the highlight follows the item as RecyclerView reuses holders.
     */
    public void bindImage(ViewHolder holder, int i) {
        Frame item = items.get(i);
        item.loadThumbnail(holder.imageView, context, itemSize);
        if (item.selected) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            selectedImageView = holder.imageView;
            selectedCardView = holder.cardView;
            collageFragment.pendingFrame = item;
        } else {
            // Clears any background a reused holder carries and resets the card to white, so a
            // holder that was highlighted for another item does not stay accent-colored.
            holder.imageView.setBackgroundResource(0);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // Indexes 0 to 4 are free, and index 5 onward is paid.
        boolean isPaid = i > 4;
        holder.ivPro.setVisibility(isPaid && !isUserPaid() ? View.VISIBLE : View.GONE);
        holder.frame.setTag(R.string.isPaid, isPaid);

        // The plain tag holds the Frame and R.string.one holds the position. Together with the
        // isPaid tag, these are everything onClick reads.
        holder.frame.setTag(item);
        holder.frame.setTag(R.string.one, i);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_image, parent, false);
        return new ViewHolder(view);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view_image_select)
        ImageView imageView;
        @BindView(R.id.frame)
        FrameLayout frame;

        @BindView(R.id.cardView)
        CardView cardView;

        @BindView(R.id.ivPro)
        View ivPro;

        /**
         * Sizing runs once per holder: padding 2 on the card, 5 on the image, and the image set to
         * itemSize - 10 square. For example, if 50dp is 100 pixels, the image is 90 by 90.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            frame.setPadding(0, 0, 0, 0);

            cardView.setPadding(2, 2, 2, 2);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(5, 5, 5, 5);

            imageView.getLayoutParams().width = itemSize - 10;
            imageView.getLayoutParams().height = itemSize - 10;
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {

            // The listener runs before the paid check, so it is told about clicks on locked items
            // too.
            listener.onFrameClick(v, (Integer) v.getTag(R.string.one));

            boolean isPaid = (boolean) v.getTag(R.string.isPaid);
            if (isPaid && !isUserPaid()) {

            } else {

                // Resets the previously highlighted row through the views stored at the last
                // selection or bind, before this row is highlighted.
                if (selectedImageView != null) {
                    selectedImageView.setBackgroundResource(0);
                }

                if (selectedCardView != null) {
                    selectedCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }


                // Clearing the old Frame's flag stops bindImage from highlighting it again when it
                // scrolls back into view.
                if (collageFragment.pendingFrame != null) {
                    collageFragment.pendingFrame.selected = false;
                }

                // The Frame comes from the view tag set in bindImage, not from items by position.
                collageFragment.pendingFrame = (Frame) v.getTag();

                collageFragment.pendingFrame.selected = true;

                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

                selectedImageView = imageView;
                selectedCardView = cardView;
            }
        }
    }

    private ImageView selectedImageView;

    private CardView selectedCardView;
}
