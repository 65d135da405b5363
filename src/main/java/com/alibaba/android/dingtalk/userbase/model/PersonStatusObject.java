package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * One working status of a user: its text, icon and extra data.
 */
public class PersonStatusObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String icon;
    public String status;
    public PersonStatusObjectExt ext;
}
