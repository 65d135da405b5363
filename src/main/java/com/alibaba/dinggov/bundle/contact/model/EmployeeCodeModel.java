package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * The employee code of one account, as answered by queryEmployeeCodes.
 */
public class EmployeeCodeModel implements Serializable {

    public String accountId;

    public String employeeCode;
}
