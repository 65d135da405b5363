/*
 * Checks and requests Android runtime permissions for script callers through two entry paths, the
 * plugin actions and the dispatcher's process, which share checkPermissions and
 * handleRequestPermissions. Both helpers require a non-empty permissions array, copy it into a
 * String array, and then either test it with PermissionManager2 against the application context or
 * start a PermissionRequester whose granted and denied callbacks answer the caller. The plugin
 * check replies with a bare boolean, while the dispatcher path replies with the wrapped result.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.Permission;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import taurus.BridgeRequest;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.PermissionManager2;
import taurus.PermissionRequester;
import taurus.TaurusManager;
import taurus.TinyJsCallback;
import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusInternalPermission extends Permission implements JsApiHandler2 {

    @Override
    @PluginAction(async = false)
    public ActionResponse hasSelfPermissions(ActionRequest request){
        // onSuccess is overridden so the plugin caller gets the raw boolean inside an OK
        // ActionResponse sent to the request's callbackId; onError is left to the responder.
        checkPermissions(request.args,new TinyJsResponder(this,request){
            @Override
            public void onSuccess(JsonWrapper result) {
                JsonWrapper.Type temp = result.type();
                // Only a wrapper whose type() is OBJECT is forwarded; for any other type no reply
                // is sent from here.
                if(temp == JsonWrapper.Type.OBJECT){
                    boolean response = (boolean) result.value();
                    TaurusInternalPermission.this.callback(new ActionResponse(ActionResponse.Status.OK,response),request.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    private void checkPermissions(JSONObject params, TinyJsCallback taurusCallback) {
        if (params == null) {
            taurusCallback.onError(new JsApiError("2","params is null"));
            return;
        }
        JSONArray permissions = params.optJSONArray("permissions");
        // A missing or empty array fails with the same code as missing params, so the check never
        // runs on zero permissions.
        if (permissions == null || permissions.length() == 0) {
            taurusCallback.onError(new JsApiError("2","permissions is invalid"));
            return;
        }
        String[] p = new String[permissions.length()];
        for (int i = 0; i < permissions.length(); i++) {
            p[i] = permissions.optString(i);
        }
        // The check runs against the application context, not the calling page's context.
        boolean hasPermissions = PermissionManager2.hasPermissions(TaurusManager.getApplication(), p);
        taurusCallback.onSuccess(new JsonWrapper(Boolean.valueOf(hasPermissions)));
    }

    @Override
    @PluginAction(async = false)
    public ActionResponse requestPermissions(ActionRequest request){
        handleRequestPermissions(request.args,new TinyJsResponder(this,request));
        return ActionResponse.furtherResponse();
    }

    private void handleRequestPermissions(JSONObject params, TinyJsCallback cb) {
        if (params == null) {
            cb.onError(new JsApiError("2", "params is null"));
            return;
        }
        JSONArray array = params.optJSONArray("permissions");
        if (array == null || array.length() == 0) {
            cb.onError(new JsApiError("2", "permissions is invalid"));
            return;
        }
        String[] permissions = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            permissions[i] = array.optString(i);
        }
        // The request also uses the application context; the caller hears back only from the
        // granted callback, with an empty object, or from the denied callback, with an error.
        PermissionRequester.with(TaurusManager.getApplication(), permissions)
                .onGranted(() -> onPermissionGranted(cb))
                .onDenied(() -> onPermissionDenied(cb))
                .start();
    }

    private static void onPermissionGranted(TinyJsCallback callback) {
        callback.onSuccess(new JsonWrapper(new JSONObject()));
    }

    private static void onPermissionDenied(TinyJsCallback callback) {
        callback.onError(new JsApiError("3","permission denied"));
    }

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("internal.permission.hasSelfPermissions");
        list.add("internal.permission.requestPermissions");
        return list;
    }

    @Override
    public boolean process(String cmd, BridgeRequest message, WebCallback callback) {
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        // The hashCode switch is only a first match; equals confirms each name, and any mismatch
        // returns false so another handler can take the command.
        switch (cmd.hashCode()) {
            case 243718828:
                if (cmd.equals("internal.permission.hasSelfPermissions")) {
                    // Unlike the plugin path, this replies with the wrapped boolean through
                    // JsCallbackWrapper.
                    checkPermissions(TinyJsDispatcher.toOrgJsonObject(message.getParams()), new JsCallbackWrapper(callback) {
                        @Override
                        public void onSuccess(JsonWrapper result) {
                            super.onSuccess(result);
                        }
                    });
                    return true;
                }
                return false;
            case 472760707:
                if (cmd.equals("internal.permission.requestPermissions")) {
                    handleRequestPermissions(TinyJsDispatcher.toOrgJsonObject(message.getParams()), new JsCallbackWrapper(callback));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
