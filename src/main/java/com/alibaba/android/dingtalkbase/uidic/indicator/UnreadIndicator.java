package com.alibaba.android.dingtalkbase.uidic.indicator;

import android.text.TextUtils;

import taurus.DotUnreadIndicator;
import taurus.TabUnreadIndicator;

/**
 * The unread mark a cell shows: a plain dot, a count, a line of text, or a count on a tab badge.
 * It shows only while visible and with something to show.
 */
public class UnreadIndicator {

    /** The kinds of mark, by the value the layout attribute indicator_type gives. */
    public enum IndicatorType {
        DOT(0),
        NUMBER(1),
        TEXT(2),
        TAB(3);

        private final int value;

        IndicatorType(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }

        /** The kind with the value; NUMBER for an unknown one. */
        public static IndicatorType fromValue(int value) {
            for (IndicatorType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NUMBER;
        }
    }

    /** Counts above this show as "99+". */
    private static final int MAX_COUNT = 99;

    private final IndicatorType type;
    private final boolean visible;
    private final int count;
    private final String text;

    protected UnreadIndicator(IndicatorType type, boolean visible, int count, String text) {
        this.type = type;
        this.visible = visible;
        this.count = count;
        this.text = text;
    }

    /** The mark of the type; a dot or a tab badge is its own class. */
    public static UnreadIndicator create(IndicatorType type, boolean visible, int count, String text) {
        if (type == IndicatorType.DOT) {
            return new DotUnreadIndicator(visible);
        }
        if (type == IndicatorType.TAB) {
            return new TabUnreadIndicator(visible, count);
        }
        return new UnreadIndicator(type, visible, count, text);
    }

    public IndicatorType getType() {
        return type;
    }

    /** The text of the mark: the text for TEXT, else the count (capped at "99+"). */
    public String getText() {
        if (type == IndicatorType.TEXT) {
            return text;
        }
        return count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count);
    }

    /** Whether the mark shows: it is visible and a dot, a text that is not empty, or a count above 0. */
    public boolean shouldShow() {
        if (!visible) {
            return false;
        }
        if (type == IndicatorType.DOT) {
            return true;
        }
        if (type == IndicatorType.TEXT) {
            return !TextUtils.isEmpty(text);
        }
        return count > 0;
    }
}
