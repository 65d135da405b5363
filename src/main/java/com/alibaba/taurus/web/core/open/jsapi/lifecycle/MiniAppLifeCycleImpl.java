/*
 * Turns host app and page lifecycle callbacks into WebPageStatusChangeMessage events posted
 * through TaurusSdk. On app start, app exit, page pause and page resume, each handler builds a
 * message whose pageUrl holds the app id and whose pageTitle holds a status label. It then posts
 * the message and logs the change. Every one of these handlers catches any exception and only logs
 * it, so a failure while building or posting never reaches the caller. Initialization,
 * finalization and page enter do nothing.
 */
package com.alibaba.taurus.web.core.open.jsapi.lifecycle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.taurus.web.message.WebPageStatusChangeMessage;

import taurus.TaurusLog;
import taurus.TaurusSdk;

public class MiniAppLifeCycleImpl  implements
        AppExitPoint,
        AppStartPoint,
        PageEnterPoint,
        PagePausePoint,
        PageResumePoint {


    private static final String TAG = "MiniAppLifeCycleImpl";

    @Override
    public void onAppExit(App app) {
        try {
            WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
            // pageUrl is filled with the app id rather than a page address, and pageTitle carries
            // the status label, here WebPageClose.
            message.pageUrl = app.getAppId();
            message.pageTitle = "WebPageClose";
            TaurusSdk.postEvent(message);
            TaurusLog.logError(TAG, "web page is close: " + app.getAppId());
        } catch (Exception e) {
            TaurusLog.logThrowable(TAG, "onAppExit error", e);
        }
    }

    @Override
    public void onPagePause(Page page) {
        try {
            WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
            // Pause and resume reach the app through the page, so a page without an app ends in
            // the catch block instead of posting.
            message.pageUrl = page.getApp().getAppId();
            message.pageTitle = "WebPagePause";
            TaurusSdk.postEvent(message);
            TaurusLog.logError(TAG, "web page is pause: " + page.getApp().getAppId());
        } catch (Exception e) {
            TaurusLog.logThrowable(TAG, "onPagePause error", e);
        }
    }

    @Override
    public void onPageResume(Page page) {
        try {
            WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
            message.pageUrl = page.getApp().getAppId();
            message.pageTitle = "WebPageResume";
            TaurusSdk.postEvent(message);
            TaurusLog.logError(TAG, "web page is resume: " + page.getApp().getAppId());
        } catch (Exception e) {
            TaurusLog.logThrowable(TAG, "onPageResume error", e);
        }
    }

    @Override
    public void onAppStart(App app) {
        try {
            WebPageStatusChangeMessage message = new WebPageStatusChangeMessage();
            message.pageUrl = app.getAppId();
            message.pageTitle = "WebPageStart";
            // Unlike the other handlers, start logs before posting, so the log entry is written
            // even if posting throws.
            TaurusLog.logError(TAG, "web page is start: " + app.getAppId());
            TaurusSdk.postEvent(message);
        } catch (Exception e) {
            TaurusLog.logThrowable(TAG, "onFinalized error", e);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPageEnter(Page page) {

    }
}
