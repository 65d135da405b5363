package com.alibaba.taurus.todo.bean.todo;

import android.text.TextUtils;

import com.alibaba.taurus.todo.model.agency.Agent;

import java.util.List;

/**
 * A person on a schedule (attendee, creator, sponsor or agent) as the to-do screens keep it. The
 * attend fields hold the same person as read from an attendee list; force marks an entry the
 * picker may not unselect.
 */
public class TodoStaff extends TodoSelectBean implements Comparable<TodoStaff> {
    public String accountId;
    public String name;
    public String displayName;
    public String avatar;
    public String image;
    public String org;

    public String attendId;
    public String attendName;
    public String mediaLogo;

    public String authorityType;
    public boolean authorityOpenFlag;
    public boolean isSponsor;

    private boolean force;

    public TodoStaff() {
    }

    public TodoStaff(String name, String displayName, boolean selected) {
        this.name = name;
        this.displayName = displayName;
        setSelected(selected);
    }

    public TodoStaff(String name, String displayName, String avatar, boolean selected) {
        this(name, displayName, selected);
        this.avatar = avatar;
        this.image = avatar;
    }

    public TodoStaff(String avatar, String displayName, String name, String image, String accountId) {
        this.avatar = avatar;
        this.displayName = displayName;
        this.name = name;
        this.image = image;
        this.accountId = accountId;
    }

    public TodoStaff(Agent agent) {
        this.accountId = agent.accountId;
        this.name = agent.displayName;
        this.displayName = agent.displayName;
        this.avatar = agent.image;
        this.image = agent.image;
        this.authorityType = agent.authorityType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /** The first selected staff of the list, or null when none is selected. */
    public static TodoStaff getSelectedStaffs(List<TodoStaff> staffs) {
        if (staffs == null) {
            return null;
        }
        for (TodoStaff staff : staffs) {
            if (staff != null && staff.isSelected()) {
                return staff;
            }
        }
        return null;
    }

    /** The same person: equal account ids. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return TextUtils.equals(accountId, ((TodoStaff) o).accountId);
    }

    @Override
    public int hashCode() {
        return accountId == null ? 0 : accountId.hashCode();
    }

    /** The sponsor first, then the attendees that cannot be removed; otherwise the order stays. */
    @Override
    public int compareTo(TodoStaff other) {
        if (isSponsor != other.isSponsor) {
            return isSponsor ? -1 : 1;
        }
        return Boolean.compare(other.force, force);
    }
}
