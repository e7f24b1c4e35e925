package com.alnorio.TextOnVideo.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs one click at a time: the action is posted to the main thread, and until it has run
 * isBusy is true and further clicks are dropped.
 */
public class ClickHandler {

    private static ClickHandler instance;

    public boolean isBusy;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ClickHandler() {
    }

    public static ClickHandler getInstance() {
        if (instance == null)
            instance = new ClickHandler();
        return instance;
    }

    /**
     * The callback receives the clicked view.
     */
    public void handleClick(final View view, final ActionCallback callback) {
        if (isBusy)
            return;
        isBusy = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(view);
                } finally {
                    isBusy = false;
                }
            }
        });
    }
}
