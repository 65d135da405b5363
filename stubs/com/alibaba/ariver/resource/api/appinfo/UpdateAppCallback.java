// Stand-in for the mini-app engine's (Ariver) app info update listener.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

public interface UpdateAppCallback {
    void onSuccess(List<AppModel> apps);

    void onError(UpdateAppException error);
}
