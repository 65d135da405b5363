/*
 * Message event for conversation and group actions: choosing the chat icon or background, opening
 * the group announcement, QR code, manager or member pages, editing the group nick or name,
 * picking a category and opening AI translation settings, numbered 1 to 10 and read through
 * typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

public class ConversationEvent extends BaseMessageEvent<ConversationEvent.ConversationEventType> {

    public enum ConversationEventType {
        OPEN_CHAT_ICON_CHOOSER(1),
        OPEN_CHAT_BACKGROUND_CHOOSER(2),
        OPEN_GROUP_ANNOUNCE(3),
        OPEN_GROUP_QRCODE(4),
        OPEN_GROUP_MANAGER(5),
        OPEN_GROUP_MEMBERS(6),
        EDIT_GROUP_NICK(7),
        EDIT_GROUP_NAME(8),
        OPEN_CATEGORY_PICKER(9),
        OPEN_AI_TRANSLATION_SETTING(10);

        final int type;

        public final int typeValue(){
            return type;
        }

        ConversationEventType(int type) {
            this.type = type;
        }
    }
}
