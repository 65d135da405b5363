package com.alibaba.android.dingtalkbase.net.dev.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A recorded RPC call: where it went, the method, the arguments, and either the result or the
 * error with its throwable.
 */
public class NetRpcDetailDO extends BaseNetDO {

    private static final long serialVersionUID = 1L;

    public String callUrl;
    public String callMethod;
    public String callArgsJsonStr;
    public boolean result;
    public String resultJsonStr;
    public String resultErrorJsonStr;
    public Throwable throwable;

    /** The whole record as one JSON object, for copying. */
    public String toJsonString() {
        JSONObject json = new JSONObject(true);
        json.put("key", key);
        json.put("time", time);
        json.put("callUrl", callUrl);
        json.put("callMethod", callMethod);
        json.put("callArgs", callArgsJsonStr);
        json.put("result", result);
        json.put("resultJson", resultJsonStr);
        json.put("resultErrorJson", resultErrorJsonStr);
        if (throwable != null) {
            json.put("throwable", String.valueOf(throwable));
        }
        return json.toJSONString();
    }
}
