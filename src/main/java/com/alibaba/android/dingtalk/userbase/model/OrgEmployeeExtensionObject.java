package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * The user's entry in one organisation: the org, the user's name there and the org's details.
 */
public class OrgEmployeeExtensionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public long orgId;
    public String orgName;
    public String orgUserName;
    public String orgNickName;
    public String orgTitle;
    public String orgEmail;
    public long ver;
    public OrgDetailObject orgDetail;
}
