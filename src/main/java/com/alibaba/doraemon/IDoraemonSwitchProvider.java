package com.alibaba.doraemon;

/**
 * Remote switches Doraemon consults. The host sets one with {@link Doraemon#setDoraemonSwitchProvider};
 * each answer here is the default used when the host does not override it.
 */
public abstract class IDoraemonSwitchProvider {

    public boolean isSupportSuperLongImageOpt() {
        return false;
    }

    public boolean appendPortToHost() {
        return false;
    }

    public boolean isFeatureOpen(String bundleName, String featureCode, boolean defaultVal) {
        return defaultVal;
    }

    public String getABKeyString(String bundleName, String featureCode, String defaultVal) {
        return defaultVal;
    }

    public boolean getBooleanSwitchValue(String bundleName, String featureCode, boolean newDefaultVal,
                                         boolean ignoreABBalancer) {
        return newDefaultVal;
    }

    public boolean fixImgHasCacheAnrEnable() {
        return false;
    }

    public boolean isTraceInfoForceUseWorkThread() {
        return false;
    }

    public boolean isBitmapRecycleForbidden() {
        return false;
    }
}
