package com.alibaba.android.dingtalkim.chat.member.model;

import java.io.Serializable;

/**
 * A role the group defined itself, which members can hold and be @-mentioned by.
 */
public class CustomGroupRole implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    /** Uid of who set the role up. */
    public long modifier;
}
