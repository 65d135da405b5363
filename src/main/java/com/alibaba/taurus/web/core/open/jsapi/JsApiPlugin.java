/*
 * Bridges H5 container events to the handlers held in JsApiRegistry. onPrepare starts each
 * AbstractJsApiHandler and subscribes the filter to every api name the handlers list, and
 * onRelease stops them again. interceptEvent sends each event to dispenseJsApi. That method builds
 * a request from the event's page, checks it with AuthApi, lets JsApiRegistry.dispatch claim it,
 * and otherwise runs it through a JsApiDispatcher for the handler found.
 */
package com.alibaba.taurus.web.core.open.jsapi;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

import taurus.AbstractJsApiHandler;
import taurus.AuthApi;
import taurus.BridgeRequest;
import taurus.JsApiDispatcher;
import taurus.JsApiHandler2;
import taurus.JsApiRegistry;
import taurus.JsApiResponder;
import taurus.TaurusMpaasLog;
import taurus.WebCallback;

public class JsApiPlugin extends H5SimplePlugin {

    private static final String TAG = "JsApiPlugin";
    
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // With no handler list, no actions are added to the filter, so the container routes no
        // events here.
        if(JsApiRegistry.handlers == null) {
            return;
        }
        for (JsApiHandler2 handler : JsApiRegistry.handlers) {
            // Only AbstractJsApiHandler instances get the start hook; other handlers just
            // contribute their api names.
            if (handler instanceof AbstractJsApiHandler) {
                ((AbstractJsApiHandler) handler).onStart();
            }
            
            for (String apiName : handler.getApiNameList()) {
                filter.addAction(apiName);
            }
        }
    }


    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        return dispenseJsApi(event.getAction(), event, h5BridgeContext);
    }

    /**
     * Returns false when no handler is registered for the api, leaving the event to the container.
     * Because it is public static, other code can route an api name here directly.
     */
    public static boolean dispenseJsApi(String api, H5Event event, H5BridgeContext h5BridgeContext) {
        JsApiHandler2 jsApiService = JsApiRegistry.findHandler(api);
        if (jsApiService != null) {
        	// Logging reads page params that may be missing; a failure there only logs a fallback
        	// message and does not stop dispatch.
        	try {
        		TaurusMpaasLog.logError(TAG, "JsApiPlugin api:" + api + "  appId: " + event.getH5page().getParams().getString("appId") + "  url: " + event.getH5page().getUrl());        		
        	}catch(Exception e) {
        		TaurusMpaasLog.logError(TAG, "print JsApiPlugin name fail");
        	}
        	// The app id and url come from the current H5 page, and needLoading follows its
        	// isTinyApp flag.
        	BridgeRequest pRequest = new BridgeRequest.Builder()
                    .setActivity(h5BridgeContext.getActivity())
                    .setParams(event.getParam())
                    .setAppId(event.getH5page().getParams().getString("appId"))
                    .setUrl(event.getH5page().getUrl())
                    .setWebView(event.getH5page().getWebView())
                    .setNeedLoading(event.getH5page().getParams().getBoolean("isTinyApp"))
                    .setWebViewClient(event.getH5page().getAPWebViewClient())
                    .setH5Event(event)
                    .build();

            WebCallback responder = new JsApiResponder(h5BridgeContext);
            
            // A denied call is answered with failure code "7" and returns true, so the container
            // treats the event as consumed.
            if(!AuthApi.getInstance().hasPermission(api, pRequest)) {
                responder.onFail("7");
                TaurusMpaasLog.logError(TAG, "api:" + api + "无权限" + pRequest);
                return true;
            }
            
            // True from the registry means an interceptor has already taken the call, so the
            // handler is skipped.
            if(JsApiRegistry.dispatch(api, pRequest, responder)) {
                TaurusMpaasLog.logError(TAG, "api:" + api + "被拦截" + pRequest);
                return true;
            }
            
            JsApiDispatcher apiDispatcher = new JsApiDispatcher(jsApiService);
            return apiDispatcher.dispatch(api, pRequest, responder);
        } else
            return false;
    }

    @Override
    public void onRelease() {
        if(JsApiRegistry.handlers == null) {
            return;
        }
        for(JsApiHandler2 handler : JsApiRegistry.handlers) {
            if (handler instanceof AbstractJsApiHandler) {
                ((AbstractJsApiHandler)handler).onStop();
            }
        }
    }

    /**
     * Returning false here leaves all work to interceptEvent.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        return false;
    }
}
