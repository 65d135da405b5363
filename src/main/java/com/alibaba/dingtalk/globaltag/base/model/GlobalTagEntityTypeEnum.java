package com.alibaba.dingtalk.globaltag.base.model;

/**
 * The kind of thing a global tag is put on, as the entity type GlobalTagEntityParam carries: a
 * chat message.
 */
public enum GlobalTagEntityTypeEnum {
    ChatMsg(1);

    private final int entityType;

    GlobalTagEntityTypeEnum(int entityType) {
        this.entityType = entityType;
    }

    public int getEntityType() {
        return entityType;
    }
}
