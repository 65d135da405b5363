/*
 * Sends WebCallback outcomes as JSON through an Ariver BridgeCallback's sendJSONResponse. The
 * reply shapes match JsApiResponder: errorCode "0" with "result" on success, errorCode and
 * errorMessage on failure, and all three for events.
 */
package taurus;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsApiResponderLegacy implements WebCallback{
    /**
     * Holds the same codes as JsApiResponder except "100005", which is missing here and so gets an
     * empty message. All ids come from ChooseVideoResourceIds.
     */
    private static final Map<String, Integer> errorCodeMap = new HashMap<String, Integer>() {
        {
            put("4", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_illegal_invoke);
            put("2", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_params_invalid);
            put("-1", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_user_cancel);
            put("3", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_unknown_error);
            put("25", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_network_error);
            put("6", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_create_conversation_error);
            put("7", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_no_permission);
            put("9", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_server_response_error);
            put("100002", ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_app_not_exist);
        }
    };

    private BridgeCallback callback;

    public JsApiResponderLegacy(BridgeCallback callback){
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject params) {
        onData(params);
    }

    @Override
    public void onData(Object params) {
        JSONObject response = new JSONObject();
        response.put("errorCode", "0");
        // A null payload becomes an empty object, so "result" is always present.
        response.put("result", params == null ? new JSONObject() : params);
        callback.sendJSONResponse(response);
    }

    @Override
    public void onFail(String errorCode) {
        String msg = "";
        // The text is read from the application returned by TaurusManager.getApplication(), so no
        // activity is needed. The callback check only gates the lookup; a code that is not listed
        // still produces an empty message.
        if (errorCodeMap.containsKey(errorCode) && callback != null) {
            msg = TaurusManager.getApplication().getString(errorCodeMap.get(errorCode));
        }
        onError(errorCode,msg);

    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        JSONObject response = new JSONObject();
        response.put("errorCode", errorCode);
        response.put("errorMessage", errorMsg);
        callback.sendJSONResponse(response);
    }

    @Override
    public void onEvent(String errorCode, String errorMsg, JSONObject params) {
        JSONObject response = new JSONObject();
        response.put("errorCode", errorCode);
        response.put("errorMessage", errorMsg);
        // The payload is added without a null check, unlike onData.
        response.put("result", params);
        callback.sendJSONResponse(response);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Passes the object through unchanged.
        callback.sendJSONResponse(jsonObject);
    }
}
