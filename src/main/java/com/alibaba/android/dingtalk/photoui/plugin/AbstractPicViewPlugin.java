package com.alibaba.android.dingtalk.photoui.plugin;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.PicViewPlugin;

/**
 * A picture viewer plugin that is told which message the viewer shows: PicViewPluginProvider
 * hands each one a PluginContext through bindContext whenever the shown picture changes.
 */
public abstract class AbstractPicViewPlugin implements PicViewPlugin {

    /**
     * Hands the context on to bindPluginContext; plugins override either one.
     */
    public void bindContext(PluginContext pluginContext) {
        bindPluginContext(pluginContext);
    }

    public void bindPluginContext(PluginContext pluginContext) {
        // a plugin that overrides neither form ignores the context
    }

    /**
     * The message the viewer shows and its conversation (null when there is no message).
     */
    public static class PluginContext {
        public final Message message;
        public final Conversation conversation;

        public PluginContext(Message message) {
            this.message = message;
            this.conversation = message != null ? message.conversation() : null;
        }
    }
}
