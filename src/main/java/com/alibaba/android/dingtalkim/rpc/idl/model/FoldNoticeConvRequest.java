/*
 * Request body holding a list of conversation IDs; decode stores field id 1 in cidList and ignores
 * every other index.
 */
package com.alibaba.android.dingtalkim.rpc.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class FoldNoticeConvRequest implements FieldDecoder {

    // 会话id列表
    @FieldId(1)
    public List<String> cidList;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            cidList = (java.util.List<String>) value;
        }
    }

}
