/*
 * Message event for red packets and group bills: sending or clicking a red packet, sending a group
 * bill and clearing three kinds of remind info, with codes 1 to 6 exposed by typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 红包相关
 */
public class RedPacketsEvent extends BaseMessageEvent<RedPacketsEvent.RedPaperPacketsType> {

    public enum RedPaperPacketsType {
        SEND_REDPACKET(1),
        CLICK_REDPACKET(2),
        SEND_GROUP_BILL(3),
        CLEAR_GROUP_BILL_REMIND_INFO(4),
        CLEAR_LUCKY_TIME_REMIND_INFO(5),
        CLEAR_ENTERPRISE_REMIND_INFO(6);

        final int type;

        public final int typeValue(){
            return type;
        }

        RedPaperPacketsType(int type) {
            this.type = type;
        }
    }
}
