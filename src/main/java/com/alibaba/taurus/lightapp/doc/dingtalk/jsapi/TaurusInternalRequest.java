/*
 * Sends a script's request over the long-lived RPC channel and answers with statusCode plus either
 * responseText or statusText. Both lwp and process feed handleLwpRequest, which checks uri, merges
 * headers and hands off to a pool thread. sendRequest then picks one transport per call: sendRpc
 * on the AIM engine when the lwp_rpc_use_json_cast config flag is on, otherwise the RpcRequester
 * service. Once a request is dispatched, transport failures are delivered through onSuccess too,
 * so the caller tells failure from success only by statusCode.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMRpcDataType;
import com.alibaba.android.ark.AIMRpcRequestHeader;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.Request;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.DocIdConverter;
import taurus.ImConfigService;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.BridgeRequest;
import taurus.CodecFactory;
import taurus.ResultCallback7;
import taurus.RpcRequester;
import taurus.SessionManager;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;
import taurus.TypedProgressCallback;
import taurus.WebCallback;

public class TaurusInternalRequest extends Request implements JsApiHandler2 {

    @Override
    @PluginAction(async = true)
    public ActionResponse lwp(ActionRequest request) {
        // The reply goes only through the responder; furtherResponse is returned straight away.
        handleLwpRequest(request.args,new TinyJsResponder(this,request));
        return ActionResponse.furtherResponse();
    }

    private void handleLwpRequest(JSONObject data, TinyJsCallback taurusCallback) {
        try {
            if (data == null) {
                taurusCallback.onError(new JsApiError("3","param is null"));
                return;
            }

            // getString throws JSONException when uri is absent, and the catch below turns that
            // into an error with the exception message; an empty uri fails separately.
            String uri = data.getString("uri");

            if (TextUtils.isEmpty(uri)) {
                taurusCallback.onError(new JsApiError("3","uri is empty"));
                return;
            }

            // optString gives an empty string when body is missing, so a body string is always
            // passed on.
            String body = data.optString("body");

            Map<String, String> headers = new HashMap<>();
            // The defaults dt=j and f=H5 go in first, so caller headers with the same keys replace
            // them.
            headers.put("dt", "j");
            headers.put("f", "H5");
            if (data.has("headers")) {
                JSONObject headerObject = data.optJSONObject("headers");
                // headers may arrive as a JSON object or as a string holding JSON text; a string
                // that does not parse throws JSONException and fails the call.
                if (headerObject == null) {
                    String temp = data.optString("headers");
                    if (!TextUtils.isEmpty(temp)) {
                        headerObject = new JSONObject(temp);
                    }
                }

                if (headerObject != null) {
                    Iterator<String> keys = headerObject.keys();
                    for (; keys != null && keys.hasNext();) {
                        String key = keys.next();
                        String value = headerObject.getString(key);
                        headers.put(key, value);
                    }
                }
            }

            sendRequestAsync(uri, body, headers, taurusCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            taurusCallback.onError(new JsApiError("3",e.getMessage()));
        }
    }

    private void sendRequestAsync(final String path, final String body, final Map<String, String> headers, final TinyJsCallback taurusCallback) {
        // The RPC work moves to ThreadPool.execute2, so the caller's thread returns before the
        // request is even built.
        ThreadPool.execute2(() -> sendRequest(path, headers, body, taurusCallback));
    }

    private void sendRequest(String path, Map<String, String> headers, final String body, final TinyJsCallback taurusCallback) {

        RpcRequester rpcRequester = TaurusSdk.getService(RpcRequester.class);

        // With the config flag on, sendRpc is used even when no RpcRequester service exists; with
        // it off, this test guarantees rpcRequester is non-null in the else branch.
        if (rpcRequester != null || this.isJsonCastEnabled()) {
            // Every request is JSON typed, with a 5000 ms timeout, the merged headers and the body
            // as the raw string.
            final RpcRequestCondition rpcRequest = new RpcRequestCondition.RequestBuilder().setPath(path).setDataType(RpcDataType.JSON).setRequestHeaderMap(headers).setRequestBody((Object)body).setRequestTimeoutMills(5000L).build();
            if (this.isJsonCastEnabled()) {
                this.sendRpc(rpcRequest, String.class, new ResultCallback7<String>() {
                    public void onResult(String responseText) {
                        com.alibaba.fastjson.JSONObject res = new com.alibaba.fastjson.JSONObject();
                        res.put("responseText", responseText);
                        res.put("statusCode", 200);
                        taurusCallback.onSuccess(new JsonWrapper(res));
                    }

                    public void onError(int stateCode, String errMsg) {
                        com.alibaba.fastjson.JSONObject res = new com.alibaba.fastjson.JSONObject();
                        // Errors come back as a successful reply carrying the code; onError(404,
                        // "x") gives statusCode 404 with statusText x, while code 0 becomes 900.
                        res.put("statusCode", stateCode == 0 ? 900 : stateCode);
                        res.put("statusText", errMsg);
                        taurusCallback.onSuccess(new JsonWrapper(res));
                    }
                });
            } else {
                rpcRequester.request(rpcRequest, String.class, new TypedProgressCallback<String>() {
                    public void onSuccess(String responseText) {
                        com.alibaba.fastjson.JSONObject res = new com.alibaba.fastjson.JSONObject();
                        res.put("responseText", responseText);
                        res.put("statusCode", 200);
                        taurusCallback.onSuccess(new JsonWrapper(res));
                    }

                    public void onError(String errorCode, int status) {
                        com.alibaba.fastjson.JSONObject res = new com.alibaba.fastjson.JSONObject();
                        // On this transport -1, not 0, is mapped to 900; any other status, such as
                        // 500, passes through unchanged.
                        res.put("statusCode", status == -1 ? 900 : status);
                        res.put("statusText", errorCode);
                        taurusCallback.onSuccess(new JsonWrapper(res));
                    }
                });
            }
        } else {
            // With neither transport available, status 900 is still returned as a successful
            // reply.
            com.alibaba.fastjson.JSONObject res = new com.alibaba.fastjson.JSONObject();
            res.put("statusCode", 900);
            res.put("statusText", "rpcRequester is null");
            taurusCallback.onSuccess(new JsonWrapper(res));
        }
    }

    private boolean isJsonCastEnabled() {
        // Read on every call with default false; sendRequest reads it twice per request.
        return DocIdConverter.getBooleanConfig("lwp_rpc_use_json_cast", false);
    }

    /**
     * Sends one RPC through the AIM engine for the logged-in user and reports through onResult or
     * onError(code, message). A null rpcRequest returns without calling back, every early failure
     * uses code 900, and a null callback drops all results.
     */
    public <T> void sendRpc(RpcRequestCondition rpcRequest, Class<T> classz, ResultCallback7<T> callback) {
        if (rpcRequest != null) {
            String domain = rpcRequest.getDomain();
            // An empty domain on the request falls back to the IM config's domain; without that
            // service the request's own value is kept.
            if (TextUtils.isEmpty(domain)) {
                ImConfigService configService = TaurusSdk.getService(ImConfigService.class);
                if (configService != null) {
                    domain = configService.getConfig().getDomain();
                }
            }

            AIMEngine aimEngine = AIMEngine.GetAIMEngine();
            if (aimEngine == null) {
                if (callback != null) {
                    callback.onError(900, "aimEngine is null");
                }

            } else {
                UserInfo user = SessionManager.getInstance().getUserInfo();
                if (user == null) {
                    if (callback != null) {
                        callback.onError(900, "user is not login");
                    }

                } else {
                    // The manager is looked up by the user's account id together with the domain
                    // chosen above.
                    AIMManager aimManager = aimEngine.GetIMManager(new AIMUserId(user.accountId, domain));
                    if (aimManager == null) {
                        if (callback != null) {
                            callback.onError(900, "aimManager is null");
                        }

                    } else {
                        AIMRpcRequestHeader header = new AIMRpcRequestHeader();
                        // Only JSON maps to DT_JSON; every other data type is sent as DT_MSGPACK.
                        if (rpcRequest.getDataType() == RpcDataType.JSON) {
                            header.dataType = AIMRpcDataType.DT_JSON;
                        } else {
                            header.dataType = AIMRpcDataType.DT_MSGPACK;
                        }

                        header.enableRetry = rpcRequest.isEnableRetry();
                        header.timeoutMs = rpcRequest.getRequestTimeoutMills();
                        // The request's header map is copied into a new HashMap for kvParams; a
                        // null map gives empty key-value params.
                        HashMap<String, String> kv = new HashMap();
                        if (rpcRequest.getRequestHeaderMap() != null) {
                            Iterator keyIterator = rpcRequest.getRequestHeaderMap().keySet().iterator();

                            while(keyIterator.hasNext()) {
                                String string = (String)keyIterator.next();
                                kv.put(string, rpcRequest.getRequestHeaderMap().get(string));
                            }
                        }

                        header.kvParams = kv;
                        header.noNeedAuth = rpcRequest.isNoNeedAuth();
                        byte[] reqBody = new byte[0];

                        try {
                            // The body object is turned into bytes through toString and the
                            // platform default charset.
                            reqBody = rpcRequest.getRequestBody().toString().getBytes();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(900, e.getMessage());
                            }
                        }

                        aimManager.GetRpcService().Request(rpcRequest.getPath(), reqBody, header, new AIMRpcRequestListener() {
                            public void OnSuccess(HashMap<String, String> headers, byte[] data) {
                                if (callback != null) {
                                    Object result = null;

                                    try {
                                        // A JSON reply becomes a String directly when classz is
                                        // String, or is parsed by fastjson into classz; other data
                                        // types are decoded by the codec registered as "p".
                                        if (rpcRequest.getDataType() == RpcDataType.JSON) {
                                            if (!String.class.isAssignableFrom(classz)) {
                                                result = com.alibaba.fastjson.JSONObject.parseObject(new String(data), classz);
                                            } else {
                                                result = new String(data);
                                            }
                                        } else {
                                            result = CodecFactory.getCodec("p").decode(data, classz);
                                        }
                                    } catch (Exception ex) {
                                        if (callback != null) {
                                            callback.onError(900, ex.getMessage());
                                        }
                                        // A decode failure reports 900 and returns, so onResult is
                                        // never called with a partial result.
                                        return;
                                    }

                                    callback.onResult((T) result);
                                }
                            }

                            public void OnFailure(AIMError error) {
                                if (callback != null) {
                                    // Transport failures pass the engine's own error code and
                                    // reason; a code of 0 here becomes 900 in sendRequest.
                                    callback.onError(error.code, error.getReason());
                                }

                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("internal.request.lwp");
        return list;
    }

    @Override
    public boolean process(String cmd, BridgeRequest message, WebCallback callback) {
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        switch (cmd.hashCode()) {
            // The hashCode switch is only a first match; equals confirms the name, and a mismatch
            // returns false.
            case 799664821:
                if (cmd.equals("internal.request.lwp")) {
                    try {
                        // The bridge params are round-tripped through their JSON text into an
                        // org.json object so both entry paths can share handleLwpRequest.
                        handleLwpRequest(new JSONObject(message.getParams().toJSONString()), new JsCallbackWrapper(callback));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
