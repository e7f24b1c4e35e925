/*
 * Base fragment that shows a horizontal RecyclerView of frames beside a FrameLayout container.
 * onCreate fetches the AdHelper and StorageHelper singletons, and onViewCreated takes the screen
 * metrics from AdHelper and sets up the list's layout manager. Subclasses pass their frames to
 * setFrames or setFramesWithSelection and override onFrameSelected to react to picks. When a user
 * without a subscription taps a paid frame, the in-app purchase screen opens instead. The frame
 * held in selectedFrame has its resources released in onDestroy.
 */
package com.alnorio.TextOnVideo.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alnorio.TextOnVideo.AddMusicApp;
import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.base.BaseActivity;
import com.alnorio.TextOnVideo.adapter.LayoutDefAdapter;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.FrameClickListener;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.alnorio.TextOnVideo.frame.Frame;

import java.util.ArrayList;

public class BaseCollageFragment extends Fragment {

    @BindView(R.id.frame)
    protected FrameLayout frameLayout;

    protected DisplayMetrics screenMetrics;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    @BindView(R.id.rvFrames)
    protected RecyclerView rvFrames;

    protected FrameLayout overlayFrame;

    private LayoutDefAdapter frameAdapter;
    public Frame pendingFrame;

    protected ArrayList<String> framePaths;

    protected AdHelper deviceMetrics;
    protected StorageHelper defaults;
    protected Frame selectedFrame;
    public int selectedIndex = 0;
    public boolean paidChecked = false;

    private boolean isUserPaid() {
        // Requires an attached fragment whose activity's application context is an AddMusicApp.
        return ((AddMusicApp) getActivity().getApplicationContext()).isSubscribed();
    }

    @Override
    public void onDestroy() {
        releaseSelectedFrame();
        super.onDestroy();
    }

    //region Frame layout
    protected RelativeLayout.LayoutParams getFrameLayoutParams(Frame frame) {
        // Sizes the frame container to the pixel size from getFrameSize and centers it
        // horizontally. It also returns the same params to the caller.
        Point framesize = frame.getFrameSize(getActivity());
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(framesize.x, framesize.y);
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        frameLayout.setLayoutParams(rParams);
        return rParams;
    }
    //endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        super.onViewCreated(view, savedInstanceState);
        // deviceMetrics is assigned in onCreate(), so this relies on onCreate() having run first.
        screenMetrics = deviceMetrics.getDisplayMetrics(getActivity());
        if(rvFrames!=null)
            rvFrames.setLayoutManager(new

                    LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    protected void onFrameSelected(Frame frame, int position, boolean isPaidByUser) {

    }

    protected void setFrames(ArrayList<Frame> frames) {
        setFramesWithSelection(frames, 0);
    }

    protected void setFramesWithSelection(ArrayList<Frame> frames, int selectedIndex) {

        // The adapter is rebuilt only when none exists or a different list object is passed. The
        // check is by reference, so passing the same list again keeps the old adapter and ignores
        // selectedIndex.
        if (frameAdapter == null || frames != frameAdapter.items) {
            // Only an in-range index marks a frame. With 5 frames, index 2 sets
            // frames[2].selected, while -1 or 5 marks none. Flags already set on other frames are
            // left as they are.
            if (selectedIndex >= 0 && frames.size() > selectedIndex) {
                frames.get(selectedIndex).selected = true;
            }

            frameAdapter = new LayoutDefAdapter(getActivity(), frames, this, new FrameClickListener() {
                @Override
                public void onFrameClick(Object v, int position) {
                    View convertView = (View) v;
                    // The clicked view must carry a Boolean tag under R.string.isPaid; unboxing
                    // fails if it is missing.
                    boolean img = (boolean) convertView.getTag(R.string.isPaid);
                    if (img && !isUserPaid()) {
                        // show in app purchase fragment
                        BaseActivity activity = (BaseActivity) getActivity();
                        activity.startSubActivityFromTop(InAppPurchaseFrag.class.getName(), null, 2001);
                    } else {
                        // The qualifier is needed because the method parameter selectedIndex
                        // shadows the field here.
                        BaseCollageFragment.this.selectedIndex = position;
                        // The Frame comes from the view's default tag. isPaidByUser is false on
                        // this path even when a subscriber picks a paid frame.
                        BaseCollageFragment.this.onFrameSelected((Frame) convertView.getTag(), position, false);
                    }
                }
            });
        }
        // Skips setAdapter when the list already uses this adapter, so repeated calls don't reset
        // it.
        if (rvFrames.getAdapter() != frameAdapter) {
            rvFrames.setAdapter(frameAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceMetrics = AdHelper.getInstance();
        defaults = StorageHelper.getInstance();
    }

    protected void releaseSelectedFrame() {
        if (selectedFrame != null) {
            selectedFrame.releaseResources();
        }
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setDoneVisible(false);

        super.onDestroyView();
    }
}
