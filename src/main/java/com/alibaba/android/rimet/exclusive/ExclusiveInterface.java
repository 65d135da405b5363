/*
 * Provides the exclusive-package plugin service registered as module_exclusive, whose methods are
 * defaults that a subclass may override. Three checks, isExclusivePackage, isSupportEmasUpdate and
 * isSupportExclusiveUpgrade, ask the instance found through ServiceLocator for hasImpl() rather
 * than answering for this object. The remaining queries return false or null, and the actions do
 * nothing.
 */
package com.alibaba.android.rimet.exclusive;

import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

import org.json.JSONObject;

import taurus.ConfigFlags;
import taurus.ResultCallback3;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_exclusive")
public class ExclusiveInterface extends ServiceImpl {

    /**
     * Looks up the registered ExclusiveInterface through ServiceLocator; the checks below call
     * this on every use instead of caching the result.
     */
    public static ExclusiveInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(ExclusiveInterface.class);
    }

    public ExclusiveInterface() {}

    public ExclusiveInterface(boolean isImpl) {
        super(isImpl);
    }

    /**
     * Answers through the located instance, so calling it on any ExclusiveInterface object, this
     * default one included, gives the same result.
     */
    public boolean isExclusivePackage() {
        return getInterfaceImpl().hasImpl();
    }

    @Deprecated
    public boolean isSupportEmasUpdate() {
        return getInterfaceImpl().hasImpl();
    }

    @Deprecated
    public void startManualEmasUpdate() {}

    @Deprecated
    public void startEmasUpdate() {}

    /**
     * The banner is off by default, and getExclusiveAppUpgradeBannerContext matches this by
     * returning null.
     */
    public boolean isExclusiveAppUpgradeBannerEnabled() {
        return false;
    }

    public String getExclusiveAppUpgradeBannerContext() {
        return null;
    }

    public boolean isSupportExclusiveUpgrade() {
        return getInterfaceImpl().hasImpl();
    }

    public void startUpgradeBeforeReg() {}

    public void startUpgrade() {}

    public void startManualUpgrade() {}

    public void showUpgradeDialog() {}

    public List<String> getSupportExclusiveScheme() {
        return null;
    }

    public List<String> getSupportExclusiveWebHost() {
        return null;
    }

    /**
     * By default the callback is never invoked, so a caller waiting on it receives neither a
     * result nor an error.
     */
    public void invokeExclusivePluginApi(Context ctx, String pluginName, String apiName, JSONObject param, ResultCallback3 callback) {}

    /**
     * Like invokeExclusivePluginApi, this leaves the callback uncalled by default.
     */
    public void createExclusiveChannel(String pluginName, String apiName, JSONObject param, ResultCallback3 callback) {}

    public void releaseExclusiveChannel(String pluginName, String apiName, JSONObject param) {}

    public void checkAndShowExclusiveXPNSettingsGuide(Context context) {}

    public boolean isExclusiveAppDevUser() {
        return false;
    }

    public String getExclusiveWPKUrl() {
        return null;
    }

    public String getExclusiveWPKUrlForUC() {
        return null;
    }

    public void setSplashVideoShowed(ConfigFlags params) {}

    public ConfigFlags getExclusiveVideoConfigModel() {
        return null;
    }

    public ConfigFlags getExclusiveVideoAfterLoginConfigModel() {
        return null;
    }
}
