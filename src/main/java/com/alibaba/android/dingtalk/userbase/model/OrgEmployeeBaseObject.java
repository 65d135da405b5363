package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.TagInfoModel;

import java.io.Serializable;
import java.util.List;

/**
 * The base of an employee record: who, in which organisation, under which staff id, with the
 * organisation's tags on the employee.
 */
public class OrgEmployeeBaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public long orgId;
    public String staffId;
    public List<TagInfoModel> tagModels;
}
