// Stand-in for the mini-app engine's (Ariver) callback of a message sent to a page's render
// layer: the engine hands the page's JSON answer back through it.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;

public interface SendToRenderCallback {

    void onCallBack(JSONObject result);
}
