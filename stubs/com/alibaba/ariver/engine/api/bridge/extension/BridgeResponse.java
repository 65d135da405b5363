// Stand-in for the mini-app engine's (Ariver) JS API answer: a JSON object handed back to the
// page; SUCCESS is {"success": true}, an Error carries {"error": code, "errorMessage": message}.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(successJson());

    private final JSONObject mJson;

    public BridgeResponse(JSONObject json) {
        mJson = json == null ? new JSONObject() : json;
    }

    public JSONObject get() {
        return mJson;
    }

    public static Error newError(int code, String message) {
        return new Error(code, message);
    }

    private static JSONObject successJson() {
        JSONObject json = new JSONObject();
        json.put("success", true);
        return json;
    }

    public static class Error extends BridgeResponse {
        public Error(int code, String message) {
            super(errorJson(code, message));
        }

        private static JSONObject errorJson(int code, String message) {
            JSONObject json = new JSONObject();
            json.put("error", code);
            json.put("errorMessage", message);
            return json;
        }
    }
}
