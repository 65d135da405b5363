package com.alibaba.taurus.dingtalkadapter.im.messageviw.announcement;

import java.io.Serializable;

/**
 * A group announcement message as its bubble shows it: what a tap opens (action), how it looks
 * (style) and its text (content). The message carries each part as a JSON string under its own key.
 * Colours are "#AARRGGBB" text, sizes are dp.
 */
public class GroupAnnouncementMessageVO implements Serializable {
    private Action action;
    private Style style;
    private Content content;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /** The page a tap on the bubble opens. */
    public static class Action implements Serializable {
        private String actionUrl;

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }
    }

    /** Text sizes and colours of the header, body and footer, and the footer's icon url. */
    public static class Style implements Serializable {
        private int headerTextSize;
        private String headerTextColor;
        private int bodyTextSize;
        private String bodyTextColor;
        private String footerIcon;
        private int footerTextSize;
        private String footerTextColor;

        public int getHeaderTextSize() {
            return headerTextSize;
        }

        public void setHeaderTextSize(int headerTextSize) {
            this.headerTextSize = headerTextSize;
        }

        public String getHeaderTextColor() {
            return headerTextColor;
        }

        public void setHeaderTextColor(String headerTextColor) {
            this.headerTextColor = headerTextColor;
        }

        public int getBodyTextSize() {
            return bodyTextSize;
        }

        public void setBodyTextSize(int bodyTextSize) {
            this.bodyTextSize = bodyTextSize;
        }

        public String getBodyTextColor() {
            return bodyTextColor;
        }

        public void setBodyTextColor(String bodyTextColor) {
            this.bodyTextColor = bodyTextColor;
        }

        public String getFooterIcon() {
            return footerIcon;
        }

        public void setFooterIcon(String footerIcon) {
            this.footerIcon = footerIcon;
        }

        public int getFooterTextSize() {
            return footerTextSize;
        }

        public void setFooterTextSize(int footerTextSize) {
            this.footerTextSize = footerTextSize;
        }

        public String getFooterTextColor() {
            return footerTextColor;
        }

        public void setFooterTextColor(String footerTextColor) {
            this.footerTextColor = footerTextColor;
        }
    }

    /** The header, body and footer text. */
    public static class Content implements Serializable {
        private String headerText;
        private String bodyText;
        private String footerText;

        public String getHeaderText() {
            return headerText;
        }

        public void setHeaderText(String headerText) {
            this.headerText = headerText;
        }

        public String getBodyText() {
            return bodyText;
        }

        public void setBodyText(String bodyText) {
            this.bodyText = bodyText;
        }

        public String getFooterText() {
            return footerText;
        }

        public void setFooterText(String footerText) {
            this.footerText = footerText;
        }
    }
}
