package com.alibaba.doraemon.lifecycle;

/**
 * Hears the app going to the background (no activity started) and coming back.
 */
public interface APPStateListener {

    void onEnterForeground();

    void onEnterBackground();
}
