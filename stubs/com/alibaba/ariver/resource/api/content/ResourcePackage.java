// Stand-in for the mini-app engine's (Ariver) resource package of an app: its version and the
// resource urls it holds. The stand-in engine installs no package files, so it holds no urls.
package com.alibaba.ariver.resource.api.content;

import java.util.Collections;
import java.util.Set;

public class ResourcePackage {
    private final String mAppId;
    private final String mVersion;

    public ResourcePackage(String appId, String version) {
        mAppId = appId;
        mVersion = version;
    }

    public String appId() {
        return mAppId;
    }

    public String version() {
        return mVersion;
    }

    public Set<String> keySet() {
        return Collections.emptySet();
    }

    /** Waits until the package is set up; the stand-in's packages are set up when made. */
    public void waitForSetup() {
    }
}
