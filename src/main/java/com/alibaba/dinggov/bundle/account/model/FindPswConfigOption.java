package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * One field that a password can be found back by (from the password reset page config): name is
 * what the server takes as the field name, label what the picker shows, placeholder the input's
 * hint; defaultSelected marks the field picked first.
 */
public class FindPswConfigOption implements Serializable {
    public String name;
    public String label;
    public String placeholder;
    public boolean defaultSelected;
}
