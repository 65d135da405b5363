/*
 * A static bridge that forwards single sign-on UI requests to one registered callback.
 * setSsoCallback must run before openSsoUI. If it has not, the request is logged and dropped with
 * nothing returned. All state is static, so every caller in the process shares the same callback.
 */
package com.obvivex.emmsdk.api.model;

import com.obvivex.emmsdk.consts.NsLog;

public class SsoManager {
    private static SsoCallback ssoCallback;
    public static ThreeAppAuthListener threeAppAuthListener;

    public interface SsoCallback {
        /**
         * 打开UI
         */
        void openSSOUI(boolean isUser, boolean isFail, String msg, ThreeAppAuthListener threeAppAuthListener);
    }

    public interface ThreeAppAuthListener {
        /**
         * 点击取消按钮
         */
        void clickCancelButton();

        /**
         * 点击认证按钮
         */
        void clickOkButton();

    }

    /**
     * 打开UI
     */
    public static void openSsoUI(boolean isUser, boolean isFail, String msg, ThreeAppAuthListener listener) {
        // This is logged on every call, before the null check.
        NsLog.d("SsoManager", "ssoCallback is null------");
        if (ssoCallback != null) {
            NsLog.d("SsoManager", "ssoCallback no null------");
            ssoCallback.openSSOUI(isUser, isFail, msg, listener);
        }
    }

    /**
     * Replaces any earlier callback, so only the latest one receives calls; passing null stops
     * forwarding.
     */
    public static  void setSsoCallback(SsoCallback callback) {
        NsLog.d("SsoManager", "setUiCallback------");
        ssoCallback = callback;
    }
}
