/*
 * Public entry point of the SDK: a lazily created singleton whose methods each delegate to one
 * DDRouterCore, plus the enums and listener interfaces callers use. Calls should start with
 * setVpnVendor and setVpnType, then initialize. activate stores a host id that isActivated reads;
 * after that, connect and disconnect drive the VPN, and logout disconnects and wipes the stored
 * data.
 */
package com.obvivex.ddroutersdk;

import android.app.Activity;
import android.content.Context;

public class DDRouterManager {
    /**
     * ERROR_AUTH_FAILED and ERROR_TIMEOUT come only from activation sub-status codes; connect
     * reports engine failures as ERROR_OTHER.
     */
    public enum ErrorCode {
        /**
         * Authentication failed
         */
        ERROR_AUTH_FAILED,
        /**
         * Operation timed out
         */
        ERROR_TIMEOUT,
        /**
         * Disabled, probably because of policy restriction
         */
        ERROR_DISABLED,
        /**
         * No VPN permission
         */
        ERROR_NO_PROMISSION,
        /**
         * Illegal state
         */
        ERROR_ILLEGAL_STATE,
        /**
         * Duplicate call
         */
        ERROR_DUPLICATE_CALL,
        /**
         * Other errors
         */
        ERROR_OTHER,
    }

    public enum VpnType {
        /**
         * 系统vpn
         */
        SYSTEM,
        /**
         * 客户端vpn
         */
        APP
    }

    /**
     * Only OBVIVEX together with VpnType.SYSTEM changes what initialize does; the vendor is stored
     * but not read anywhere else.
     */
    public enum Vendor {
        OBVIVEX,
        SANGFOR,
    }

    /**
     * Every activate path checks for null before calling it, so a null listener is accepted and
     * simply gets no result.
     */
    public interface ActiveResultListener {
        void onActiveSuccess();

        void onError(ErrorCode errorCode);
    }

    /**
     * Also used by activate on an already activated device, whose connect result is passed on to
     * the ActiveResultListener.
     */
    public interface ConnectResultListener {
        void onConnectSuccess();

        void onError(ErrorCode errorCode);
    }

    /**
     * Unlike the other listeners, this one is called without a null check, so logout needs a
     * non-null instance.
     */
    public interface LogoutResultListener {
        void onLogoutSuccess();

        void onError();
    }

    /**
     * disconnect calls onDisconnectSuccess synchronously when nothing is connected, and from a
     * status callback otherwise.
     */
    public interface DisconnectResultListener {
        void onDisconnectSuccess();

        void onError();
    }

    /**
     * Receives true or false only when the running state flips, not on every status report.
     */
    public interface ConnectionStatusListener {
        void onStatusChanged(boolean connected);
    }

    /**
     * SDK日志输出过滤器
     */
    public interface LogFilter {
        /**
         * 是否允许输出日志
         *
         * @param level android.util.Log中的级别
         * @param tag   日志TAG
         * @param msg   日志文本
         * @return true表示允许输出日志，false阻止输出日志
         */
        boolean isLoggable(int level, String tag, String msg);
    }

    private static final Object lock = new Object();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DDRouterManager instance;
    private DDRouterCore core;

    private DDRouterManager() {
        core = new DDRouterCore();
    }

    public static DDRouterManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DDRouterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK服务
     *
     * @param context android.content.Context对象实例
     */
    public void initialize(Context context) {
        // Throws IllegalStateException unless setVpnVendor and setVpnType were called first.
        core.initialize(context);
    }

    /**
     * 激活钉路由
     *
     * @param context             android.content.Context对象实例
     * @param umId                钉路由UM ID
     * @param verificationCode    钉路由验证码
     * @param otapUrl             钉路由OTAP地址
     * @param activeResultListener 激活结果监听器
     */
    public void activate(Context context, String umId, String verificationCode, String otapUrl, ActiveResultListener activeResultListener) {
        core.activate(context, umId, verificationCode, otapUrl, activeResultListener);
    }

    /**
     * 注册连接状态监听器
     */
    public void registerConnectionStatusListener(ConnectionStatusListener listener) {
        core.registerStatusListener(listener);
    }

    /**
     * 解注册连接状态监听器
     */
    public void unregisterConnectionStatusListener(ConnectionStatusListener listener) {
        core.unregisterStatusListener(listener);
    }

    /**
     * 连接VPN
     */
    public void connect(Context context, ConnectResultListener connectResultListener) {
        core.connect(context, connectResultListener);
    }

    /**
     * 断开VPN
     */
    public void disconnect(DisconnectResultListener disconnectResultListener) {
        core.disconnect(disconnectResultListener);
    }

    /**
     * 注销VPN
     */
    public void logout(Context context, LogoutResultListener logoutResultListener) {
        core.logout(context, logoutResultListener);
    }

    /**
     * 是否已激活
     */
    public boolean isActivated(Context context) {
        // True when SdkConfigStore holds a nonzero host id.
        return core.isActivated(context);
    }

    /**
     * 是否已连接VPN
     */
    public boolean isConnected() {
        return core.isConnected();
    }

    /**
     * 请求VPN权限
     *
     * @param activityRequestCode              Activity requestCode
     * @return true权限已经允许, false表示未允许
     */
    public boolean requestVpnPermission(Activity activity, int activityRequestCode) {
        // Returns true without prompting when permission is already granted.
        return core.requestVpnPermission(activity, activityRequestCode);
    }

    /**
     * VPN权限是否允许
     */
    public boolean isVpnPermissionGranted(Context context) {
        return core.isVpnPermissionGranted(context);
    }

    /**
     * 设置SDK日志输出过滤器
     */
    public void setLogFilter(LogFilter logFilter) {
        core.setLogFilter(logFilter);
    }

    /**
     * 设置钉路由供应商
     */
    public void setVpnVendor(Vendor vendor) {
        core.setVendor(vendor);
    }

    /**
     * 设置钉路由VPN类型
     */
    public void setVpnType(VpnType vpnType) { core.setVpnType(vpnType);
    }
}
