package com.alibaba.android.dingtalk.alphabase.callback;

/**
 * Stages of a quick wifi connect, told to the caller in order: scanning for the network,
 * connecting to it, then success or an error with its code and details.
 */
public interface IQuickConnectWifi {

    /** Why a quick connect failed. */
    enum ErrorCode {
        /** Wifi is off and could not be turned on. */
        WIFI_DISABLED,
        /** The scan did not find the network. */
        NOT_FOUND,
        /** The network refused the password. */
        AUTH_FAILED,
        /** The connection was not made in time. */
        TIMEOUT,
        /** Any other failure. */
        UNKNOWN
    }

    /** Details of a failure: the system's code, when it gave one, and a message. */
    class ErrorInfo {
        public int code;
        public String message;

        public ErrorInfo() {
        }

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    void onScanning(String ssid);

    void onConnecting(String ssid);

    void onConnectSuccess(String ssid);

    void onConnectError(String ssid, ErrorCode errorCode, ErrorInfo data);
}
