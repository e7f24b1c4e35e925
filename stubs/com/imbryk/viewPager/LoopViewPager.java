// Stand-in for LoopViewPager (not served by any registry here): a ViewPager whose pages wrap around.
package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter's pages repeat many times over and the pager starts in the middle, so it can go
 * on past either end. Positions seen from outside (current item, listeners) are the adapter's
 * own; setCurrentItem(getCount()) moves on from the last page to the first.
 */
public class LoopViewPager extends ViewPager {

    private static final int REPEATS = 1000;
    private LoopAdapter loopAdapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) super.setCurrentItem(loopAdapter.getCount() / 2 / Math.max(1, adapter.getCount()) * adapter.getCount(), false);
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter == null ? super.getCurrentItem() : loopAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (loopAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // Counted from the page showing now, so the pager moves by the difference
        super.setCurrentItem(super.getCurrentItem() + item - getCurrentItem(), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(loopAdapter == null ? position : loopAdapter.toReal(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(loopAdapter == null ? position : loopAdapter.toReal(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        int toReal(int position) {
            return adapter.getCount() == 0 ? position : position % adapter.getCount();
        }

        @Override
        public int getCount() {
            // With more than one page, the pages repeat only 1000 times from a start near the
            // middle, so about 500 rounds of swiping one way reach an end, unlike the library,
            // which wraps without end.
            return adapter.getCount() > 1 ? adapter.getCount() * REPEATS : adapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }
    }
}
