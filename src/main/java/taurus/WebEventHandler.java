/*
 * Declares one callback for web events that carry JSON params.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public interface WebEventHandler {
    void handleEvent(String s, String dropId, boolean p, String moduleId, JSONObject params);
}
