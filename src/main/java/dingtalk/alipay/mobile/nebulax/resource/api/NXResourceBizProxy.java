package dingtalk.alipay.mobile.nebulax.resource.api;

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
}
