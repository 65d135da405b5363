package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * An organisation's own details, held by OrgEmployeeExtensionObject.orgDetail.
 */
public class OrgDetailObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String orgName;
    public String logoMediaId;
    /** The organisation's industry: its code and the code's description. */
    public Integer industryCode;
    public String industryDesc;
}
