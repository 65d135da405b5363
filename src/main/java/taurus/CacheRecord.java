package taurus;

/**
 * deviceId is set at construction from StatDeviceInfo.getAppVersion, with a null context when no
 * config is set.
 */
public class CacheRecord {
    public String key;
    public String value;
    public String data;
    public int status;
    public int retryCount;
    public long updateTime;
    public long createTime;
    public String deviceId;

    public CacheRecord() {
        deviceId = StatDeviceInfo.getAppVersion(null == StatState.config ? null : StatState.config.getContext());
    }
}
