package dingtalk.alipay.mobile.nebulax.resource.api.legacy;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;

/**
 * An app info lookup made on behalf of the old H5 container (Nebula) through H5AppProviderLegacy;
 * it asks like any AppInfoQuery (the highest online version unless a version is given).
 */
public class LegacyAppInfoQuery extends AppInfoQuery {

    public LegacyAppInfoQuery(String appId) {
        super(appId);
    }
}
