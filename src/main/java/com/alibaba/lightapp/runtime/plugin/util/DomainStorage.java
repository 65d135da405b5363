package com.alibaba.lightapp.runtime.plugin.util;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The util.domainStorage plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class DomainStorage extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse getItem(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse removeItem(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse setItem(ActionRequest request);
}
