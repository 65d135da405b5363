/*
 * Holds the announcement banner's data as plain Serializable beans. A top object has a text part
 * and a style part, and the style holds one look for the expanded banner and one for the packed
 * banner. Every setter stores its value as given and every getter returns it, with no checks, so
 * unset text and colours stay null and unset numbers stay 0. No serialVersionUID is declared, so
 * adding or removing a field changes the computed one, and copies serialized before the change no
 * longer read back.
 */
package com.alibaba.taurus.dingtalkadapter.im.groupannounce;

import java.io.Serializable;

/**
 * The announcement banner of a group chat as the announcement describes it: its text (content)
 * and how it looks expanded and packed (style). Colours are "#AARRGGBB" text, sizes are dp.
 */
public class ChatGroupTopCardBean implements Serializable {
    /**
     * Either part may be null when the announcement leaves it out, so readers must check before
     * use.
     */
    private Content content;
    private Style style;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * These are static nested classes, so each part serializes without carrying a reference to an
     * outer object.
     */
    public static class Content implements Serializable {
        private String headerText;
        private String bodyText;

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
    }

    /**
     * Either look may be null on its own, so the expanded and packed banners are read
     * independently.
     */
    public static class Style implements Serializable {
        private Expanded expanded;
        private Packed packed;

        public Expanded getExpanded() {
            return expanded;
        }

        public void setExpanded(Expanded expanded) {
            // Holds the given reference without copying it, so later changes to that object show
            // through this bean.
            this.expanded = expanded;
        }

        public Packed getPacked() {
            return packed;
        }

        public void setPacked(Packed packed) {
            this.packed = packed;
        }
    }

    /** The packed banner: its background (bgType: colour or picture, and its value) and text styles. */
    public static class Packed implements Serializable {
        /**
         * bgType and bgValue go together, so changing one means the other must follow. Unset, they
         * are 0 and null.
         */
        private int bgType;
        private String bgValue;
        private String titleTextColor;
        /**
         * Text sizes are whole dp, and each is 0 when unset.
         */
        private int titleTextSize;
        private String bodyTextColor;
        private int bodyTextSize;

        public int getBgType() {
            return bgType;
        }

        public void setBgType(int bgType) {
            this.bgType = bgType;
        }

        /**
         * Holds the colour text or the picture reference that bgType selects.
         */
        public String getBgValue() {
            return bgValue;
        }

        public void setBgValue(String bgValue) {
            this.bgValue = bgValue;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public void setTitleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
        }

        public int getTitleTextSize() {
            return titleTextSize;
        }

        public void setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
        }

        public String getBodyTextColor() {
            return bodyTextColor;
        }

        public void setBodyTextColor(String bodyTextColor) {
            this.bodyTextColor = bodyTextColor;
        }

        public int getBodyTextSize() {
            return bodyTextSize;
        }

        public void setBodyTextSize(int bodyTextSize) {
            this.bodyTextSize = bodyTextSize;
        }
    }

    /**
     * The expanded banner: as packed, plus the title and body background pictures with the body's
     * padding (dp), and the footer's icon and text colour.
     */
    public static class Expanded extends Packed {
        /**
         * Because Expanded extends Packed, an expanded look also carries bgType, bgValue and the
         * title and body text styles. It can be passed wherever a Packed is taken.
         */
        private String titleBg;
        private String bodyBg;
        /**
         * The four paddings frame the body background picture; each is 0 when unset.
         */
        private int bodyBgPaddingLeft;
        private int bodyBgPaddingTop;
        private int bodyBgPaddingRight;
        private int bodyBgPaddingBottom;
        /**
         * Footer styling exists only in the expanded look, and Content holds no footer text.
         */
        private String footerIcon;
        private String footerTextColor;

        public String getTitleBg() {
            return titleBg;
        }

        public void setTitleBg(String titleBg) {
            this.titleBg = titleBg;
        }

        public String getBodyBg() {
            return bodyBg;
        }

        public void setBodyBg(String bodyBg) {
            this.bodyBg = bodyBg;
        }

        public int getBodyBgPaddingLeft() {
            return bodyBgPaddingLeft;
        }

        public void setBodyBgPaddingLeft(int bodyBgPaddingLeft) {
            this.bodyBgPaddingLeft = bodyBgPaddingLeft;
        }

        public int getBodyBgPaddingTop() {
            return bodyBgPaddingTop;
        }

        public void setBodyBgPaddingTop(int bodyBgPaddingTop) {
            this.bodyBgPaddingTop = bodyBgPaddingTop;
        }

        public int getBodyBgPaddingRight() {
            return bodyBgPaddingRight;
        }

        public void setBodyBgPaddingRight(int bodyBgPaddingRight) {
            this.bodyBgPaddingRight = bodyBgPaddingRight;
        }

        public int getBodyBgPaddingBottom() {
            return bodyBgPaddingBottom;
        }

        public void setBodyBgPaddingBottom(int bodyBgPaddingBottom) {
            this.bodyBgPaddingBottom = bodyBgPaddingBottom;
        }

        public String getFooterIcon() {
            return footerIcon;
        }

        public void setFooterIcon(String footerIcon) {
            this.footerIcon = footerIcon;
        }

        public String getFooterTextColor() {
            return footerTextColor;
        }

        public void setFooterTextColor(String footerTextColor) {
            this.footerTextColor = footerTextColor;
        }
    }
}
