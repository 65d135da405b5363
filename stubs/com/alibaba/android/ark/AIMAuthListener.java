/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public interface AIMAuthListener {
    void OnConnectionStatusChanged(AIMConnectionStatus status);

    void OnLocalLogin();

    void OnKickout(String message);

    void OnDeviceStatus(int type, int device, int status, long time);

    void OnMainServerCookieRefresh(String cookie);

    void OnGetAuthCodeFailed(int errorCode, String errorMsg);

    void OnCheckAuthInfo(String uid, int appId, String authCode, String deviceId);
}
