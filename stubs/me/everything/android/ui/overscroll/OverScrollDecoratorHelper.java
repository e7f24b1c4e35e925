// Stand-in for the over-scroll decoration library's helper (served here only for AndroidX, which this support-library app cannot take): a list pulled past its end stretches, then springs back.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_HORIZONTAL = 1;

    /** Any other orientation is vertical. */
    public static void setUpOverScroll(final RecyclerView view, final int orientation) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float start;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
                float position = horizontal ? event.getRawX() : event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        start = position;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A third of the pull past the end, while the list cannot scroll that way
                        float offset = (position - start) / 3;
                        int direction = offset > 0 ? -1 : 1;
                        boolean canScroll = horizontal ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction);
                        if (offset == 0 || canScroll) {
                            start = position;
                            offset = 0;
                        }
                        if (horizontal) view.setTranslationX(offset);
                        else view.setTranslationY(offset);
                        return offset != 0;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().translationX(0).translationY(0).setDuration(200).start();
                        break;
                }
                return false;
            }
        });
    }
}
