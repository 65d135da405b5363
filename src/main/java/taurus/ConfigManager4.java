/*
 * Process-wide holder for the host-supplied PermissionDelegate, created lazily with double-checked
 * locking on the volatile instance; the provider stays null until setProvider is called, and
 * FeatureSwitch3 and PermissionLogger3 treat null as no provider.
 */
package taurus;

public class ConfigManager4 {

    private volatile static ConfigManager4 instance;

    private PermissionDelegate provider;

    public static ConfigManager4 getInstance() {
        if (instance == null) {
            synchronized (ConfigManager4.class) {
                if (instance == null) {
                    instance = new ConfigManager4();
                }
            }
        }
        return instance;
    }

    public PermissionDelegate getProvider() {
        return provider;
    }

    public void setProvider(PermissionDelegate provider) {
        this.provider = provider;
    }
}
