package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The internal.user plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class UserApi extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse getCurrentUserInfo(ActionRequest request);
}
