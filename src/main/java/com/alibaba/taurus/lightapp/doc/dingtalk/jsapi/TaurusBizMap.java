/*
 * Exposes three map JS APIs, each reachable in two ways: as a plugin action (locate, search, view)
 * that receives an ActionRequest, or through process, which receives an API name from the bridge.
 * Both ways lead to the same three tiny-JS handler names: "locateOnMap", "searchOnMap" and
 * "showOnMap". Adding a map API therefore means touching the action method, getApiNameList and
 * both switches in process. Results never come back through the return value; they arrive later
 * through the responder or the callback.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.Map;

import java.util.ArrayList;
import java.util.List;

import taurus.JsApiHandler2;
import taurus.BridgeRequest;
import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusBizMap extends Map implements JsApiHandler2 {
    @Override
    @PluginAction(async = true)
    public ActionResponse locate(ActionRequest request) {
        // The answer is delivered later by the TinyJsResponder bound to this plugin and request.
        // furtherResponse tells the runtime that the returned value is not the reply.
        TinyJsDispatcher.dispatchTinyJs("locateOnMap", this.getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(async = true)
    public ActionResponse search(ActionRequest request) {
        TinyJsDispatcher.dispatchTinyJs("searchOnMap", this.getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(async = false)
    public ActionResponse view(ActionRequest request) {
        // Although this action is declared async = false, it still replies through the responder
        // and returns furtherResponse, the same way locate and search do.
        TinyJsDispatcher.dispatchTinyJs("showOnMap", this.getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    @Override
    public List<String> getApiNameList() {
        // A new list is built on every call. Each name must match a literal checked in process, or
        // process will return false for it.
        List<String> apiNames = new ArrayList<>();
        apiNames.add("biz.map.locate");
        apiNames.add("biz.map.search");
        apiNames.add("biz.map.view");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback jsCallback) {
        int action = -1;
        if (TextUtils.isEmpty(apiName)) {
            return false;
        } else {
            // The case is first chosen by hash, then equals confirms the exact name. A different
            // string that lands on one of these hashes therefore leaves action at -1. For example,
            // "biz.map.view" sets action to 2, which dispatches "showOnMap".
            switch (apiName.hashCode()) {
                case -1710139425:
                    if (apiName.equals("biz.map.locate")) {
                        action = 0;
                    }
                    break;
                case -1519014347:
                    if (apiName.equals("biz.map.search")) {
                        action = 1;
                    }
                    break;
                case 454378098:
                    if (apiName.equals("biz.map.view")) {
                        action = 2;
                    }
                    break;
            }

            switch (action) {
                case 0:
                    TinyJsDispatcher.dispatch("locateOnMap", bridgeRequest, jsCallback);
                    return true;
                case 1:
                    TinyJsDispatcher.dispatch("searchOnMap", bridgeRequest, jsCallback);
                    return true;
                case 2:
                    TinyJsDispatcher.dispatch("showOnMap", bridgeRequest, jsCallback);
                    return true;
            }
            // Returning false means this handler did not take the API; no callback has been called
            // at this point.
            return false;
        }
    }
}
