package com.alibaba.android.dingtalkim.base;

/**
 * Constants shared by the IM pages.
 */
public final class IMBaseConsts {

    private IMBaseConsts() {
    }

    /** Where the intelligent secretary was opened from, handed to the secretary page. */
    public static final class IntelligentSecretaryFrom {
        /** A long pull down on the conversation list. */
        public static final String SESSION_PAGE_PULL_DOWN = "session_page_pull_down";

        private IntelligentSecretaryFrom() {
        }
    }
}
