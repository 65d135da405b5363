package com.alibaba.android.dingtalkbase.floatwindow;

import android.view.View;

import java.util.List;

import taurus.CachedValue;

/**
 * What a float window shows, each part loaded on its own (a CachedValue that may arrive later): a
 * title line (icon, text and colours), a message (summary and content) and a group of action
 * buttons.
 */
public class FloatDisplayAsyncObject {

    private CachedValue<Line> lines;
    private CachedValue<Message> messages;
    private CachedValue<ActionGroup> actionGroups;

    public CachedValue<Line> getLines() {
        return lines;
    }

    public void setLines(CachedValue<Line> lines) {
        this.lines = lines;
    }

    public CachedValue<Message> getMessages() {
        return messages;
    }

    public void setMessages(CachedValue<Message> messages) {
        this.messages = messages;
    }

    public CachedValue<ActionGroup> getActionGroups() {
        return actionGroups;
    }

    public void setActionGroups(CachedValue<ActionGroup> actionGroups) {
        this.actionGroups = actionGroups;
    }

    /** The title line: an icon-font glyph (string resource), the text, and its colour. */
    public static class Line {
        private int icon;
        private CharSequence content;
        private int color;
        private int defaultColor;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public CharSequence getContent() {
            return content;
        }

        public void setContent(CharSequence content) {
            this.content = content;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        /** The colour used while no colour of its own is set. */
        public int getDefaultColor() {
            return defaultColor;
        }

        public void setDefaultColor(int defaultColor) {
            this.defaultColor = defaultColor;
        }
    }

    /** The message body: a summary and the content below it. */
    public static class Message {
        private CharSequence summary;
        private CharSequence content;

        public CharSequence getSummary() {
            return summary;
        }

        public void setSummary(CharSequence summary) {
            this.summary = summary;
        }

        public CharSequence getContent() {
            return content;
        }

        public void setContent(CharSequence content) {
            this.content = content;
        }
    }

    /** The buttons shown together at the bottom of the window. */
    public static class ActionGroup {
        private List<Action> actions;

        public List<Action> getActions() {
            return actions;
        }

        public void setActions(List<Action> actions) {
            this.actions = actions;
        }
    }

    /** One button: its label and what a click on it does. */
    public static class Action {
        private CharSequence label;
        private View.OnClickListener clickListener;

        public CharSequence getLabel() {
            return label;
        }

        public void setLabel(CharSequence label) {
            this.label = label;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
