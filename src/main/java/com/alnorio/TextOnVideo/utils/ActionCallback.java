package com.alnorio.TextOnVideo.utils;

/**
 * One-method callback: purchase and ad-loading results (a Boolean), picked colours and fonts,
 * and clicks passed on by ClickHandler.
 */
public interface ActionCallback {
    void onResult(Object data);
}
