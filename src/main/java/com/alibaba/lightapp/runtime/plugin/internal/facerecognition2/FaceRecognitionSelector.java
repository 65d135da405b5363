package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The internal.facialRecognition plugin of a light app page: the actions it answers. The app's
 * plugin for this space implements them.
 */
public abstract class FaceRecognitionSelector extends Plugin {
    protected static final String TAG = "FaceRecognition";

    @PluginAction(async = false)
    public abstract ActionResponse detectFace(ActionRequest request);
}
