/*
 * Holds the server's reply for a face-to-face group: the conversation id, the sync interval and
 * the member ids, each filled in by decode as its numbered field arrives.
 */
package com.alibaba.android.dingtalkim.chat.facetoface.rpc;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * 面对面建群返回
 */
public class F2FGroupStatusModel implements FieldDecoder {
    /**
     * 面对面的临时群的Conversation id
     */
    @FieldId(1) public String cid;
    /**
     * 面对面的同步间隔
     */
    @FieldId(2) public Integer  syncInterval;
    /**
     * 各个面对面的成员
     */
    @FieldId(3) public List<Long>  memberIds;

    @Override
    public void decode(int filedId, Object value) {
        // Field numbers match the FieldId annotations; unknown numbers are ignored, and a value of
        // another type throws ClassCastException at its cast.
        switch (filedId) {
            case 1:
                this.cid = (String)value;
                break;
            case 2:
                this.syncInterval = (Integer)value;
                break;
            case 3:
                this.memberIds = (List<Long>)value;
                break;
            default:
                break;
        }
    }
}
