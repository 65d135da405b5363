package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;

/**
 * The device.notification plugin: toast, alert, confirm and prompt are served by the JS API
 * handlers registered under those names (ToastPlugin, DialogDataService), and their answers go back
 * to the page under the request's callback id.
 */
public class TaurusDeviceNotification extends Plugin {

    @PluginAction(async = true)
    public ActionResponse toast(ActionRequest request) {
        return dispatch("toast", request);
    }

    @PluginAction(async = true)
    public ActionResponse alert(ActionRequest request) {
        return dispatch("alert", request);
    }

    @PluginAction(async = true)
    public ActionResponse confirm(ActionRequest request) {
        return dispatch("confirm", request);
    }

    @PluginAction(async = true)
    public ActionResponse prompt(ActionRequest request) {
        return dispatch("prompt", request);
    }

    private ActionResponse dispatch(String apiName, ActionRequest request) {
        if (request == null || request.appInfo == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        TinyJsDispatcher.dispatchTinyJs(apiName, getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }
}
