package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The biz.contact plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class Contact extends Plugin {
    protected static final String TAG = "Contact";

    @PluginAction(async = true)
    public abstract ActionResponse complexPicker(ActionRequest request);

    @PluginAction(async = true)
    public abstract ActionResponse departmentsPicker(ActionRequest request);
}
