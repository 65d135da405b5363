package com.alibaba.taurus.im.base.plugin;

import android.content.Context;

import taurus.MenuViewFactory;

/**
 * An entry of the home header menu (toolbar slot or bubble menu): its icon font, title, the tag
 * its clicks are tracked and matched by, what a click does, where it sorts, and its badge.
 * displayLevel 1 or more lets it go on the toolbar.
 */
public class HeaderMenuItem {

    /** What a click on a header menu entry does. */
    public interface OnMenuClickListener {
        void onMenuClick(Context context, HeaderMenuItem menuItem);
    }

    public int type;
    public String title;
    public String iconFont;
    /** Drawable resource shown in a toolbar slot when iconFont is empty. */
    public int image;
    public String tag;
    public OnMenuClickListener menuClickListener;
    /** Builds the entry's own view (e.g. a banner), when it has one. */
    public MenuViewFactory listener;
    public boolean hidden;
    public int displayLevel;
    public boolean badgeVisible;
    public String badgeCount;
    private int sortIndex;

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /** The entry's id that its click listener tells entries apart by; same as type. */
    public int getItemId() {
        return type;
    }

    /** Same as setSortIndex. */
    public void setOrder(int order) {
        this.sortIndex = order;
    }

    /** Same as setSortIndex. */
    public void setPriority(int priority) {
        this.sortIndex = priority;
    }

    /** The icon font text; same as iconFont. */
    public String getIcon() {
        return iconFont;
    }

    public void setIcon(String icon) {
        this.iconFont = icon;
    }

    /** The tracking name of clicks; same as tag. */
    public String getTrackName() {
        return tag;
    }

    public void setTrackName(String trackName) {
        this.tag = trackName;
    }

    /** Same as tag. */
    public String getClickEventName() {
        return tag;
    }

    public void setClickEventName(String clickEventName) {
        this.tag = clickEventName;
    }

    /** Same as tag. */
    public String getTag() {
        return tag;
    }

    /** What a click does; same as menuClickListener. */
    public OnMenuClickListener getAction() {
        return menuClickListener;
    }

    public void setAction(OnMenuClickListener action) {
        this.menuClickListener = action;
    }

    /** Same as menuClickListener. */
    public OnMenuClickListener getClickListener() {
        return menuClickListener;
    }

    public void setClickListener(OnMenuClickListener clickListener) {
        this.menuClickListener = clickListener;
    }

    /** Same as badgeVisible. */
    public boolean getBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
    }

    /** Same as badgeCount. */
    public String getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(String badgeCount) {
        this.badgeCount = badgeCount;
    }
}
