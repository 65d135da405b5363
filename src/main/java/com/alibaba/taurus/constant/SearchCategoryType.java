package com.alibaba.taurus.constant;

/** What a category search looks for: all contacts, friends, organization contacts, groups, public groups, chat messages. */
public enum SearchCategoryType {
    AllContact,
    Friend,
    OrgContact,
    Group,
    PublicGroup,
    ChatMsg;

    /** The number that stands for the type in a bundle: its position above. */
    public int getValue() {
        return ordinal();
    }
}
