package com.alibaba.lightapp.runtime.activity;

/**
 * Counts the web pages (CommonWebViewActivity) that are open, so a page cannot open links without
 * bound: canOpen is false once MAX_OPEN_PAGES are open.
 */
public class WebViewController {
    static final int MAX_OPEN_PAGES = 10;

    private static int sOpenPages;

    public static synchronized boolean canOpen() {
        return sOpenPages < MAX_OPEN_PAGES;
    }

    static synchronized void onPageCreated() {
        sOpenPages++;
    }

    static synchronized void onPageDestroyed() {
        if (sOpenPages > 0) {
            sOpenPages--;
        }
    }
}
