/*
 * Exposes two bridge actions that return values from the security guard library to a mini-app. One
 * reads a security body string, and the other signs the caller's "data" string. Both get the
 * manager from the event's activity, fetch the needed component and answer through the bridge
 * context. The answer is either a success flag with the value, or an error via MiniAppUtil: code 2
 * for bad input, code 3 for the other failures, with the library's error code added when it throws
 * SecException. The plugin keeps no state, so each call stands alone.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;

import java.util.HashMap;

public class MiniappSecurityPlugin extends MiniBasePlugin {

    private static final String TAG = "MiniappSecurityPlugin";

    public static final String GET_MINI_WUA = "getMiniWua";
    public static final String SIGN_ATLAS_DATA = "signAtlasData";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(GET_MINI_WUA);
        filter.addAction(SIGN_ATLAS_DATA);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        // A null event or context goes to the base handler instead.
        if (event == null || h5BridgeContext == null) {
            return super.handleEvent(event, h5BridgeContext);
        }
        String action = event.getAction();
        switch (action) {
            case GET_MINI_WUA:
                // Both entry methods answer through the context on every path, so true is returned
                // whatever the outcome.
                getMiniMuaEntry(event, h5BridgeContext);
                return true;
            case SIGN_ATLAS_DATA:
                signAtlasDataEntry(event, h5BridgeContext);
                return true;
            default:
                return super.handleEvent(event, h5BridgeContext);
        }
    }

    private void getMiniMuaEntry(H5Event event, H5BridgeContext h5BridgeContext) {
        Activity activity = event.getActivity();
        // The activity is needed to get the manager instance, so without it the call ends with
        // code 3.
        if (activity == null) {
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
            MiniLogger.traceApi(TAG, "getMiniMuaEntry activity == null");
            return;
        }
        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(activity);
            if (sgMgr == null) {
                MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
                MiniLogger.traceApi(TAG, "getMiniMuaEntry manager == null");
                return;
            }

            ISecurityBodyComponent securityBodyComp = sgMgr.getInterface(ISecurityBodyComponent.class);
            if (securityBodyComp == null) {
                MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
                MiniLogger.traceApi(TAG, "getMiniMuaEntry securityBodyComp == null");
                return;
            }

            // The returned string is put into the result as it is.
            String miniWua = securityBodyComp.getSecurityBodyDataEx(null, null, null, null, 8, 0);

            JSONObject result = new JSONObject();
            result.put("success",true);
            result.put("miniWua", miniWua);
            h5BridgeContext.sendBridgeResult(result);
        } catch (SecException e) {
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3, e.getErrorCode());
            MiniLogger.traceApi(TAG, "getMiniMuaEntry error:", e.getErrorCode(), e.getMessage());
        } catch (Throwable t) {
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
            MiniLogger.traceApi(TAG, "getMiniMuaEntry throw:", t.getMessage());
        }
    }

    private void signAtlasDataEntry(H5Event event, H5BridgeContext h5BridgeContext) {
        String signedStr;
        JSONObject params = event.getParam();
        // Checks run in order: params, then data, then activity, and the first failure answers and
        // returns. For example, {"data":""} is answered with code 2 plus "data".
        if (params == null) {
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 2);
            MiniLogger.traceApi(TAG, "signAtlasDataEntry param null");
            return;
        }
        String inputStr = params.getString("data");
        if (TextUtils.isEmpty(inputStr)) {
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 2, "data");
            MiniLogger.traceApi(TAG, "signAtlasDataEntry data null or empty");
            return;
        }
        Activity activity = event.getActivity();
        if (activity == null) {
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
            MiniLogger.traceApi(TAG, "activity == null");
            return;
        }

        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(activity);
            if (sgMgr == null) {
                MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
                MiniLogger.traceApi(TAG, "signAtlasDataEntry sgMgr == null");
                return;
            }

            ISecureSignatureComponent signComp = sgMgr.getSecureSignatureComp();
            if (signComp == null) {
                MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
                MiniLogger.traceApi(TAG, "signAtlasDataEntry signComp == null");
                return;
            }

            // The input string goes under the key "INPUT" in the map passed to signRequest.
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("INPUT", inputStr);

            SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
            paramContext.appKey = "YOUR_APP_KEY";
            paramContext.paramMap = paramMap;
            paramContext.requestType = 7;
            signedStr = signComp.signRequest(paramContext, null);

            // A null signature is reported as code 3 with "sign failed" instead of a success.
            if (signedStr != null) {
                JSONObject nativeResult = new JSONObject();
                nativeResult.put("success", true);
                nativeResult.put("signedStr", signedStr);
                h5BridgeContext.sendBridgeResult(nativeResult);
            } else {
                MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3, "sign failed");
                MiniLogger.traceApi(TAG, "signAtlasDataEntry sign failed sign == null");
            }
        } catch (SecException e) {
            // The library's error code is forwarded to the page, as in the other entry method.
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3, e.getErrorCode());
            MiniLogger.traceApi(TAG, "signAtlasDataEntry signAtlasData error:", e.getErrorCode(), e.getMessage());
        } catch (Throwable t) {
            MiniAppUtil.callBackErrorBridge(h5BridgeContext, 3);
            MiniLogger.traceApi(TAG, "signAtlasDataEntry signAtlasData throw:", t.getMessage());
        }
    }
}
