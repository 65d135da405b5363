/*
 * Handles the log-add bridge call for both bridges: the plugin action add and the dispatcher entry
 * process both route into addLog, which writes any non-empty text through TaurusLogger at error
 * level and always answers with an empty JSON object.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.LogApi;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.BridgeRequest;
import taurus.TaurusLogger;
import taurus.TinyJsCallback;
import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusInternalLog extends LogApi implements JsApiHandler2 {

    private static final String TAG = TaurusInternalLog.class.getSimpleName();


    @Override
    @PluginAction(async = false)
    public ActionResponse add(ActionRequest request){

        addLog(request.args,new TinyJsResponder(this,request));
        return ActionResponse.furtherResponse();
    }

    private void addLog(JSONObject params, TinyJsCallback taurusCallback) {

        // Null params or a missing text produce no log line, but the caller still gets success
        // below.
        String text = params != null ? params.optString("text") : null;
        if (!TextUtils.isEmpty(text)) {
            String tag = "LightAppDoc";
            TaurusLogger.error(tag, TAG, text);
        }
        taurusCallback.onSuccess(new JsonWrapper(new JSONObject()));

    }

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("internal.log.add");
        return list;
    }

    @Override
    public boolean process(String cmd, BridgeRequest message, WebCallback callback) {
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        // The hashCode switch is only a first match; equals confirms the name, so a different
        // command with the same hash returns false.
        switch (cmd.hashCode()) {
            case -702378810:
                if (cmd.equals("internal.log.add")) {
                    // The bridge's params are converted to org.json so this path can share addLog
                    // with the plugin path.
                    addLog(TinyJsDispatcher.toOrgJsonObject(message.getParams()), new JsCallbackWrapper(callback));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
