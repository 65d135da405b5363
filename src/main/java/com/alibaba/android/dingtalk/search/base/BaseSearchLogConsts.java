package com.alibaba.android.dingtalk.search.base;

/**
 * Values the search pages log: where a search was entered from.
 */
public final class BaseSearchLogConsts {

    private BaseSearchLogConsts() {
    }

    /** The entry a search was opened from, passed as "intent_key_search_entry". */
    public enum SearchEntryCode {
        /** The search of a contact or conversation picker (the forward page's). */
        CONTACT_PICKER_SEARCH(1);

        private final int value;

        SearchEntryCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
