// Stand-in for the mini-app engine's (Ariver) resource contexts: one per running app id.
package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.resource.api.ResourceContext;

import java.util.HashMap;
import java.util.Map;

public class ResourceContextManager {
    private static final ResourceContextManager INSTANCE = new ResourceContextManager();

    private final Map<String, ResourceContext> mContexts = new HashMap<>();

    public static ResourceContextManager getInstance() {
        return INSTANCE;
    }

    public synchronized ResourceContext get(String appId) {
        ResourceContext context = mContexts.get(appId);
        if (context == null) {
            context = new ResourceContext(appId);
            mContexts.put(appId, context);
        }
        return context;
    }
}
