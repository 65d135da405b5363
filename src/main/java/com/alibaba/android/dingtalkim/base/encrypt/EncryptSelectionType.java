package com.alibaba.android.dingtalkim.base.encrypt;

/**
 * What an encrypt selection targets: a message, a conversation, a space file or a cryption
 * record (one for each EncryptSelection factory).
 */
public enum EncryptSelectionType {
    MESSAGE,
    CONVERSATION,
    SPACE,
    CRYPTION
}
