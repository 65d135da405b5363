package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The internal.chat plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class InternalChat extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse getCurrentOpenId(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse sendMultiMsges(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse pickGroupConversation(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse toConversation(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse joinGroupByBizType(ActionRequest request);
}
