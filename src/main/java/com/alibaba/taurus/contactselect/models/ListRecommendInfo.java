package com.alibaba.taurus.contactselect.models;

import java.io.Serializable;

/**
 * One recommendation of the contact picker's home page, as the scene's recommend RPC lists it:
 * its type (1: a person) and, for a person, the employee.
 */
public class ListRecommendInfo implements Serializable {
    public int type;
    public CommonUser employee;
}
