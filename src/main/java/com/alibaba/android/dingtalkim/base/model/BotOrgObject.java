package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * The organisation a robot template belongs to.
 */
public class BotOrgObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String orgName;
    public String logoMediaId;
}
