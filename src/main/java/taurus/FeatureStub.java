package taurus;

/**
 * 特性开关：是否开启
 */
public class FeatureStub {
    /**
     * 特性是否开启
     *
     * @return true表示开启, false 表示不开启
     */
    public boolean isEnabled() {
        // Always false here, so the feature stays off.
        return false;
    }
}
