package com.alibaba.lightapp.runtime.miniapp;

/**
 * A prepared page of a mini app: it is launched, then started.
 */
public interface IMiniPageInstance {

    void launchPage();

    void onStart();

    /** Releases the page when its mini app is unloaded. */
    void onDestroy();
}
