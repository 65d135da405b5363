package com.alibaba.lightapp.runtime.miniapp;

import android.content.Context;
import android.os.Bundle;

/**
 * A mini app of the light-app runtime, as LightAppRuntimeReverseInterface.getMiniAppInstance
 * gives it: it prepares one of its pages and tells the listener how that went.
 */
public interface IMiniAppInstance {

    void initPageInstance(Context context, String pageName, Bundle arguments, IMiniPageInstanceInitListener listener);
}
