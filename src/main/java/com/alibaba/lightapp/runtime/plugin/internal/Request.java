package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The internal.request plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class Request extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse lwp(ActionRequest request);
}
