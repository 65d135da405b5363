package dingtalk.alipay.mobile.nebulax.resource.api;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * The business side's hooks into resource lookups, fetched through RVProxy. A host may register
 * its own subclass with RVProxy.set; this default has no other source of app infos.
 */
public class NXResourceBizProxy {

    /**
     * Called when no stored app info matches query; returns a model from elsewhere, or null when
     * there is none.
     */
    public AppModel onAppInfoMiss(AppInfoQuery query) {
        return null;
    }

    /** What the launcher shows of the app, or null when this proxy knows no entry for it. */
    public EntryInfo getEntryInfo(String appId) {
        return null;
    }

    /** Whether the app runs in the old H5 container (Nebula) rather than the mini-app engine. */
    public boolean isNebulaApp(String appId) {
        return false;
    }

    /** The version the wallet config pins for the app, or null when it pins none. */
    public String getWalletConfigVersion(String appId) {
        return null;
    }
}
