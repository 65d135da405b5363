// Stand-in for the mini-app engine's (Ariver) resource context of one running app: the resource
// packages attached to it, and a brief (ids and versions) of them in the log.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourcePackage;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceContext {
    private final String mAppId;
    private final Map<String, ResourcePackage> mPackages = new LinkedHashMap<>();

    public ResourceContext(String appId) {
        mAppId = appId;
    }

    public synchronized boolean containsPackage(String appId) {
        return mPackages.containsKey(appId);
    }

    public synchronized void attachPackage(ResourcePackage resourcePackage) {
        mPackages.put(resourcePackage.appId(), resourcePackage);
    }

    /** Recomputes the brief of the attached packages ("id:version", comma separated). */
    public synchronized void updatePackageBrief() {
        StringBuilder brief = new StringBuilder();
        for (ResourcePackage resourcePackage : mPackages.values()) {
            if (brief.length() > 0) {
                brief.append(',');
            }
            brief.append(resourcePackage.appId()).append(':').append(resourcePackage.version());
        }
        RVLogger.d("ResourceContext", mAppId + " packages: " + brief);
    }
}
