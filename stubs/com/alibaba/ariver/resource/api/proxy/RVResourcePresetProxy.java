// Stand-in for the mini-app engine's (Ariver) preset proxy, which the host app implements: the app
// packages it ships inside the APK, their descriptions and their archives, by app id.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.InputStream;
import java.util.Map;

public interface RVResourcePresetProxy {

    Map<String, AppModel> getPresetAppInfos();

    Map<String, PresetPackage> getPresetPackage();

    interface PresetPackage {
        /** A fresh stream of the package's zip archive; null when it can't be read. */
        InputStream getInputStream();
    }
}
