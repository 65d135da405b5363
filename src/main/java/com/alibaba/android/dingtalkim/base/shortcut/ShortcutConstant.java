package com.alibaba.android.dingtalkim.base.shortcut;

/**
 * Ids of the chat shortcuts (the message filter toolbar).
 */
public final class ShortcutConstant {

    private ShortcutConstant() {
    }

    /** The settings each shortcut is switched on and off by, named by the shortcut's id. */
    public static final class SettingEntry {

        /** The do-later list. */
        public static final long DO_LATER = 105L;

        private SettingEntry() {
        }
    }
}
