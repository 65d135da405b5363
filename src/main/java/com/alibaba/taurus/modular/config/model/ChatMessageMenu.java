package com.alibaba.taurus.modular.config.model;

import java.util.List;

/**
 * One message menu entry that a plugin adds, as the app modular config gives it: type 1 replaces
 * the built-in menu whose id it names, type 2 adds a menu of its own (pluginMenuId, title, icon,
 * priority). The display rule limits the messages it shows for.
 */
public class ChatMessageMenu {

    private int type;
    private int id;
    private int pluginMenuId;
    private String title_2;
    private String icon;
    private int priority;
    private DisplayRule displayRule = new DisplayRule();
    private Action action = new Action();

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getPluginMenuId() {
        return pluginMenuId;
    }

    public String getTitle_2() {
        return title_2;
    }

    public String getIcon() {
        return icon;
    }

    public int getPriority() {
        return priority;
    }

    public DisplayRule getDisplayRule() {
        return displayRule;
    }

    public Action getAction() {
        return action;
    }

    /** What a click on the menu does: on mobile, open the action's url. */
    public static class Action {

        private MobileAction mobileAction = new MobileAction();

        public MobileAction getMobileAction() {
            return mobileAction;
        }
    }

    /** The url a click opens on mobile. */
    public static class MobileAction {

        private String url;

        public String getUrl() {
            return url;
        }
    }

    /** Where the menu shows; a missing message rule sets no limit. */
    public static class DisplayRule {

        private MessageRule messageRule;

        public MessageRule getMessageRule() {
            return messageRule;
        }
    }

    /**
     * Which messages the menu shows for: the message type codes it is enabled for (null for all),
     * and the sender origin it is enabled for (2 for any).
     */
    public static class MessageRule {

        private List<Integer> enableTypes;
        private int enableOrigin;

        public List<Integer> getEnableTypes() {
            return enableTypes;
        }

        public int getEnableOrigin() {
            return enableOrigin;
        }
    }
}
