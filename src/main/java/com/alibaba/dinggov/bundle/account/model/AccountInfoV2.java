package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * An account matched by a field name and value of the caller's choice instead of by name.
 */
public class AccountInfoV2 implements Serializable {
    public String namespace;
    public String account;
    public String fieldName;
    public String fieldValue;
}
