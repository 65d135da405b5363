// Stand-in for the mPaaS mini-app engine (Mriver): sends an event to a page's render layer. A page
// of the stand-in engine (Mriver.startApp) keeps it; the callback gets an empty answer.
package com.mpaas.mriver.api.engine;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.integration.Mriver;

public class MriverEngine {

    private MriverEngine() {
    }

    private static volatile String sUserAgent;

    /** The user agent that the engine's pages send. */
    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void sendToRender(Page page, String action, JSONObject data, SendToRenderCallback callback) {
        if (!(page instanceof Mriver.RunningPage)) {
            return;
        }
        ((Mriver.RunningPage) page).receive(action, data);
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }
}
