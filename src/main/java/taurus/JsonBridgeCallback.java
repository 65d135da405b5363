package taurus;

import com.alibaba.fastjson.JSONObject;

/**
 * Implementers must provide both accept(String, String) and accept(JSONObject). The two overloads
 * differ by arity.
 */
public interface JsonBridgeCallback extends BiConsumerCallback<String, String>, ResultConsumer2<JSONObject> {
}
