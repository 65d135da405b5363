/*
 * Feature switch built on PatchProcessor. Debug-only and beta-only follow
 * ImGrayConfig.isTaopaiCameraSupported, the switch is always on, neither default flag is set, and
 * per-feature checks defer to the parent.
 */
package taurus;

public class DefaultFeatureSwitch extends PatchProcessor {

    @Override
    public boolean isDebugOnly() {
        return ImGrayConfig.isTaopaiCameraSupported();
    }

    @Override
    public boolean isBetaOnly() {
        return ImGrayConfig.isTaopaiCameraSupported();
    }

    @Override
    public boolean isEnabledFor(String featureName, boolean aDefault) {
        return super.isEnabledFor(featureName, aDefault);
    }

    @Override
    public boolean isEnabledByDefault() {
        return false;
    }

    @Override
    public boolean isDisabledByDefault() {
        return false;
    }

    @Override
    public boolean isAlwaysOn() {
        return true;
    }
}
