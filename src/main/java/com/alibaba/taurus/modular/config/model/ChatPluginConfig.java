package com.alibaba.taurus.modular.config.model;

import java.util.List;

/**
 * The "chat" section of the app modular config: the menus that plugins add to a message's menu.
 */
public class ChatPluginConfig {

    private List<ChatMessageMenu> messageMenuPlugin;

    /** Null when the section names no message menu. */
    public List<ChatMessageMenu> getMessageMenuPlugin() {
        return messageMenuPlugin;
    }
}
