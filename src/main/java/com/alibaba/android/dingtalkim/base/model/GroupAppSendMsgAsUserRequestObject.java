package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A group app's request to send a message in the name of the user.
 */
public class GroupAppSendMsgAsUserRequestObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Converts to the IDL request model; null gives null.
     */
    public static GroupAppUserSendMessageRequestModel toIdl(GroupAppSendMsgAsUserRequestObject request) {
        if (request == null) {
            return null;
        }
        return new GroupAppUserSendMessageRequestModel();
    }
}
