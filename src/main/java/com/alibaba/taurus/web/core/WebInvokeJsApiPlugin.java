package com.alibaba.taurus.web.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.core.open.jsapi.JsApiPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

/**
 * The H5 plugin of the internal invoke action: a page calls ACTION_TAURUS_INVOKE with a JS API's
 * name in "api" and its parameters in "params", and the call is dispatched as that JS API.
 */
public class WebInvokeJsApiPlugin extends H5SimplePlugin {

    public static final String ACTION_TAURUS_INVOKE = "taurusInvoke";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ACTION_TAURUS_INVOKE);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (event == null || !ACTION_TAURUS_INVOKE.equals(event.getAction())) {
            return false;
        }
        JSONObject param = event.getParam();
        String api = param == null ? null : param.getString("api");
        if (TextUtils.isEmpty(api)) {
            context.sendError(event, H5Event.Error.INVALID_PARAM);
            return true;
        }
        JSONObject apiParams = param.getJSONObject("params");
        H5Event apiEvent = new H5Event(api, apiParams != null ? apiParams : new JSONObject(), event.getH5page());
        if (!JsApiPlugin.dispenseJsApi(api, apiEvent, context)) {
            context.sendError(event, H5Event.Error.NOT_FOUND);
        }
        return true;
    }
}
