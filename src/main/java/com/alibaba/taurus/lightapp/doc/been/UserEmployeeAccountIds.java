package com.alibaba.taurus.lightapp.doc.been;

import java.io.Serializable;

/** An employee of a tenant resolved to the user's account id. */
public class UserEmployeeAccountIds implements Serializable {
    public String employeeCode;
    public String accountId;
}
