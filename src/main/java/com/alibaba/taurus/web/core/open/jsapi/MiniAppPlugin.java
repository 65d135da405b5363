/*
 * Routes mini-app bridge calls through the same registry, permission and dispatch steps as the H5
 * path. tinyToNative looks up the handler for actionName and builds a BridgeRequest from the app
 * id and the api context's activity. It wraps the bridge callback in JsApiResponderLegacy and
 * answers "7" when permission is denied. JsApiRegistry.dispatch may then claim the call; otherwise
 * a JsApiDispatcher for the handler runs it.
 */
package com.alibaba.taurus.web.core.open.jsapi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingActionName;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Executor;

import taurus.AuthApi;
import taurus.BridgeRequest;
import taurus.JsApiDispatcher;
import taurus.JsApiHandler2;
import taurus.JsApiRegistry;
import taurus.JsApiResponderLegacy;
import taurus.TaurusMpaasLog;
import taurus.WebCallback;

public class MiniAppPlugin extends SimpleBridgeExtension {
    
    /**
     * Unlike dispenseJsApi, this returns nothing, so the caller gets no signal of whether the call
     * was handled.
     */
    @ActionFilter
    public void tinyToNative(@BindingId String id, 
                             @BindingNode(App.class)App app, 
                             @BindingNode(Page.class)Page page,
                             @BindingActionName String actionName,
                             @BindingApiContext ApiContext apiContext,
                             @BindingExecutor(ExecutorType.UI)Executor executor, 
                             @BindingRequest JSONObject param,
                             @BindingCallback BridgeCallback callback) {
        try {
            TaurusMpaasLog.logError("CustomApiBridgeExtension", "JsApiPlugin api:" + actionName + "  appId: " + app.getAppId());
            JsApiHandler2 jsApiService = JsApiRegistry.findHandler(actionName);
            // With no registered handler, it returns without calling the callback.
            if(jsApiService == null) {
                TaurusMpaasLog.logError("CustomApiBridgeExtension", "jsApiService is null");
                return;
            }
            // The url is empty, the web view and its client are null, and needLoading is always
            // true, whereas the H5 path reads these from its page.
            BridgeRequest pRequest = new BridgeRequest.Builder()
                    .setActivity(apiContext.getActivity())
                    .setParams(param)
                    .setAppId(app.getAppId())
                    .setUrl("")
                    .setWebView(null)
                    .setNeedLoading(true)
                    .setWebViewClient(null)
                    .build();

            // The legacy responder reports results back through the mini-app BridgeCallback.
            WebCallback responder = new JsApiResponderLegacy(callback);
            
            // A denied call gets failure code "7" through the callback, matching the H5 path.
            if(!AuthApi.getInstance().hasPermission(actionName, pRequest)) {
                responder.onFail("7");
                TaurusMpaasLog.logError("CustomApiBridgeExtension", "api:" + actionName + "无权限" + pRequest);
                return;
            }
            
            // If an interceptor in the registry takes the call, the handler below is not run.
            if(JsApiRegistry.dispatch(actionName, pRequest, responder)) {
                TaurusMpaasLog.logError("CustomApiBridgeExtension", "api:" + actionName + "被拦截" + pRequest);
                return;
            }
            
            JsApiDispatcher apiDispatcher = new JsApiDispatcher(jsApiService);
            // The dispatcher's result is discarded.
            apiDispatcher.dispatch(actionName, pRequest, responder);
        }catch(Exception e) {
            // Any exception is logged with its message and swallowed; the callback is not called
            // from here.
            TaurusMpaasLog.logError("CustomApiBridgeExtension", "tinyToNative error: " + e.getMessage());
        }
    }
}
