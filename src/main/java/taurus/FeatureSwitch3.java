/*
 * Answers feature-switch queries by forwarding them to the PermissionDelegate registered in
 * ConfigManager4.
 */
package taurus;

public class FeatureSwitch3 {

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isFeatureOpen(String featureName) {
        return isFeatureOpenOrDefault(featureName, true);
    }

    /**
     * The caller's default is returned when no provider is registered or the provider throws,
     * after the throwable is logged; isFeatureOpen passes true, so switches stay on without a
     * provider.
     */
    public static boolean isFeatureOpenOrDefault(String featureName, boolean defaultOpen) {
        try {
            final PermissionDelegate provider = ConfigManager4.getInstance().getProvider();
            if (provider != null) {
                return provider.isFeatureOpen(featureName, defaultOpen);
            }
        } catch (Throwable throwable) {
            PermissionLogger3.logError("isFeatureOpen failed, error=" + throwable.getMessage());
        }
        return defaultOpen;
    }

}
