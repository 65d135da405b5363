package com.alibaba.android.dingtalkim.chat.member.adapter;

/**
 * The header rows a member list can show above its members. Each has its own view type; member
 * rows use type 0, so no header does.
 */
public enum MemberHeader {
    TOP_EMPTY_DIVIDER(1),
    AT_CURRENT_ALL(2),
    AT_ALL(3),
    SELECT_ALL(4),
    AT_ROLE(5);

    private final int type;

    MemberHeader(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
