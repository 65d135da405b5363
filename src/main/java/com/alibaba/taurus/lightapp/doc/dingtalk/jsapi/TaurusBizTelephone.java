/*
 * Handles only the bridge API "biz.telephone.showCallMenu", forwarding it to the tiny-JS
 * "showCallMenu" handler. Empty or other names return false without touching the callback.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.plugin.biz.Telephone;

import java.util.ArrayList;
import java.util.List;

import taurus.BridgeRequest;
import taurus.JsApiHandler2;
import taurus.TaurusLog;
import taurus.TinyJsDispatcher;
import taurus.WebCallback;

public class TaurusBizTelephone extends Telephone implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("biz.telephone.showCallMenu");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback jsCallback) {
        int action = -1;
        if (TextUtils.isEmpty(apiName)) {
            return false;
        } else {
            switch (apiName) {
                case "biz.telephone.showCallMenu":
                    action = 0;
                    break;
            }

            switch (action) {
                case 0:
                    try {
                        // If dispatch throws, the error is logged with its cause and reported to
                        // JS as fail "3". The case still returns true because the name matched.
                        TinyJsDispatcher.dispatch("showCallMenu", bridgeRequest, jsCallback);
                    } catch (Exception e) {
                        TaurusLog.logWithCause("TaurusBizTelephone", "processMPaasJsApi:", e);
                        jsCallback.onFail("3");
                    }
                    return true;
            }
            return false;
        }
    }
}
