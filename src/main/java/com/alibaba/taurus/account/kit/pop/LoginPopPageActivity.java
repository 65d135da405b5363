/*
 * Shows a full-screen web page for a URL from the Intent and closes it if that page has not
 * reported loading within a timeout. onCreate posts a delayed close task and subscribes to
 * page-load messages. A message whose pageId equals url cancels the task, and onDestroy
 * unsubscribes and cancels it as well. The URL is saved across recreation, and back presses are
 * ignored.
 */
package com.alibaba.taurus.account.kit.pop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.web.message.PageLoadStateMessage;

import java.lang.ref.WeakReference;

import taurus.AccountLogger;
import taurus.EventListener2;
import taurus.R;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class LoginPopPageActivity extends BaseActionBarActivity {

    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_pop_page;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    /**
     * Delay in milliseconds, 15 seconds, matching the figure in the log text of closeIfNotLoaded.
     */
    private final long timeoutMs = 15000;
    /**
     * Points at a static method, so the posted Runnable keeps no reference to this activity while
     * it waits on the main handler.
     */
    private final Runnable closePageTask = LoginPopPageActivity::closeIfNotLoaded;

    /**
     * Finishes the top activity only when it is a LoginPopPageActivity, which need not be the
     * instance that posted the task; a null reference or other activity leaves everything open.
     */
    private static void closeIfNotLoaded() {
        AccountLogger.error("LoginPopPageActivity", "page is not loaded after 15s, so we try to close page!");

        WeakReference<Activity> activityRef = AppStateTracker.getInstance().getTopActivity();
        if (null != activityRef) {
            Activity activity = activityRef.get();
            if (activity instanceof LoginPopPageActivity) {
                activity.finish();
            }
        }
    }

    private final EventListener2<PageLoadStateMessage> pageLoadListener = this::onPageLoadState;

    private void onPageLoadState(PageLoadStateMessage message) {
        // With no url there is nothing to match, so messages are ignored.
        if (null == url) {
            return;
        }
        if (url.equals(message.pageId)) {
            AccountLogger.error("LoginPopPageActivity", "page is loaded so we remove closePageTask!");
            ThreadPool.getMainHandler().removeCallbacks(closePageTask);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance takes the saved url over the Intent's.
        if (null != savedInstanceState) {
            url = savedInstanceState.getString("url");
        } else {
            url = getIntent().getStringExtra("url");
        }

        // An empty or missing url finishes at once, before the listener, the web view or the timer
        // are set up.
        if (TextUtils.isEmpty(url)) {
            AccountLogger.error("LoginPopPageActivity", "url is empty!");
            finish();
            return;
        }

        TaurusSdk.addEventListener(PageLoadStateMessage.class, pageLoadListener);

        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        root.addView(
                TaurusSdk.getService(WebPageController.class).createView(this, url),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        // Started last; if no matching load message cancels it, the top LoginPopPageActivity is
        // finished 15 seconds later.
        ThreadPool.getMainHandler().postDelayed(closePageTask, timeoutMs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaurusSdk.removeEventListener(PageLoadStateMessage.class, pageLoadListener);
        // Cancels a pending close so it cannot finish a later instance on top.
        ThreadPool.getMainHandler().removeCallbacks(closePageTask);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps url so recreation can restore it without the Intent.
        outState.putString("url", url);
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this page
    }
}
