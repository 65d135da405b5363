package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * A user's employee record in one organisation.
 */
public class UserEmployeeInfoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public OrgEmployeeBaseObject employeeBaseObject;
}
