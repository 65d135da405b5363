package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A group app's request to be authorised in a group.
 */
public class GroupAppAuthRequestObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Converts to the IDL request model; null gives null.
     */
    public static GroupAppAuthRequestModel toIdl(GroupAppAuthRequestObject request) {
        if (request == null) {
            return null;
        }
        return new GroupAppAuthRequestModel();
    }
}
