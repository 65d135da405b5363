/*
 * Message event for per-message actions, such as copy, forward, recall, reply, favorite and the
 * combo multi-select actions. Alongside the type it carries a MessageUpdater, available through
 * getActionHolder. Each type has a fixed int code read through typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;
import taurus.MessageUpdater;

/**
 * 跟消息相关的操作都使用这个事件传递
 */
public class MessageActionEvent extends BaseMessageEvent<MessageActionEvent.MessageActionEventType> {

    /**
     * Package-private, so only code in this package can set it; until then getActionHolder returns
     * null.
     */
    MessageUpdater actionHolder;

    public MessageUpdater getActionHolder() {
        return actionHolder;
    }

    public enum MessageActionEventType {
        UNKNOWN(0),
        COPY(1),
        DELETE(2),
        FORWARD(3),
        RESEND(4),
        DING(5),
        MORE(6),
        SAVE_SPACE(7),
        RECALL(8),
        FAVORITE(9),
        FAVORITE_EMOTION(10),
        TRANSLATE(11),
        VOICE_TRANSLATE_SHOW(12),
        VOICE_TRANSLATE_HIDE(13),
        DING_PEG(14),
        SPACE_LINK_SHARE(15),
        SHIELD(16),
        REPLY(17),
        CREATE_REMIND(18),
        UPDATE_REMIND(19),
        PRINT(20),
        /**
         * The codes have gaps, with 21, 23, 38 and 39 unused, so COPY_LINK has ordinal 21 but code
         * 22; match on typeValue, not on ordinal.
         */
        COPY_LINK(22),
        EDIT_PIC(24),
        SET_THEME(25),
        FORWARD_SPACE(26),
        CLICK_UNREAD(27),
        OPEN_SCHEME(28),
        CLICK_LINK_CARD(29),
        CLICK_CHAT_HISTORY(30),    // 查看聊天记录
        CLICK_GROUP_BILL(31),
        FULL_SCREEN_TEXT(32),
        PRAISE(33),
        COMMENT(34),
        SET_PERMISSION(35),
        ONLINE_EDIT(36),
        OPEN_DIRECTORY(37),
        COMBO_BATCH_FORWARD(40),
        COMBO_MERGE_FORWARD(41),
        COMBO_TASK(42),
        COMBO_MAIL(43),
        COMBO_FAVORITE(44),
        COMBO_DINGDRIVE(45),
        COMBO_DELETE(46),
        CLICK_MSG(47),
        SINGLE_TASK(48),
        SINGLE_INVITATION(49),      // 单聊邀请成员加入群聊
        UI_DESTROY(100);
        final int type;

        public final int typeValue() {
            return type;
        }

        MessageActionEventType(int type) {
            this.type = type;
        }
    }
}
