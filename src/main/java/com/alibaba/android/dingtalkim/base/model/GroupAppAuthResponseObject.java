package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * Result of a group app's authorisation; its arrival means the app was authorised.
 */
public class GroupAppAuthResponseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Converts from the IDL response model; null gives null.
     */
    public static GroupAppAuthResponseObject fromIdl(GroupAppAuthResponseModel model) {
        if (model == null) {
            return null;
        }
        return new GroupAppAuthResponseObject();
    }
}
