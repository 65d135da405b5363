package taurus;

import com.alibaba.fastjson.JSONObject;

/**
 * Implementers must provide both accept(String, String) and accept(JSONObject). The two overloads
 * differ by arity.
 */
public interface JsonBridgeCallback extends BiConsumerCallback<String, String>, ResultConsumer2<JSONObject> {

    /** The result: as accept(result). */
    default void onSuccess(JSONObject result) {
        accept(result);
    }

    /** The failure, code and message: as accept(code, message). */
    default void onError(String code, String message) {
        accept(code, message);
    }
}
