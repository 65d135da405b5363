// Stand-in for the mini-app engine's (Ariver) pool of resource packages: one package per app id,
// made from the app model the app info manager knows, and attached to the asking context.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import java.util.HashMap;
import java.util.Map;

public class ResourcePackagePool {
    private static final ResourcePackagePool INSTANCE = new ResourcePackagePool();

    private final Map<String, ResourcePackage> mPackages = new HashMap<>();

    public static ResourcePackagePool getInstance() {
        return INSTANCE;
    }

    /** The package of the app, attached to the context; null when the app is unknown. */
    public synchronized ResourcePackage attach(String appId, ResourceContext context) {
        ResourcePackage resourcePackage = mPackages.get(appId);
        if (resourcePackage == null) {
            RVAppInfoManager manager = RVProxy.get(RVAppInfoManager.class);
            AppModel appModel = manager == null ? null : manager.getAppModel(AppInfoQuery.make(appId));
            if (appModel == null) {
                return null;
            }
            resourcePackage = new ResourcePackage(appId, appModel.getAppVersion());
            mPackages.put(appId, resourcePackage);
        }
        if (context != null) {
            context.attachPackage(resourcePackage);
        }
        return resourcePackage;
    }
}
