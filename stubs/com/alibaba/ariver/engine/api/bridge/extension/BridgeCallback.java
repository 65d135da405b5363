// Stand-in for the mini-app engine's (Ariver) bridge callback: the engine hands one to a JS API
// call, and the handler sends its JSON answer back to the page through it.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {

    void sendJSONResponse(JSONObject response);

    /** Sends a BridgeResponse's JSON answer. */
    default void sendBridgeResponse(BridgeResponse response) {
        sendJSONResponse(response == null ? null : response.get());
    }
}
