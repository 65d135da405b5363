// Stand-in for the mPaaS mini-app engine (Mriver): registers bridge extensions and sends an event to a page's render layer. A page
// of the stand-in engine (Mriver.startApp) keeps it; the callback gets an empty answer.
package com.mpaas.mriver.api.engine;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.extension.registry.ExternalExtensionDispatchProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.integration.Mriver;

import java.util.Arrays;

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

    /**
     * Registers the bridge extension extensionClass: its actions, as the ExternalExtensionDispatchProxy
     * set on Mriver names them, are bound to it as its points. Without a proxy or actions nothing is bound.
     */
    public static void registerBridge(Class<?> extensionClass) {
        ExternalExtensionDispatchProxy proxy = RVProxy.get(ExternalExtensionDispatchProxy.class);
        if (extensionClass == null || proxy == null) {
            return;
        }
        String[] actions = proxy.getActions(extensionClass, null);
        if (actions != null) {
            Mriver.registerPoint(extensionClass.getName(), Arrays.asList(actions));
        }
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
