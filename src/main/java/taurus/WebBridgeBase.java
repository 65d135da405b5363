/*
 * Smaller bridge interface with the same lifecycle and call methods as WebBridge, offering query
 * in place of list and nothing more.
 */
package taurus;

import org.json.JSONObject;

public interface WebBridgeBase {
    JSONObject open(JSONObject params);

    void init();

    void call(JSONObject params, WebCallback2 callback);

    JSONObject query(JSONObject params);

    void start();

    void listen(JSONObject params, WebCallback2 callback);

    JSONObject get(JSONObject params);

    void stop();

    JSONObject set(JSONObject params);

    void release();
}
