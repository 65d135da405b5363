/*
 * Implements IQuickConnectWifi with empty hooks for scanning, connecting, success and error, each
 * receiving the SSID; subclasses override only those they need.
 */
package taurus;

import com.alibaba.android.dingtalk.alphabase.callback.IQuickConnectWifi;

/**
 * wifi connect callback
 */
public abstract class WifiConnectCallback implements IQuickConnectWifi {

    public void onScanning(String ssid) {
    }

    public void onConnecting(String ssid) {
    }

    public void onConnectSuccess(String ssid) {
    }

    public void onConnectError(String ssid, ErrorCode errorCode, IQuickConnectWifi.ErrorInfo data) {
    }
}
