/*
 * Shows the purchase screen. Top to bottom it has a slide pager that advances on its own, three
 * buttons for the monthly, ad-free and buy-all items, a close button and a restore button. Each
 * button's label is built from the store inventory held by AddMusicApp. If that inventory or its
 * monthly item is missing, the screen finishes right away. A purchase button starts billing, and
 * whatever the result the screen closes through back. The slide timer runs only between onResume
 * and onPause.
 */
package com.alnorio.TextOnVideo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.adapter.SlideAdapter;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.billing.PurchaseItem;
import com.alnorio.TextOnVideo.utils.ActionCallback;
import com.imbryk.viewPager.LoopViewPager;

public class InAppPurchaseFrag extends Fragment {
    @BindView(R.id.pager)
    LoopViewPager pagerHome;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.btn1)
    Button btn1;
    @BindView(R.id.btn2)
    Button btn2;
    @BindView(R.id.btn3)
    Button btn3;
    private SlideAdapter adapter;
    /**
     * Delay in milliseconds between automatic slides; the same value is used when the timer starts
     * and when it restarts.
     */
    private int slideIntervalMs = 2000;
    private Handler handler;
    private AddMusicApp application;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int value) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Restart the auto-slide timer on page change
            handler.removeCallbacks(autoSlideRunnable);
            handler.postDelayed(autoSlideRunnable, slideIntervalMs);
        }
    };
    /**
     * Does not post itself again. The chain continues because setCurrentItem selects a new page,
     * and onPageSelected then posts this runnable again.
     */
    private Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                int item = pagerHome.getCurrentItem();
                // The step wraps on the adapter count: with a count of 3, item 3 goes back to 0,
                // while items 0 to 2 move up by one.
                if (adapter.getCount() == item) {
                    item = 0;
                } else {
                    item++;
                }
                pagerHome.setCurrentItem(item);
            }
        }
    };

    /**
     * The host must be a SubActivity, since its ads are turned off through a cast to that class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((SubActivity) getActivity()).updateAdVisibility(false);

        View view = inflater.inflate(R.layout.frag_in_app_purchase, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvHeader.setText(Html.fromHtml(getString(R.string.unlockFullAccess)));


        // The adapter is kept across view rebuilds in the same instance; only the pager is given
        // it again.
        if (adapter == null) {
            adapter = new SlideAdapter(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        pagerHome.setAdapter(adapter);
        pagerHome.addOnPageChangeListener(pageChangeListener);

        // application is set in onCreate, which runs before this method, so it is available here.
        if (application.inventory != null) {
            PurchaseItem item = application.inventory.getPurchaseItem(AddMusicApp.SKU_MONTHLY);
            PurchaseItem item2 = application.inventory.getPurchaseItem(AddMusicApp.SKU_ADFREE);
            PurchaseItem item3 = application.inventory.getPurchaseItem(AddMusicApp.SKU_BUYALL);

            // The ad-free and buy-all items are read without a null check; only a missing monthly
            // item closes the screen.
            if (item == null) {
                getActivity().supportFinishAfterTransition();
                return;
            }

            // Button label: title without the trailing "(...)" part, then the price in bold
            String title1 = item.getTitle().substring(0, item.getTitle().indexOf("(")).trim() + "<BR>" + "<B>" + item.getPrice() + "</B>";
            String title2 = item2.getTitle().substring(0, item2.getTitle().indexOf("(")).trim() + "<BR>" + "<B>" + item2.getPrice() + "</B>";
            String title3 = item3.getTitle().substring(0, item3.getTitle().indexOf("(")).trim() + "<BR>" + "<B>" + item3.getPrice() + "</B>";

            // For an item titled "Monthly (App)" with price "1.99", the label is "Monthly", a line
            // break, and "1.99" in bold.
            btn1.setText(Html.fromHtml(title1));
            btn2.setText(Html.fromHtml(title2));
            btn3.setText(Html.fromHtml(title3));

            // Users who already own ad-free no longer see its button.
            if (application.isAdFreePurchased()) {
                btn2.setVisibility(View.GONE);
            }
        } else {
            getActivity().supportFinishAfterTransition();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handler and application are created here because the listeners, the runnable and
        // onViewCreated all depend on them.
        handler = new Handler();
        application = (AddMusicApp) getActivity().getApplicationContext();
    }

    @OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.ivClose, R.id.ivRestore})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRestore:

                break;
            case R.id.ivClose:
                getActivity().onBackPressed();
                break;
            case R.id.btn1:
                // The callback casts its result to Boolean, so launchPurchase must pass a Boolean.
                // Either way the screen then closes through back.
                application.launchPurchase(getActivity(), AddMusicApp.SKU_MONTHLY, new ActionCallback() {
                    @Override
                    public void onResult(Object object) {
                        if ((Boolean) object) {

                        }
                        getActivity().onBackPressed();
                    }
                });
                break;
            case R.id.btn2:
                application.launchPurchase(getActivity(), AddMusicApp.SKU_ADFREE, new ActionCallback() {
                    @Override
                    public void onResult(Object object) {
                        if ((Boolean) object) {

                        }
                        getActivity().onBackPressed();
                    }
                });
                break;
            case R.id.btn3:
                application.launchPurchase(getActivity(), AddMusicApp.SKU_BUYALL, new ActionCallback() {
                    @Override
                    public void onResult(Object object) {
                        if ((Boolean) object) {

                        }
                        getActivity().onBackPressed();
                    }
                });
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the slide chain. onPause() removes it, so no slide is posted while stopped.
        handler.postDelayed(autoSlideRunnable, slideIntervalMs);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending slide, so a slide posted by onResume or onPageSelected never runs
        // while paused.
        handler.removeCallbacks(autoSlideRunnable);
    }

}
