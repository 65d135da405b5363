/*
 * Wraps an asynchronously created Nebula H5 page as a WebContainer. init asks MPNebula for the
 * page; until onH5PageReady stores it, loadUrl2 and setEventListener queue their work as
 * PendingActions. When the page is ready, its content view is stretched to fill its parent, the
 * scroll callback is attached, and the queue is run in order and cleared. Only then is the view
 * handed to the caller. Back, pause and resume events reach the page through its JS bridge, and
 * vertical scroll deltas are summed in scrollOffset.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.H5ScrollChangedCallback;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.List;

public class WebViewProxy implements WebContainer {
    private H5Page h5Page;
    private View contentView;

    //页面未就绪时缓存的操作，就绪后依次执行
    private List<PendingAction> pendingActions = new ArrayList<>();
    //滚动
    private int scrollOffset = 0;
    private ScrollListener scrollListener;


    @Override
    public void init(Context context, ViewCallback2 callback) {
        // The context is cast to Activity, so init needs an Activity. The bundle passed to Nebula
        // is empty, so nothing is loaded until loadUrl2.
        MPNebula.getH5ViewAsync((Activity) context, new Bundle(), page -> onH5PageReady(callback, page));
    }


    private void onH5PageReady(ViewCallback2 callback,H5Page h5Page){
        TaurusLog5.info("MpaasWebViewProxy","onH5PageReady");
        this.h5Page = h5Page;
        this.contentView = h5Page.getContentView();

        // Existing layout params are reused with both sizes forced to MATCH_PARENT; new params are
        // made only when the view has none.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.contentView.setLayoutParams(layoutParams);
        //滑动监听，内部
        h5Page.getWebView().setOnScrollChangedCallback(scrollCallback);
        // Queued actions run before the callback receives the view, so work requested before the
        // page was ready is applied before the caller sees it.
        if(pendingActions.size()>0){
            for(int i=0;i<pendingActions.size();i++){
                pendingActions.get(i).run();
            }
            pendingActions.clear();
        }
        if(callback!=null){
           callback.callBack(contentView);
        }else{
            TaurusLog5.info("MpaasWebViewProxy","callback is null");
        }

    }

    @Override
    public void loadUrl2(String url) {
        // Before the page is ready the URL is queued, and it is later loaded through
        // H5Page.loadUrl rather than directly through the WebView.
        if (h5Page == null ||h5Page.getWebView()==null) {
            TaurusLog5.info("MpaasWebViewProxy","h5Page is null:"+url);
            addPendingAction(new PendingAction() {
                @Override
                public void run() {
                    h5Page.loadUrl(url);
                }
            });
            return;
        }
        h5Page.getWebView().loadUrl(url);
    }

    @Override
    public boolean canGoBack2() {
        // Reports false until the page is ready.
        if (h5Page == null) {
            return false;
        }
        return h5Page.getWebView().canGoBack();
    }

    @Override
    public int getProgress() {
        // Returns scrollOffset, the running sum of y values from onScroll.
        return scrollOffset;
    }

    @Override
    public void destroy() {
        if(h5Page==null){
            return;
        }
        h5Page.getWebView().goBack();
    }

    @Override
    public void setEventListener(WebEventListener listener) {
        // Same queuing as loadUrl2: a listener set before the page is ready is applied once the
        // page arrives.
        if (!hasWebView()) {
            addPendingAction(new PendingAction() {
                @Override
                public void run() {
                    applyWebClient(listener);
                }
            });
            return;
        }
        applyWebClient(listener);
    }


    @Override
    public void callJsApi(String url, String event, JSONObject data, JsonBridgeCallback callback) {
        // Only these three event names are forwarded. Any other name is ignored, and the callback
        // is never invoked.
        switch(event){
            case "backbutton":
                sendBackButton();
                break;
            case "resume":
                sendResume();
                break;
            case "pause":
                sendPause();
               break;
        }
    }

    private void sendBackButton() {
        if (h5Page != null) {
            try {
                // A null bridge throws here and is logged by the catch; sendResume checks for a
                // null bridge up front instead.
                h5Page.getBridge().sendDataWarpToWeb("backbutton", new JSONObject(), null);
            }catch(Exception e){
                TaurusMpaasLog.logError("MpaasWebViewProxy", "sendDataWarpToWeb backbutton 异常:" + e.getMessage());
            }
        }
    }

    private void sendPause() {
        if (h5Page != null) {
            try {
                h5Page.getBridge().sendDataWarpToWeb("pause", new JSONObject(), null);
            }catch(Exception e){
                TaurusMpaasLog.logError("MpaasWebViewProxy", "sendDataWarpToWeb pause 异常:" + e.getMessage());
            }
        }
    }

    private void sendResume() {
        if (h5Page == null || h5Page.getBridge() == null) {
            return;
        }
        try {
            h5Page.getBridge().sendDataWarpToWeb("resume", new JSONObject(), null);
        }catch(Exception e){
            TaurusMpaasLog.logError("MpaasWebViewProxy","sendDataWarpToWeb resume 异常:"+e.getMessage());
        }
    }

    @Override
    public void setScrollListener(ScrollListener listener){
      this.scrollListener = listener;
    }

    private H5ScrollChangedCallback scrollCallback = new H5ScrollChangedCallback(){

        @Override
        public void onScroll(int x, int y) {
            // y is added as reported, so scrollOffset totals every y value received since
            // construction.
            scrollOffset = scrollOffset+y;
            if(scrollListener!=null){
                scrollListener.onScroll(x,y);
            }
        }
    };

    interface PendingAction {
        void run();
    }

    private boolean hasWebView() {
        return h5Page != null && h5Page.getWebView() != null;
    }

    private void addPendingAction(PendingAction action) {
        pendingActions.add(action);
    }

    private void applyWebClient(WebEventListener listener) {
        // A null listener clears the WebView client; otherwise a new MpaasWebViewClient wraps the
        // page, this proxy and the listener. Callers only reach this after the page has been
        // stored.
        if(listener==null){
            TaurusMpaasLog.logInfo("MpaasWebViewProxy","client is null");
            h5Page.getWebView().setWebViewClient(null);
            return;
        }
        h5Page.getWebView().setWebViewClient(new MpaasWebViewClient(h5Page,this,listener));
    }
}
