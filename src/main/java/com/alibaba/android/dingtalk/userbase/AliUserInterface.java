/*
 * Declares a login service that callers get from ServiceLocator by its class; its methods default
 * to failure. Every callback-taking method reports onException with an empty code and the message
 * "no impl" when the callback is non-null. authIcbu instead reports code -1 and a null token to
 * its listener. getUccSession returns null, and init and logoutIcbu do nothing, so no state
 * carries over between calls.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.dingtalk.userbase.model.UccInternalSessionObject;
import com.alibaba.wukong.Callback;

import org.json.JSONObject;

import taurus.DataCallback2;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * 登录协议提供的能力
 */
public class AliUserInterface extends ServiceImpl {
    public static AliUserInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(AliUserInterface.class);
    }

    public AliUserInterface() {}

    public AliUserInterface(boolean flag) {
        super(flag);
    }

    /**
     * Overrides the ServiceImpl init hook with an empty body, so the Application passed in is not
     * kept.
     */
    @Override
    public void init(Application application) {
    }

    /**
     * Checks for null first so callers may pass no callback. No token String is ever delivered by
     * this class.
     */
    public void applyUccUserToken(DataCallback2<String> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * 钉钉通讯录跨公司互联获取跨公司账号的登录信息
     */
    public UccInternalSessionObject getUccSession() {
        return null;
    }

    /**
     * 官网登出oa
     */
    public void logoutIcbu() {
    }

    /**
     * 淘系账号绑定
     */
    public void bindToTaobao(Activity context, final String lastUserError, final DataCallback2<Void> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * solution接入淘系账号
     */
    public void loginWithDingtalkUserTokenWithTaobao(Activity activity, final DataCallback2<Boolean> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * solution接入官网淘系账号
     */
    public void trustTaobaoLoginAndSetMtopSession(Activity activity, final DataCallback2<Void> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    public void mtopOverLwpWithLoginCheck(Activity context, JSONObject jsonObject, DataCallback2<String> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * Takes the wukong Callback rather than DataCallback2, but answers it the same way, through
     * onException.
     */
    public void verifyByUic(final Activity activity, final Callback callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * icbu 授权接口
     */
    public void authIcbu(final Activity activity, final AuthResultListener listener) {
        // Uses -1, the failure code in the listener's contract, together with a null accessToken.
        // A listener must therefore check code before using the token.
        if (null != listener) {
            listener.onResult(null, -1, "no impl");
        }
    }

    /**
     * Single-method result contract in which code 0 means success and -1 means failure, with
     * errMsg carrying the reason. Only -1 is produced in this class.
     */
    public interface AuthResultListener {
        /**
         * @param code 0-成功; -1-失败
         */
        void onResult(String accessToken, int code, String errMsg);
    }

    /**
     * 淘系账号解绑
     */
    public void unbindWithTaobao(final Activity context, final DataCallback2<Void> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    public void loginWithDingtalkUserTokenWithIcbu(final Activity activity, final DataCallback2<Boolean> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }
}
