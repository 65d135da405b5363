package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * An administrator of the account's organisation, who can reset its password.
 */
public class Admin implements Serializable {
    public String name;
    public String org;
}
