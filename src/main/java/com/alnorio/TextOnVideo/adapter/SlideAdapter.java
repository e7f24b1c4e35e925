/*
 * Pages through four fixed slide images in a ViewPager, inflating one layout per page and giving
 * every image the same click listener. The inflated view is both the page and its key object, so
 * pages are added to and removed from the container directly.
 */
package com.alnorio.TextOnVideo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnorio.TextOnVideo.R;

public class SlideAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;

    private int[] slideImages = {
                                R.mipmap.iap_slide1,
                                R.mipmap.iap_slide2,
                                R.mipmap.iap_slide3,
                                R.mipmap.iap_slide4
                                };

    private View.OnClickListener clickListener;

    public SlideAdapter(Context context, View.OnClickListener clickListener) {

        this.context = context;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return slideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page matches its key only by identity.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.row_home_view, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);

        imageView.setImageResource(slideImages[position]);
        // PagerAdapter expects the page to be in the container before instantiateItem returns.
        container.addView(view);
        imageView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }
}
