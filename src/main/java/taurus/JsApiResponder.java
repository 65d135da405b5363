/*
 * Turns WebCallback outcomes into JSON replies and sends them through the H5 bridge context given
 * at construction. Successful results go under "result" with errorCode "0". Failures carry
 * errorCode and errorMessage, and onFail first looks up a localized message for known codes. Every
 * reply, including repeated onEvent calls, goes through sendBridgeResultWithCallbackKept on that
 * same context.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.HashMap;
import java.util.Map;

public class JsApiResponder implements WebCallback{
    /**
     * Maps string error codes to string resource ids. A code that is not listed here, such as "5",
     * gets an empty message in onFail. The entry for "100005" takes its id from
     * ChooseVideoResourceIds instead of ResourceIds11.
     */
    private static final Map<String, Integer> errorCodeMap = new HashMap<String, Integer>() {
        {
            put("4", ResourceIds11.StringIds.js_api_response_illegal_invoke);
            put("2", ResourceIds11.StringIds.js_api_response_params_invalid);
            put("-1", ResourceIds11.StringIds.js_api_response_user_cancel);
            put("3", ResourceIds11.StringIds.js_api_response_unknown_error);
            put("25", ResourceIds11.StringIds.js_api_response_network_error);
            put("6", ResourceIds11.StringIds.js_api_response_create_conversation_error);
            put("7", ResourceIds11.StringIds.js_api_response_no_permission);
            put("9", ResourceIds11.StringIds.js_api_response_server_response_error);
            put("100002", ResourceIds11.StringIds.js_api_response_app_not_exist);
            put("100005", ChooseVideoResourceIds.ChooseVideoStringIds.web_js_api_response_app_no_sotrage_permission);
        }
    };

    private H5BridgeContext bridgeContext;

    public JsApiResponder(H5BridgeContext bridgeContext){
        this.bridgeContext = bridgeContext;
    }

    @Override
    public void onSuccess(JSONObject params) {
        onData(params);
    }

    @Override
    public void onData(Object params) {
        JSONObject response = new JSONObject();
        response.put("errorCode", "0");
        // A null payload is replaced by an empty JSON object, so the reply always has a "result"
        // key.
        response.put("result", params == null ? new JSONObject() : params);
        bridgeContext.sendBridgeResultWithCallbackKept(response);
    }

    @Override
    public void onFail(String errorCode) {
        String msg = "";
        // The message is looked up only when the code is listed and both the context and its
        // activity exist; otherwise an empty string is sent. For example, "25" with an activity
        // gives the network error text, while "5" gives "".
        if (errorCodeMap.containsKey(errorCode) && bridgeContext != null && bridgeContext.getActivity() != null) {
            msg = bridgeContext.getActivity().getString(errorCodeMap.get(errorCode));
        }
        onError(errorCode,msg);

    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        JSONObject response = new JSONObject();
        response.put("errorCode", errorCode);
        response.put("errorMessage", errorMsg);
        bridgeContext.sendBridgeResultWithCallbackKept(response);
    }

    @Override
    public void onEvent(String errorCode, String errorMsg, JSONObject params) {
        JSONObject response = new JSONObject();
        response.put("errorCode", errorCode);
        response.put("errorMessage", errorMsg);
        // Unlike onError, this reply also carries the payload, and a null payload is passed on as
        // is.
        response.put("result", params);
        bridgeContext.sendBridgeResultWithCallbackKept(response);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Forwards the caller's object unchanged and adds no errorCode.
        bridgeContext.sendBridgeResultWithCallbackKept(jsonObject);
    }
}
