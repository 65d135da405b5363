/*
 * Message event for group member actions: inviting, removing, opening the special-attention list
 * and adding members, with codes 1 to 4 in that order, exposed by typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 群成员相关功能
 */
public class MemberEvent extends BaseMessageEvent<MemberEvent.MemberEventType> {

    public enum MemberEventType {
        INVITE_MEMBERS(1),              // 邀请人员
        DELETE_MEMBERS(2),              // 踢人
        OPEN_SPECIAL_CONCERN_LIST(3),   // 特别关注
        ADD_MEMBERS(4);                 // 添加人员

        final int type;

        public final int typeValue(){
            return type;
        }

        MemberEventType(int type) {
            this.type = type;
        }
    }
}
