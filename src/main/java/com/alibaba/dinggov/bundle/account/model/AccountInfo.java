package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * The account a password-recovery or phone-change request is about, and the account data the
 * server answers with (activeLevel 1: already activated).
 */
public class AccountInfo implements Serializable {
    public String namespace;
    public String account;
    public String name;
    public String areaCode;
    public String mobile;
    public int activeLevel;
}
