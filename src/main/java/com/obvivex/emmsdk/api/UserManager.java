/*
 * Contract for user session work: login, password change and reset, sign-in, logout, and login,
 * vacation and user-info queries, with asynchronous results reported through the nested listener
 * interfaces.
 */
package com.obvivex.emmsdk.api;

import com.obvivex.emmsdk.api.model.UserInfo;

public interface UserManager {

    /**
     * String keys for the account lock duration and password retry count extras.
     */
    String EXTRA_ACCOUNT_LOCK_DURATION = "account_lock_duration";
    String EXTRA_PASSWORD_RETRY_TIMES = "password_retry_times";

    /**
     * 用户登录状态
     *
     * @return true已登录
     */
    boolean isLoggedin();

    /**
     * Returns an int as well as reporting through LoginListener; getErrorString maps int codes to
     * text.
     */
    int login(String userName, String password, LoginListener loginListener);

    UserInfo getUserInfo();

    int modifyLoginPassword(String oldPassword, String newPassword, LoginListener loginListener);

    int resetLoginPassword(String userName, LoginListener loginListener);

    String getErrorString(int errorCode);

    void signIn(SignInListener signInListener);

    void logout();

    /**
     * @return true 用户处于休假状态
     */
    boolean isUserVacation();

    interface LoginListener {
        void onSuccess();

        /**
         * A failure carries both a numeric reason and a message.
         */
        void onFailure(int reason, String msg);
    }

    interface SignInListener {

        void onSuccess();

        void onFailure();
    }

    interface OnUserLockedListener {
        void onUserLocked();
    }
}
