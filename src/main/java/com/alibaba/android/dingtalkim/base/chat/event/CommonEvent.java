/*
 * Message event for general chat actions: opening chat settings, filtering messages by tagged
 * members and handling a clicked markdown link, with codes 1 to 3 exposed through typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 通用事件
 */
public class CommonEvent extends BaseMessageEvent<CommonEvent.CommonEventType> {

    public enum CommonEventType {
        OPEN_CHAT_SETTING(1),       // 打开会话设置
        TAG_USER_MSG_FILTER(2),     // 标签人员的筛选
        HANDLE_MARKDOWN_URL(3);     // markdown消息点击链接

        final int type;

        public final int typeValue(){
            return type;
        }

        CommonEventType(int type) {
            this.type = type;
        }
    }
}
