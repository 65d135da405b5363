// Stand-in for the mini-app engine's (Ariver) callback of a message sent to the JS worker: the
// engine hands the worker's JSON answer back through it.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;

public interface SendToWorkerCallback {

    void onCallBack(JSONObject result);
}
