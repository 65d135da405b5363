/*
 * Process-wide holder of an XpnConfig, created lazily with double-checked locking on a volatile
 * instance. getConfig creates a default XpnConfig when none was set. The two enable flags are read
 * once and cached as Boolean, while isPrimaryConfigEnabled asks the config on every call.
 */
package taurus;

public class XpnConfigManager {

    private static volatile XpnConfigManager instance;
    private XpnConfig config;

    // 读取后缓存在内存
    private Boolean enabledCache;
    private Boolean disabledCache;

    private XpnConfigManager() {
    }

    public static XpnConfigManager getInstance() {
        if (instance == null) {
            synchronized (XpnConfigManager.class) {
                if (instance == null) {
                    instance = new XpnConfigManager();
                }
            }
        }
        return instance;
    }

    public boolean isXpnEnabled() {
        // A null cache means the flag has not been read yet. After the first call, later calls
        // return the cached value, even after setConfig.
        if (enabledCache == null) {
            enabledCache = getConfig().isXpnEnabled();
        }
        return enabledCache;
    }

    public boolean isSmartPushEnabled() {
        if (disabledCache == null) {
            disabledCache = getConfig().isSmartPushEnabled();
        }
        return disabledCache;
    }

    public boolean isPrimaryConfigEnabled() {
        return getConfig().isPrimaryConfigEnabled();
    }

    public synchronized void setConfig(XpnConfig config) {
        this.config = config;
    }

    public synchronized XpnConfig getConfig() {
        if (config == null) {
            config = new XpnConfig();
        }
        return config;
    }

}
