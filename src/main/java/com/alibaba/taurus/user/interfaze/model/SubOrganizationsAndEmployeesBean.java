package com.alibaba.taurus.user.interfaze.model;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of getAllSubOrganizationsAndEmployees: the employees found under the queried
 * organization.
 */
public class SubOrganizationsAndEmployeesBean implements Serializable {
    public List<Staff> employees;
}
