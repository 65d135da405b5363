package com.alibaba.lightapp.runtime.plugin.device;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The device.geolocation plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class Geolocation extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse start(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse stop(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse get(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse checkService(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse isEnabled(ActionRequest request);
}
