/*
 * Back-press hook for the mini-app engine. For one fixed appId, when the current URI lacks "#"
 * plus the start param "page", it sends a "back" JS event to that app through WebPageController
 * and consumes the press. In every other case it returns false, so the default back handling runs.
 * Any exception is logged and also returns false.
 */
package com.alibaba.taurus.web.core.provider;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint;
import com.alibaba.fastjson.JSONObject;

import taurus.TaurusSdk;
import taurus.TaurusMpaasLog;
import taurus.WebPageController;

public class TaurusMiniAppBackInterceptImpl implements BackInterceptPoint {

    @Override
    public boolean intercepted(Render render, int type, CommonBackPerform.BackHandler handler, GoBackCallback callback) {
        try {
            // A null app id throws here and is caught below as a non-intercept.
            if (render.getAppId().equals("1000000000000004")) {
                TaurusMpaasLog.logError("TaurusMiniAppCloseIntercept", "intercept CLOUD_DISK_ID");
                // With page "home" the check looks for "#home": a URI ending in #home is not
                // intercepted, while one ending in #detail is. A missing page param makes the
                // check look for "#null".
                if (!render.getCurrentUri().contains("#" + render.getStartParams().get("page"))) {
                    TaurusMpaasLog.logError("TaurusMiniAppCloseIntercept", "intercept uri: " + render.getCurrentUri());
                    WebPageController controller = TaurusSdk.getService(WebPageController.class);
                    if (controller != null) {
                        TaurusMpaasLog.logError("TaurusMiniAppCloseIntercept", "cloud disk send back event");
                        controller.callJsApi("1000000000000004", "back", new JSONObject(), null);
                    }
                    // Returns true even when no controller is found, so the press is consumed
                    // without sending an event.
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            TaurusMpaasLog.logError("TaurusMiniAppCloseIntercept", "intercepted error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
