package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;
import java.util.List;

/**
 * The organisations a group can be typed by: inner, owner's and members' organisations, the
 * service organisations, and the inner and department service organisation the group may
 * upgrade to.
 */
public class GroupOrgIdsObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<OrgIdNameObject> innerOrgIds;
    public List<OrgIdNameObject> ownerOrgIds;
    public List<OrgIdNameObject> memberOrgIds;
    public List<OrgIdNameObject> serviceOrgIds;
    public OrgIdNameObject innerServiceOrgId;
    public OrgIdNameObject deptServiceOrgId;
}
