package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The biz.ding plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class Ding extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse post(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse create(ActionRequest request);
}
