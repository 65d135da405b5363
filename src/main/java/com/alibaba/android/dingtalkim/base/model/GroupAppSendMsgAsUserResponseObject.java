package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * Result of a message a group app sent in the name of the user; its arrival means it was sent.
 */
public class GroupAppSendMsgAsUserResponseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Converts from the IDL response model; null gives null.
     */
    public static GroupAppSendMsgAsUserResponseObject fromIdl(GroupAppUserSendMessageResponseModel model) {
        if (model == null) {
            return null;
        }
        return new GroupAppSendMsgAsUserResponseObject();
    }
}
