/*
 * Serializable copy of a RepeatMsgResponse with primitive fields, built by fromIdl. fromIdl
 * returns null for a null input and otherwise converts the boxed version and count through
 * NumberUtils.
 */
package com.alibaba.android.dingtalkim.plusonescene.object;

import com.alibaba.android.dingtalkim.plusonescene.model.RepeatMsgResponse;

import java.io.Serializable;

import taurus.NumberUtils;

public final class RepeatMsgResponseObject implements Serializable {

    public long version;

    public int count;

    public RepeatMsgResponseObject() {
    }

    public static RepeatMsgResponseObject fromIdl(RepeatMsgResponse idl) {
        if (idl == null) return null;
        RepeatMsgResponseObject responseObject = new RepeatMsgResponseObject();
        responseObject.version = NumberUtils.toLong(idl.version);
        responseObject.count = NumberUtils.toInt(idl.count);
        return responseObject;
    }
}
