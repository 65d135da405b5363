/*
 * Identifies a secret chat to delete by a cid and a uuid, both Strings set by decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 删除密聊会话
 */
public final class RemoveSecretChatModel implements FieldDecoder {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    /**
     * Both tags are String, so only the number separates cid from uuid. Other tags are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.cid = (String) value;
                break;
            case 2:
                this.uuid = (String) value;
                break;
        }
    }
}
