/*
 * Message event for searching chat messages, with a single type, SEARCH_MSG, code 1, returned by
 * typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 搜索事件
 */
public class SearchEvent extends BaseMessageEvent<SearchEvent.SearchEventType> {

    public enum SearchEventType {
        SEARCH_MSG(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        SearchEventType(int type) {
            this.type = type;
        }
    }
}
