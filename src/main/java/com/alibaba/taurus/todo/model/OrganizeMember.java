package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** A member of an organization attending a schedule. */
public class OrganizeMember implements Serializable {
    public String accountId;
    public String attendeeType;
    public String confirmStatus;
    public String displayName;
    public String image;
    public String readStatus;
}
