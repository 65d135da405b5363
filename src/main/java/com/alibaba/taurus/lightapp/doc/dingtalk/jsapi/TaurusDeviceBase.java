/*
 * Answers "device.base.getUUID" with {"uuid": value from DeviceInfo.getUtdid}. It can be called as
 * the plugin action getUUID, which replies through TinyJsResponder, or through the bridge process
 * path, which replies through JsCallbackWrapper. Both routes share replyUuid.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.device.Base;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.BridgeRequest;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusDeviceBase extends Base implements JsApiHandler2 {
    @Override
    @PluginAction(async = false)
    public ActionResponse getUUID(ActionRequest request) {
        this.replyUuid(new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    private void replyUuid(TinyJsCallback callback) {
        JSONObject result = new JSONObject();
        // If put throws, the exception is only printed and success is still sent, with an object
        // that lacks "uuid". replyUuid never reports an error.
        try {
            result.put("uuid", DeviceInfo.getInstance().getUtdid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onSuccess(new JsonWrapper(result));
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("device.base.getUUID");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback jsCallback) {
        // Any name other than "device.base.getUUID", including an empty one, returns false without
        // calling jsCallback.
        int action = -1;
        if (TextUtils.isEmpty(apiName)) {
            return false;
        } else {
            switch (apiName) {
                case "device.base.getUUID":
                    action = 0;
                    break;
            }

            switch (action) {
                case 0:
                    this.replyUuid(new JsCallbackWrapper(jsCallback));
                    return true;
            }
            return false;
        }
    }
}
