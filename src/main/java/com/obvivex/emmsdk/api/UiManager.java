/*
 * Static bridge from SDK code to the host app's UI: the host registers one UiCallback, and each
 * open method or notification-intent getter forwards to it. While no callback is set, the open
 * methods do nothing and the intent getters return null. The app icon and notification icons are
 * kept in static fields that callers set and read back. All state is static, so the last
 * setUiCallback call replaces any earlier callback for the whole process.
 */
package com.obvivex.emmsdk.api;

import android.content.Intent;
import android.graphics.Bitmap;

import com.obvivex.emmsdk.api.model.UpdateInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.consts.NsLog;

public class UiManager {
    /**
     * The single registered host callback; null means no UI is attached, and every forwarding
     * method below checks it first.
     */
    private static UiCallback uiCallback;
    /**
     * Resource ID stored by setAppIconId; it stays 0 until set.
     */
    private static int icon;
    /**
     * -1 means no small notification icon has been set; being public, it can be written directly
     * as well as through setNotificationIcons.
     */
    public static int mSmallIconId = -1;
    public static Bitmap mLargeIcon;
    public static ThreeAppAuthListener threeAppAuthListener;

    /**
     * 显示登陆界面
     */
    public static void openLoginUI() {
        if (uiCallback != null) {
            uiCallback.openLoginUI();
        }
    }

    public static void openLockUI() {
        if (uiCallback != null) {
            uiCallback.openLockUI();
        }
    }

    public static void openNetworkLockUI() {
        if (uiCallback != null) {
            uiCallback.openNetworkLockUI();
        }
    }

    /**
     * 显示更新界面
     */
    public static void openUpdateUI(UpdateInfo update) {
        if (uiCallback != null) {
            uiCallback.openUpdateUI(update);
        }
    }

    /**
     * 显示消息界面
     */
    public static void msgAlterUI() {
        if (uiCallback != null) {
            uiCallback.msgAlterUI();
        }
    }

    /**
     * 设置UiCallback，获取UI交互的回调
     *
     * @param uiCallback 交互回调接口
     */
    public static void setUiCallback(UiCallback uiCallback) {
        NsLog.d("UiManager", "setUiCallback------");
        // Replaces any earlier callback; passing null detaches the UI so later forwarding calls
        // become no-ops.
        UiManager.uiCallback = uiCallback;
    }

    /**
     * 显示声音提醒界面
     */
    public static void openSoundAlertUI() {
        if (uiCallback != null) {
            uiCallback.openSoundAlertUI();
        }
    }

    /**
     * 应用降级提示界面
     *
     * @param appName             降级的应用名称
     * @param threeAppAuthListener 回调
     */
    public static void openAppDemotionUI(String appName, ThreeAppAuthListener threeAppAuthListener) {
        if (uiCallback != null) {
            uiCallback.openAppDemotionUI(appName, threeAppAuthListener);
        }
    }

    /**
     * 设备管理激活失败提示用户激活失败
     */
    public static void openDeviceOwnerFailAlertUI() {
        if (uiCallback != null) {
            uiCallback.openDeviceOwnerFailAlertUI();
        }
    }

    /**
     * 设置应用图标
     * @param icon 资源ID
     */
    public static void setAppIconId(int icon) {
        // Set by the SDK's set-up; the single reader is getAppIconId.
        UiManager.icon = icon;
    }

    /**
     * 获取应用图标
     * @return  返回资源ID
     */
    public static int getAppIconId() {
        return icon;
    }

    /**
     * Returns null when no callback is registered, so callers must cope with a missing Intent;
     * getAppNotifyIntent and getMsgNotifyIntent behave the same way.
     */
    public static Intent getCommonNotifyIntent() {
        Intent intent = null;
        if (uiCallback != null) {
            intent = uiCallback.getCommonNotificationIntent();
        }
        return intent;
    }

    public static Intent getAppNotifyIntent(boolean notifyFlag, int appStatus) {
        Intent intent = null;
        if (uiCallback != null) {
            intent = uiCallback.getAppNotificationIntent(notifyFlag, appStatus);
        }
        return intent;
    }

    public static Intent getMsgNotifyIntent() {
        Intent intent = null;
        if (uiCallback != null) {
            intent = uiCallback.getMsgNotificationIntent();
        }
        return intent;
    }


    /**
     * Arguments pass by position: isActPro becomes checkResult and isSetCertificatePwd becomes
     * hashId in UiCallback.openSSOUI.
     */
    public static void openSsoUI(boolean originLoginResult, boolean isActPro, String isSetCertificatePwd, ThreeAppAuthListener ssoNotificationListener) {
        if (uiCallback != null) {
            uiCallback.openSSOUI(originLoginResult, isActPro, isSetCertificatePwd, ssoNotificationListener);
        }
    }

    public static int getSmallIconId() {
        return mSmallIconId;
    }

    public static Bitmap getLargeIcon() {
        return mLargeIcon;
    }

    /**
     * Sets both icons together; until then getSmallIconId returns -1 and getLargeIcon returns
     * null.
     */
    public static void setNotificationIcons(int smallIconId, Bitmap largeIcon) {
        mSmallIconId = smallIconId;
        mLargeIcon = largeIcon;
    }


    public static void onUserLocked(String userName) {

        // The logged-in flag is cleared only when a callback exists; with no callback this method
        // leaves UserSettings untouched.
        if (uiCallback != null) {
            // Cleared before the callback runs, so the UI already sees the user as logged out.
            UserSettings.setHasLoggedIn(false);
            uiCallback.onUserLocked(userName);
        }
    }

    /**
     * Button callbacks handed to the demotion and SSO screens so the UI can report the user's
     * choice back.
     */
    public interface ThreeAppAuthListener {
        void clickOkButton();
        void clickCancelButton();
    }

    /**
     * UI回调接口
     */
    public interface UiCallback {
        /**
         * 显示登陆界面
         */
        void openLoginUI();

        void openLockUI();

        void openNetworkLockUI();

        /**
         * 显示更新界面
         */
        void openUpdateUI(UpdateInfo update);

        /**
         * 消息界面
         */
        void msgAlterUI();

        /**
         * 唤起声音提醒的UI界面
         */
        void openSoundAlertUI();

        /**
         * 应用降级提示界面
         * @param appName 降级的应用名称
         * @param threeAppAuthListener  回调
         */
        void openAppDemotionUI(String appName, ThreeAppAuthListener threeAppAuthListener);

        /**
         * 设备管理激活失败提示用户激活失败
         */
        void openDeviceOwnerFailAlertUI();

        Intent getCommonNotificationIntent();

        Intent getAppNotificationIntent(boolean notifyFlag, int appStatus);

        Intent getMsgNotificationIntent();

        void openSSOUI(boolean originLoginResult, boolean checkResult, String hashId, ThreeAppAuthListener uiCallback);

        void onUserLocked(String userName);

    }
}
