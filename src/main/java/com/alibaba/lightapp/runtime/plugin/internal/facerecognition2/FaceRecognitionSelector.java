package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import android.content.Intent;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The internal face recognition plugin of a light app page: the app's plugin for this space
 * detects the face, and gets the result of the screen it starts for that.
 */
public abstract class FaceRecognitionSelector extends Plugin {
    protected static final String TAG = "FaceRecognition";

    @PluginAction(async = false)
    public abstract ActionResponse detectFace(ActionRequest request);

    /** The result of a screen the plugin started; the app's plugin reads what it asked for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
