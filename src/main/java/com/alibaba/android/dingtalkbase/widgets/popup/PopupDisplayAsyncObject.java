/*
 * Holds the content for a popup display: lines of styled text, messages and groups of actions,
 * each top-level part wrapped in a CachedValue. The nested classes are plain holders read through
 * getters. The only values set without a caller are the defaults for Line visibility, Action style
 * and enabled state, and ActionGroup orientation.
 */
package com.alibaba.android.dingtalkbase.widgets.popup;

import android.text.SpannableString;
import android.view.View;

import java.util.List;

import taurus.CachedValue;

public class PopupDisplayAsyncObject {
    /**
     * Each field is null until its setter is called; the getters return the stored reference
     * directly.
     */
    private CachedValue<PopupDisplayAsyncObject.Line> lines;
    private CachedValue<PopupDisplayAsyncObject.Message2> messages;
    private CachedValue<PopupDisplayAsyncObject.ActionGroup> actionGroups;

    public CachedValue<PopupDisplayAsyncObject.Line> getLines() {
        return this.lines;
    }

    public void setLines(CachedValue<PopupDisplayAsyncObject.Line> lines) {
        this.lines = lines;
    }

    public CachedValue<PopupDisplayAsyncObject.Message2> getMessages() {
        return this.messages;
    }

    public void setMessages(CachedValue<PopupDisplayAsyncObject.Message2> messages) {
        this.messages = messages;
    }

    public CachedValue<PopupDisplayAsyncObject.ActionGroup> getActionGroups() {
        return this.actionGroups;
    }

    public void setActionGroups(CachedValue<PopupDisplayAsyncObject.ActionGroup> actionGroups) {
        this.actionGroups = actionGroups;
    }

    /**
     * Style of one Action; a new action starts as LINK.
     */
    public static enum ActionStyle {
        BLUE_BUTTON,
        WHITE_BUTTON,
        LINK
    }

    /**
     * One line of text with its color, size, gravity and an optional SpannableString content.
     */
    public static class Line {
        private String text;
        private int color;
        private int size;
        private SpannableString content;
        private int gravity;
        /**
         * Starts true, so a new Line reports itself visible.
         */
        private boolean visible = true;

        public String getText() {
            return this.text;
        }

        public int getColor() {
            return this.color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getSize() {
            return this.size;
        }

        public SpannableString getContent() {
            return this.content;
        }

        public void setContent(SpannableString content) {
            this.content = content;
        }

        public int getGravity() {
            return this.gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public boolean isVisible() {
            return this.visible;
        }
    }

    /**
     * One tappable action: its label, click listener, style and enabled state.
     */
    public static class Action {
        private SpannableString label;
        private View.OnClickListener clickListener;
        private ActionStyle style;
        private boolean enabled;

        /**
         * A new action is enabled and styled as LINK; label and click listener stay null until
         * set.
         */
        public Action() {
            this.style = ActionStyle.LINK;
            this.enabled = true;
        }

        public SpannableString getLabel() {
            return this.label;
        }

        public void setLabel(SpannableString label) {
            this.label = label;
        }

        public View.OnClickListener getClickListener() {
            return this.clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public ActionStyle getStyle() {
            return this.style;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * A message block with title, subtitle and footnote text, a CachedValue of texts and a click
     * listener; every field starts null.
     */
    public static class Message2 {
        private CachedValue<SpannableString> texts;
        private SpannableString title;
        private SpannableString subtitle;
        private SpannableString footnote;
        private View.OnClickListener clickListener;

        public CachedValue<SpannableString> getTexts() {
            return this.texts;
        }

        public SpannableString getTitle() {
            return this.title;
        }

        public void setTitle(SpannableString title) {
            this.title = title;
        }

        public SpannableString getSubtitle() {
            return this.subtitle;
        }

        public void setSubtitle(SpannableString subtitle) {
            this.subtitle = subtitle;
        }

        public SpannableString getFootnote() {
            return this.footnote;
        }

        public View.OnClickListener getClickListener() {
            return this.clickListener;
        }
    }

    /**
     * A list of actions laid out in one orientation.
     */
    public static class ActionGroup {
        private List<Action> actions;
        private Orientation orientation;

        /**
         * Orientation starts as HORIZONTAL, while the action list stays null until setActions, so
         * getActions on a new group returns null.
         */
        public ActionGroup() {
            this.orientation = Orientation.HORIZONTAL;
        }

        public List<Action> getActions() {
            return this.actions;
        }

        public void setActions(List<Action> actions) {
            this.actions = actions;
        }

        public Orientation getOrientation() {
            return this.orientation;
        }
    }
}
