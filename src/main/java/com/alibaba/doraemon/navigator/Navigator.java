package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * The navigation artifact (Doraemon "NAVIGATOR"): opens the page registered for a url, e.g.
 * {@code navigator.from(activity).to(url, rewriter)}. The page is the in-app activity whose intent
 * filter matches the url (VIEW action); registered {@link NavHook}s may handle the url first.
 */
public interface Navigator {

    /** A navigator that starts pages from the given context. */
    Navigator from(Context context);

    void to(String url);

    void to(String url, IntentRewriter rewriter);

    /** Opens the url in the given package's page when that package has one. */
    void to(String url, String packageName, IntentRewriter rewriter);

    /** Starts the page for a result when the context is an activity. */
    void to(String url, IntentRewriter rewriter, int requestCode);
}
