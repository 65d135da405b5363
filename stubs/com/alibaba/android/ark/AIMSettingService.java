/*
 * Stand-in for the AIM SDK's setting service (com.alibaba.android.ark): keeps the engine settings
 * that the app hands in.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The engine's settings. The custom RPC headers replace the ones set before; each other setter
 * keeps the last value given, and sync protocols add up.
 */
public class AIMSettingService {
    private final HashMap<String, String> rpcCustomHeader = new HashMap<>();
    private final ArrayList<AIMMediaHost> mediaHosts = new ArrayList<>();
    private final ArrayList<String> longlinkServerAddresses = new ArrayList<>();
    private final ArrayList<AIMSyncProtocolInfo> syncProtocols = new ArrayList<>();
    private volatile String appKey;
    private volatile String fileUploadServerAddress;
    private volatile String appName;
    private volatile String appVersion;
    private volatile String osName;
    private volatile String osVersion;
    private volatile String deviceId;
    private volatile String deviceType;
    private volatile String deviceName;
    private volatile String dataPath;
    private volatile boolean multiConvSupport;
    private volatile long rpcTimeout;
    private volatile AIMAuthTokenCallback authTokenCallback;
    private volatile AIMConnectionType longLinkConnectionType;
    private volatile AIMConnectionType fileUploadConnectionType;
    private volatile String appLocale;
    private volatile boolean disableSslVerify;
    private volatile boolean enableFileTransportCache;

    public void SetRPCCustomHeader(HashMap<String, String> header) {
        synchronized (rpcCustomHeader) {
            rpcCustomHeader.clear();
            if (header != null) {
                rpcCustomHeader.putAll(header);
            }
        }
    }

    public void SetAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void SetMediaHost(ArrayList<AIMMediaHost> hosts) {
        synchronized (mediaHosts) {
            mediaHosts.clear();
            if (hosts != null) {
                mediaHosts.addAll(hosts);
            }
        }
    }

    public void SetFileUploadServerAddress(String address) {
        this.fileUploadServerAddress = address;
    }

    public void SetLonglinkServerAddresses(ArrayList<String> addresses) {
        synchronized (longlinkServerAddresses) {
            longlinkServerAddresses.clear();
            if (addresses != null) {
                longlinkServerAddresses.addAll(addresses);
            }
        }
    }

    public void SetAppName(String appName) {
        this.appName = appName;
    }

    public void SetAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void SetOSName(String osName) {
        this.osName = osName;
    }

    public void SetOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void SetDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void SetDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void SetDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void SetDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void SetMultiConvSupport(boolean support) {
        this.multiConvSupport = support;
    }

    public void SetRPCTimeout(long timeoutMillis) {
        this.rpcTimeout = timeoutMillis;
    }

    public void SetAuthTokenCallback(AIMAuthTokenCallback callback) {
        this.authTokenCallback = callback;
    }

    AIMAuthTokenCallback authTokenCallback() {
        return authTokenCallback;
    }

    public void SetLongLinkConnectionType(AIMConnectionType type) {
        this.longLinkConnectionType = type;
    }

    public void SetFileUploadConnectionType(AIMConnectionType type) {
        this.fileUploadConnectionType = type;
    }

    public void AddSyncProtocolSetting(ArrayList<AIMSyncProtocolInfo> protocols) {
        if (protocols == null) {
            return;
        }
        synchronized (syncProtocols) {
            syncProtocols.addAll(protocols);
        }
    }

    public void SetAppLocale(String locale) {
        this.appLocale = locale;
    }

    public void SetDisableSslVerify(boolean disable) {
        this.disableSslVerify = disable;
    }

    public void SetEnableFileTransportCache(boolean enable) {
        this.enableFileTransportCache = enable;
    }
}
