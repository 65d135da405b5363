package com.alibaba.wukong.im;

/**
 * The card of a conversation found by a verified code, QR code, group id or public cid.
 */
public class ConversationCard {
}
