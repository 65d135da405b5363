// Stand-in for the mini-app engine's (Ariver) prepare callback: told while an app's package is
// prepared (loading), when it fails or is aborted, and when the app can start.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface PrepareCallback {
    void prepareAbort();

    void showLoading(boolean showSplash, EntryInfo entryInfo);

    void updateLoading(EntryInfo entryInfo);

    void prepareFail(PrepareData data, PrepareException e);

    void prepareFinish(PrepareData data, AppModel appInfo, Bundle startParams, Bundle extraData);

    void startApp(PrepareCallbackParam callbackParam);
}
