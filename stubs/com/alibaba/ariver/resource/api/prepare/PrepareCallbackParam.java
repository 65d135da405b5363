// Stand-in for the mini-app engine's (Ariver) start parameter: the prepared app and what it starts
// with.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppModel;

public class PrepareCallbackParam {
    public AppModel appInfo;
    public Bundle startParams;
    public Bundle sceneParams;
}
