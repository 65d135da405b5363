package com.alibaba.android.dingtalkim.base.msgsearch;

/**
 * Kinds of rows in a chat's message-detail and search lists. The ordinal is the list's view type
 * and picks the search view, so the order is fixed.
 */
public enum ChatDetailViewType {
    Text,
    Image,
    EncryptImage,
    Multi,
    Namecard,
    RobotMarkdown,
    PlainText,
    BizNameCard,
    Reply,
    SpaceFile,
    VIDEO,
    RichTextCard,
    LinkCard
}
