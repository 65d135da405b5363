package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * An organisation by id and name, with its certification level (0 not certified).
 */
public class OrgIdNameObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String orgName;
    public int authLevel;
}
