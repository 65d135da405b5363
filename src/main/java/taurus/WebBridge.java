/*
 * Declares bridge operations that take JSONObject params; list returns a JSONArray, call and
 * listen report through WebCallback2, and init, start, stop and release take no arguments.
 */
package taurus;

import org.json.JSONArray;
import org.json.JSONObject;

public interface WebBridge {
    JSONObject open(JSONObject params);

    void init();

    void call(JSONObject params, WebCallback2 callback);

    JSONArray list(JSONObject params);

    void start();

    void listen(JSONObject params, WebCallback2 callback);

    JSONObject get(JSONObject params);

    void stop();

    JSONObject set(JSONObject params);

    void release();

    JSONObject add(JSONObject params);

    JSONObject remove(JSONObject params);

    JSONObject update(JSONObject params);

    JSONObject check(JSONObject params);

    JSONObject close(JSONObject params);
}
