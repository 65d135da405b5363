package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The internal.util plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class Util extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse getCorpIdByOrgId(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse getOrgIdByCorpId(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse graySwitchLemon(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse getDevEnv(ActionRequest request);
}
