package com.alibaba.dingtalk.dingtalkframework.api.slot;

/**
 * What a slot answers when no plugin is bound to it: EMPTY gives an empty list or null.
 */
public enum SlotDefaultValue {
    EMPTY
}
