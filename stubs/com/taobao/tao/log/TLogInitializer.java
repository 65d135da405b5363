// Stand-in for the Taobao TLog logging SDK's set-up: collects the settings through a builder and
// on init() points TLog at the log directory, file prefix and lowest level, and drops log files
// older than the kept number of days. Upload settings (keys, slicing, compression) are only kept.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

public class TLogInitializer {

    private static final TLogInitializer INSTANCE = new TLogInitializer();

    private Context context;
    private LogLevel logLevel = LogLevel.D;
    private String logDir;
    private String namePrefix;
    private String appKey;
    private String appVersion;
    private Application application;
    private String securityKey;
    private String userNick;
    private String appId;
    private String rsaPublishKey;
    private boolean sliceEnabled;
    private int sliceSize;
    private int sliceTotalSize;
    private int maxLogDays = 7;
    private boolean zstdEnabled;
    private int zstdLevel;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public TLogInitializer builder(Context context, LogLevel logLevel, String logDir, String namePrefix,
                                   String appKey, String appVersion) {
        this.context = context;
        this.logLevel = logLevel;
        this.logDir = logDir;
        this.namePrefix = namePrefix;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public TLogInitializer setApplication(Application application) {
        this.application = application;
        return this;
    }

    public TLogInitializer setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public TLogInitializer setUserNick(String userNick) {
        this.userNick = userNick;
        return this;
    }

    public TLogInitializer setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TLogInitializer changeRsaPublishKey(String rsaPublishKey) {
        this.rsaPublishKey = rsaPublishKey;
        return this;
    }

    public TLogInitializer enableSlice(boolean sliceEnabled) {
        this.sliceEnabled = sliceEnabled;
        return this;
    }

    public TLogInitializer setSliceSize(int sliceSize) {
        this.sliceSize = sliceSize;
        return this;
    }

    public TLogInitializer setSliceTotalSize(int sliceTotalSize) {
        this.sliceTotalSize = sliceTotalSize;
        return this;
    }

    public TLogInitializer setMaxLogDays(int maxLogDays) {
        this.maxLogDays = maxLogDays;
        return this;
    }

    public TLogInitializer enableZstd(boolean zstdEnabled) {
        this.zstdEnabled = zstdEnabled;
        return this;
    }

    public TLogInitializer setZstdLevel(int zstdLevel) {
        this.zstdLevel = zstdLevel;
        return this;
    }

    public void init() {
        TLog.configure(logDir, namePrefix, logLevel, maxLogDays);
    }
}
