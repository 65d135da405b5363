/*
 * Receives web page lifecycle events from the JS bridge, forwards each one to every registered
 * LifeCycleListener and then posts status messages through TaurusSdk. Starting a page also applies
 * URL options for full-screen padding and screen orientation. A per-appId page counter goes up on
 * h5PageStarted and down on h5PageClosed. The first started page of an app posts WebAppStart, and
 * the closed page that brings the count to zero posts WebAppClose. Every handler returns false and
 * none uses the callback.
 */
package taurus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.taurus.web.core.open.jsapi.lifecycle.WebLifeCycleService;
import com.alibaba.taurus.web.message.WebAppStatusChangeMessage;
import com.alibaba.taurus.web.message.WebPageStatusChangeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebLifeCycleServiceImpl implements WebLifeCycleService, JsApiHandler2 {
    /**
     * Number of open pages per appId. An entry is removed when its count reaches zero, so a
     * missing key and zero both mean no open pages.
     */
    private Map<String, Integer> appPageCounts = new HashMap<>();
    /**
     * Notified in registration order; a listener added twice is called twice per event.
     */
    private List<LifeCycleListener> lifeCycleListeners = new ArrayList<>();

    /**
     * Constructing an instance registers it with TaurusSdk as the WebLifeCycleService.
     */
    public WebLifeCycleServiceImpl() {
        TaurusSdk.registerService(WebLifeCycleService.class, this);
    }

    @Override
    public void registerListener(LifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(
                "h5PageStart",     //页面开始事件
                "h5PageStarted",   //页面渲染完畢
                "h5PageResume",    //onResume
                "h5PagePause",     //onPause
                "h5PageClose",     //页面被杀之前的事件
                "h5PageClosed",    //页面被杀的事件
                "h5PageFinished",   //页面加载完畢
                "h5PageError"    //页面加载失败

        );
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
        // Unknown names fall through and return false. A null apiName would throw, because a
        // switch on a String calls hashCode.
        switch (apiName) {
            case "h5PageStart":
                return handlePageStart(bridgeRequest, webCallback);
            case "h5PageStarted":
                return handlePageStarted(bridgeRequest, webCallback);
            case "h5PageResume":
                return handlePageResume(bridgeRequest, webCallback);
            case "h5PagePause":
                return handlePagePause(bridgeRequest, webCallback);
            case "h5PageClose":
                return handlePageClose(bridgeRequest, webCallback);
            case "h5PageClosed":
                return handlePageClosed(bridgeRequest, webCallback);
            case "h5PageFinished":
                return handlePageFinished(bridgeRequest, webCallback);
            case "h5PageError":
                return handlePageError(bridgeRequest, webCallback);
        }
        return false;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Activity context) {
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Only notifies listeners; no status message is posted for load errors.
     */
    private boolean handlePageError(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PageError", bridgeRequest);
            }
        }
        return false;
    }

    /**
     * Listeners are notified first, then a WebPageFinished message carrying the page url and appId
     * is posted.
     */
    private boolean handlePageFinished(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PageFinished", bridgeRequest);
            }
        }
        final String url = bridgeRequest.getUrl();
        WebPageStatusChangeMessage webPageStatusChangeMessage = new WebPageStatusChangeMessage();
        webPageStatusChangeMessage.pageUrl = bridgeRequest.getUrl();
        webPageStatusChangeMessage.appId = bridgeRequest.getAppId();
        webPageStatusChangeMessage.status = "WebPageFinished";
        TaurusSdk.postEvent(webPageStatusChangeMessage);
        TaurusMpaasLog.logInfo(url, "web page load finished");
        return false;
    }

    /**
     * Listeners are notified before any URL option is applied or any message is posted.
     */
    private boolean handlePageStart(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PageStart", bridgeRequest);
            }
        }
        final Activity context = bridgeRequest.getActivity();
        final String url = bridgeRequest.getUrl();
        final String appId = bridgeRequest.getAppId();
        final Uri uri = Uri.parse(url);

        //全屏
        if (uri.getBooleanQueryParameter("dd_full_screen", false)) {
            if (context != null && context.getLocalClassName().equals("com.alipay.mobile.nebulabase.ui.H5Activity")) {
                //只对h5activity有效
                View contentView = context.getWindow().getDecorView().findViewById(android.R.id.content);
                if (contentView != null) {
                    int statusBarHeight = getStatusBarHeight(context);
                    contentView.setPadding(0, statusBarHeight, 0, 0);
                }
            }
        }

        //屏幕方向
        final String orientation = uri.getQueryParameter("dd_orientation");
        // Only landscape and auto, compared without case, get their own modes. Any other non-empty
        // value, including an unknown one, locks the screen to portrait, while a missing value
        // leaves orientation alone.
        if (context != null && !TextUtils.isEmpty(orientation)) {
            //"portrait","landscape","auto",
            if ("landscape".equalsIgnoreCase(orientation)) {
                //横屏
                bridgeRequest.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("auto".equalsIgnoreCase(orientation)) {
                //自适应
                bridgeRequest.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                //竖屏
                bridgeRequest.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        WebPageStatusChangeMessage webPageStatusChangeMessage = new WebPageStatusChangeMessage();
        webPageStatusChangeMessage.pageUrl = bridgeRequest.getUrl();
        webPageStatusChangeMessage.appId = bridgeRequest.getAppId();
        webPageStatusChangeMessage.status = "WebPageStart";
        TaurusSdk.postEvent(webPageStatusChangeMessage);

        // The DingguardSdkBridge service is optional; without it, the message step is skipped.
        DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
        if (dingguardSdkBridge != null) {
            dingguardSdkBridge.showMessage(bridgeRequest.getActivity(), url, 0);
        }
        TaurusMpaasLog.logInfo(url, "web page is start");
        return false;
    }

    /**
     * Counts pages per appId. isStart is true when the app had no entry or a count of 0 before
     * this page. For example, app A's first page moves it from 0 to 1 and posts a message with
     * appName WebAppStart, while its second page moves it to 2 and posts nothing. An empty appId
     * or url skips counting altogether.
     */
    private boolean handlePageStarted(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PageStarted", bridgeRequest);
            }
        }
        String url = bridgeRequest.getUrl();
        String appId = bridgeRequest.getAppId();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(url)) {
            boolean isStart = !(appPageCounts.containsKey(appId) && appPageCounts.get(appId) != null && appPageCounts.get(appId) != 0);
            int count = appPageCounts.get(appId) == null ? 0 : appPageCounts.get(appId);
            appPageCounts.put(appId, ++count);
            TaurusMpaasLog.logInfo("WebLifeCycleServiceImpl", "pageStarted appId： " + appId + " pages：" + count);
            if (isStart) {
                WebAppStatusChangeMessage appStatusChangeMessage = new WebAppStatusChangeMessage();
                appStatusChangeMessage.appId = appId;
                appStatusChangeMessage.appName = "WebAppStart";
                TaurusSdk.postEvent(appStatusChangeMessage);
                TaurusMpaasLog.logInfo("WebLifeCycleServiceImpl", "web app is start");

            }
        }
        return false;
    }

    /**
     * Notifies listeners, then posts WebPageResume; the page counter is not touched.
     */
    private boolean handlePageResume(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PageResume", bridgeRequest);
            }
        }
        String url = bridgeRequest.getUrl();
        WebPageStatusChangeMessage webPageStatusChangeMessage = new WebPageStatusChangeMessage();
        webPageStatusChangeMessage.pageUrl = url;
        webPageStatusChangeMessage.appId = bridgeRequest.getAppId();
        webPageStatusChangeMessage.status = "WebPageResume";
        TaurusSdk.postEvent(webPageStatusChangeMessage);
        TaurusMpaasLog.logInfo(url, "web page is resume");
        return false;
    }

    /**
     * Notifies listeners, then posts WebPagePause; the page counter is not touched.
     */
    private boolean handlePagePause(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PagePause", bridgeRequest);
            }
        }
        String url = bridgeRequest.getUrl();
        WebPageStatusChangeMessage webPageStatusChangeMessage = new WebPageStatusChangeMessage();
        webPageStatusChangeMessage.pageUrl = url;
        webPageStatusChangeMessage.appId = bridgeRequest.getAppId();
        webPageStatusChangeMessage.status = "WebPagePause";
        TaurusSdk.postEvent(webPageStatusChangeMessage);
        TaurusMpaasLog.logInfo(url, "web page is pause");
        return false;
    }

    /**
     * Fires before the page goes away and posts WebPageClose, but it leaves the page counter
     * alone; only h5PageClosed lowers the counter.
     */
    private boolean handlePageClose(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PageClose", bridgeRequest);
            }
        }
        final String url = bridgeRequest.getUrl();
        final String appId = bridgeRequest.getAppId();

        WebPageStatusChangeMessage webPageStatusChangeMessage = new WebPageStatusChangeMessage();
        webPageStatusChangeMessage.pageUrl = url;
        webPageStatusChangeMessage.appId = appId;
        webPageStatusChangeMessage.status = "WebPageClose";

        TaurusSdk.postEvent(webPageStatusChangeMessage);
        TaurusMpaasLog.logInfo(url, "web page is close");
        return false;
    }

    /**
     * Lowers the app's count without going below zero. Reaching zero removes the entry and posts
     * WebAppClose. For example, a count of 2 drops to 1 with no message, and the next close drops
     * it to 0 and posts WebAppClose. A close for an app with no entry is also treated as 0 and
     * posts WebAppClose.
     */
    private boolean handlePageClosed(BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (!lifeCycleListeners.isEmpty()) {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onLifeCycleChange("h5PageClosed", bridgeRequest);
            }
        }
        String url = bridgeRequest.getUrl();
        String appId = bridgeRequest.getAppId();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(url)) {
            int count = appPageCounts.get(appId) == null ? 0 : appPageCounts.get(appId);
            if (count != 0) {
                --count;
            }

            TaurusMpaasLog.logInfo("WebLifeCycleServiceImpl", "pageClosed appId： " + appId + " pages：" + count);
            if (count == 0) {
                appPageCounts.remove(appId);
                WebAppStatusChangeMessage appStatusChangeMessage = new WebAppStatusChangeMessage();
                appStatusChangeMessage.appId = appId;
                appStatusChangeMessage.appName = "WebAppClose";
                TaurusSdk.postEvent(appStatusChangeMessage);
                TaurusMpaasLog.logInfo("WebLifeCycleServiceImpl", "web app is close");
            } else {
                appPageCounts.put(appId, count);
            }
        }
        return false;
    }
}
