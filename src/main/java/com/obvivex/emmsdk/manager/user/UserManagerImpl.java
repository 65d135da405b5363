/*
 * Handles login, logout, password changes and user-info reads. The reads come straight from
 * UserSettings and other stored preferences. Each of the three network actions runs a task that
 * reports back through a Handler on the main looper. At most one task of each kind is kept:
 * starting a new one cancels the old one, and each handler clears its field when a message
 * arrives. Input checks fail fast with numeric codes, which are returned to the caller and also
 * passed to onFailure when a listener is given. A return of 0 only means the task was started.
 */
package com.obvivex.emmsdk.manager.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.api.model.UserInfo;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.ChangePasswordTask;
import com.obvivex.emmsdk.core.task.LoginTask;
import com.obvivex.emmsdk.core.task.LogoutTask;

/**
 * 用户管理类。
 */
public class UserManagerImpl implements UserManager {

    static public final String TAG = "dgea";

    private Context context = null;
    /**
     * Created on the first getInstance call with that call's context; contexts passed to later
     * calls are ignored.
     */
    private static UserManagerImpl instance;
    private LoginTask loginTask = null;
    private LogoutTask logoutTask = null;
    private ChangePasswordTask changePasswordTask = null;

    private UserManagerImpl(Context context) {

        this.context = context;
    }

    /**
     * 获取单例对象
     *
     * @param context context
     * @return 返回实例
     */
    public static UserManager getInstance(Context context) {

        // A null context is rejected even when the instance already exists.
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        if (instance == null) {
            synchronized (UserManagerImpl.class) {
                if (instance == null) {
                    instance = new UserManagerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前的用户信息
     *
     * @return 返回用户信息
     */
    @Override
    public UserInfo getUserInfo() {
        String userName = UserSettings.getUserName();
        String commonName = UserSettings.getCommonName();
        String groupName = UserSettings.getGroupName();
        boolean isLogin = UserSettings.hasLoggedIn();
        // Flags stored as strings count as true only when they equal "1" exactly.
        boolean isAdmin = UserSettings.getAdminFlag().equals("1");
        boolean isAdLdapUser = UserSettings.isAdLdapUser().equals("1");
        boolean isVerifyFlag = UserSettings.getVerifiedFlag().equals("1");
        int userType = UserSettings.getUserType();
        String userLevelStr = UserSettings.getUserLevel();
        // The user level defaults to 1 when none is stored. A stored non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        int userLevel = 1;
        if (!TextUtils.isEmpty(userLevelStr)) {
            userLevel = Integer.valueOf(userLevelStr);
        }
        String depName = UserSettings.getDeptName();
        boolean isNeedGuide=UserSettings.isNeedGuide();
        // Unlike the other fields, this one comes from the guide manager through EmmSDK rather
        // than from stored settings.
        boolean isAllGuideComplete =  EmmSDK.getGuideManager().isAllGuideComplete();
        boolean isTemporaryUser=UserSettings.isTemporaryUser();
        boolean isDataCleaned=SpInfo.isDataCleaned();

        return new UserInfo(userName,commonName, groupName, isLogin, isAdmin,isAdLdapUser,isVerifyFlag,isAllGuideComplete,userType,userLevel,depName,isNeedGuide,isTemporaryUser,isDataCleaned);
    }

    /**
     * 判断是否登录
     *
     * @return 若已经登录返回true，否则返回false
     */
    @Override
    public boolean isLoggedin() {

        return UserSettings.hasLoggedIn();
    }
    @Override
    public boolean isUserVacation() {
        SharedPreferenceUtil spUtil=SharedPreferenceUtil.getInstance();
        // A missing key reads as false.
        boolean isVacation=spUtil.getBoolean("userVacation",false);
        if(isVacation){
            return true;
        }
        return false;
    }
    /**
     * 登录
     *
     * @param loginName 用户名不能为空
     * @param pwd       密码不能为空
     * @return 返回错误码
     */
    @Override
    public int login(String loginName, String pwd, final LoginListener listener) {
        // The checks run in order, so a call with both fields empty reports 209 for the name and
        // never 210.
        if (TextUtils.isEmpty(loginName)) {
            if (listener != null) {
                listener.onFailure(209, "");
            }
            return 209;
        }
        if (TextUtils.isEmpty(pwd)) {
            if (listener != null) {
                listener.onFailure(210, "");
            }
            return 210;
        }

        // Only one login runs at a time: a new call cancels the previous task before creating its
        // own handler.
        if (loginTask != null) {
            loginTask.cancel();
            loginTask = null;
        }

        Handler uiHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // what 0 means success and 1 means failure, with the task's code in arg1 and an
                // optional tip string in obj. Any other value is only logged.
                if (msg.what == 0) {

                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (msg.what == 1) {

                    if (listener != null) {
                        String tips = "";
                        if (msg.obj != null) {
                            tips = (String) msg.obj;
                        }

                        listener.onFailure(msg.arg1, tips);
                    }
                } else {

                    NsLog.d(TAG, "Unknown msg.what = " + msg.what);
                }

                // Cleared on every message, so the next login has no finished task left to cancel.
                loginTask = null;
            }
        };

        loginTask = new LoginTask(context, uiHandler, loginName, pwd);
        loginTask.start();

        return 0;
    }

    /**
     * 用户注销
     */
    @Override
    public void logout() {

        // Logging out while not logged in does nothing, not even start a task.
        if (!UserSettings.hasLoggedIn()) {

            return;
        }

        if (logoutTask != null) {
            logoutTask.cancel();
            logoutTask = null;
        }

        Handler uiLogoutHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {

                    NsLog.d(TAG, "logout success.");
                } else {

                    NsLog.d(TAG, "logout task return " + msg.what);
                }

                logoutTask = null;
            }
        };

        // The user name is read before the logged-in flag is cleared below.
        String userName = UserSettings.getUserName();
        logoutTask = new LogoutTask(context, uiLogoutHandler, userName);
        logoutTask.start();

        // The local flag is cleared at once, without waiting for the task's result; the handler
        // above only logs the outcome.
        UserSettings.setHasLoggedIn(false);
    }

    /**
     * 修改登录密码。
     *
     * @return 返回错误码
     */
    @Override
    public int modifyLoginPassword(String oldPwd, String newPwd,  LoginListener listener) {
        // The logged-in check comes first, so a logged-out call reports 208 even when the
        // passwords are empty.
        if (!UserSettings.hasLoggedIn()) {
            if (listener != null) {
                listener.onFailure(208, "");
            }
            return 208;
        }

        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            if (listener != null) {
                listener.onFailure(210, "");
            }
            return 210;
        }

        changePassword(oldPwd, newPwd, listener);
        return 0;
    }

