package com.alibaba.android.dingtalk.openapi.account.extensionpoint;

import android.content.Context;

import java.util.Map;

/**
 * Extension point for a custom login offered on the login page. LoginConfigRegistry builds the
 * plugins bound to its "login_custom" slot; the login page lists the enabled ones by their
 * LoginModel and starts one through login, which reports back through the LoginCallback.
 */
public interface EpCustomLogin {

    boolean isEnabled();

    LoginModel getLoginModel();

    void login(Context context, LoginCallback callback);

    /** Told that the login this custom login started has succeeded (CustomLoginCallback). */
    void onLoginSuccess();

    /** Told that the login this custom login started has failed, with its code and message. */
    void onLoginFailed(String code, String msg);

    /**
     * How the custom login reaches the app's login chain: onNext with the parameters it obtained,
     * or onError with its code and message.
     */
    interface LoginCallback {

        void onNext(Context loginContext, Map<String, String> params);

        void onError(String code, String msg);
    }

    /**
     * What the login page shows of a custom login: its identifier (which CustomRouterMeta keeps
     * as loginIdentifier), the title in the "more logins" list, and whether it may become the
     * preferred login.
     */
    class LoginModel {

        public String identifier;
        public String moreLoginTitle;
        public boolean canBePreferred;

        public LoginModel(String identifier, String moreLoginTitle, boolean canBePreferred) {
            this.identifier = identifier;
            this.moreLoginTitle = moreLoginTitle;
            this.canBePreferred = canBePreferred;
        }
    }
}
