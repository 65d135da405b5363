package com.alibaba.taurus.todo.model;

import java.io.Serializable;
import java.util.List;

/**
 * An attendee of a schedule: an employee, or an organization whose members (childMember) are
 * counted as read and unread.
 */
public class Attendee implements Serializable {
    /** "employee" or "organization". */
    public String attendeeType;
    public String accountId;
    public String name;
    public String image;
    public String phone;
    public String confirmStatus;
    /** "alreadyRead" or "unRead". */
    public String readStatus;
    public String organizationId;
    public int childMemberReadNum;
    public int childMemberUnReadNum;
    public List<OrganizeMember> childMember;
}