    /**
     * 重置登录密码。
     *
     * @return 返回错误码
     */
    @Override
    public int resetLoginPassword(String newPwd, LoginListener listener) {
        if (TextUtils.isEmpty(newPwd)) {
            if (listener != null) {
                listener.onFailure(210, "");
            }
            return 210;
        }

        // Reset reuses the change-password task with an empty old password.
        changePassword("", newPwd, listener);
        return 0;
    }
    @Override
    public void signIn(SignInListener listener) {

    }
    @Override
    public String getErrorString(int errorCode) {
        // Every code maps to the same generic text.
        String retStr="Unknown error!";
        return retStr;
    }


    /**
     * Shared by modify and reset, whose callers have already validated the inputs. A new call
     * cancels any password change still in flight.
     */
    private void changePassword(  String oldPwd, String newPwd, final LoginListener listener) {
        if (changePasswordTask != null) {
            changePasswordTask.cancel();
            changePasswordTask = null;
        }

        Handler uiChangePwdHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // -3 is passed straight through to onFailure together with the task's tip text.
                if (msg.what == -3) {
                    if (listener != null) {
                        String tips = "";
                        if (msg.obj != null) {
                            tips = (String) msg.obj;
                        }
                        listener.onFailure(msg.what,tips);
                    }
                } else if (msg.what == 0) {

                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (msg.what == 1) {
                    // 将任务返回的结果码转换为对外的错误码
                    int errorCode = -3;
                    // For example, arg1 3 becomes 202 and arg1 50 becomes 205. Any arg1 not listed
                    // falls back to -3, the same code used for the tip-bearing failure above.
                    if (msg.arg1 == 3) {
                        errorCode = 202;
                    } else if (msg.arg1 == 50) {
                        errorCode = 205;
                    } else if (msg.arg1 == 51) {
                        errorCode = 206;
                    } else if (msg.arg1 == 52) {
                        errorCode = 207;
                    } else if (msg.arg1 == 49) {
                        errorCode = 211;
                    }
                    if (listener != null) {
                        listener.onFailure(errorCode, "");
                    }
                } else {

                    NsLog.d(TAG, "Unknown msg.what = " + msg.what);
                }

                changePasswordTask = null;
            }
        };

        changePasswordTask = new ChangePasswordTask(context, uiChangePwdHandler,
                oldPwd, newPwd);
        changePasswordTask.start();
    }
}
