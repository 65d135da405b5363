package com.alibaba.lightapp.runtime.ariver.resource;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;

/**
 * A prepare callback that is also told as soon as the app's package is installed and usable,
 * before the app starts.
 */
public interface PrepareCallbackV2 extends PrepareCallback {
    void packageAvailable(AppModel appInfo);
}
