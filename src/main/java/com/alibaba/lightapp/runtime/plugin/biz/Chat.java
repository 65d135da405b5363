package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * The biz.chat plugin of a light app page: the actions it answers. The app's plugin for this
 * space implements them.
 */
public abstract class Chat extends Plugin {

    @PluginAction(async = false)
    public abstract ActionResponse openSingleChat(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse chooseConversation(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse chooseConversationByCorpId(ActionRequest request);
}
