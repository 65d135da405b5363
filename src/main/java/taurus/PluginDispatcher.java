/*
 * Static entry points that pass SDK events to whichever plugins are registered in PluginManager4.
 * Single-plugin hooks go to the first matching plugin. Message receipt is offered to every
 * MessageReceivePlugin, and any one of them returning true marks the message as handled.
 */
package taurus;

import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.List;

/**
 * 插件Api,侦听插件用户行为并且提供方式让插件启动各自的业务逻辑， 这样插件可以不侵入SDK而启动作用，SDK只需要在合适的时候将数据
 * 交给dispatcher
 */
public class PluginDispatcher {

    /**
     * 创建会话加入插件
     *
     * @param params
     * @param extension
     * @return
     */
    public static HashMap<String, String> applyConversationParams(CreateConversationParams params, HashMap<String, String> extension) {
        // When no ConversationPlugin is registered, the extension map is returned as it came in.
        ConversationPlugin conversationPlugin = PluginManager4.getInstance().getSinglePlugin(ConversationPlugin.class);
        if (conversationPlugin != null) {
            return conversationPlugin.transformParams(params, extension);
        }
        return extension;
    }

    /**
     * Xpn接收插件加入
     */
    public static boolean dispatchXpn(Message msg, XpnCallback originalCallback) {
        boolean rs = false;
        XpnNotifyPlugin xpnNotifyPlugin = PluginManager4.getInstance().getSinglePlugin(XpnNotifyPlugin.class);
        if (xpnNotifyPlugin != null) {
            // Returns true as soon as a plugin exists, whatever handleXpn does with the message.
            rs = true;
            xpnNotifyPlugin.handleXpn(msg, originalCallback);
        }
        return rs;
    }

    /**
     * 消息接收加入Plugin
     */
    public static boolean dispatchMessage(Message msg) {
        boolean rt = false;
        List<MessageReceivePlugin> messageHandlerPluginList = PluginManager4.getInstance().getPlugins(MessageReceivePlugin.class);
        if (messageHandlerPluginList != null) {
            for (MessageReceivePlugin p : messageHandlerPluginList) {
                if (p != null) {
                    try {
                        // OR-accumulating keeps the loop going, so every plugin sees the message.
                        // For example, returns of false, true, false give true. A plugin that
                        // throws is logged and skipped.
                        rt |= p.onMessage(msg);
                    } catch (Exception e) {
                        ErrorLogger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " onRevMessage exception " + e.getMessage());
                    }
                }
            }
        }
        return rt;
    }
}
