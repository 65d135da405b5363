/*
 * Serializable snapshot of a person's account id, names, avatar and an intent value, built by
 * three static factories from a Staff, a User or a StaffInfo.
 */
package com.alibaba.taurus.models;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;

import taurus.NameFormatter;
import taurus.StaffInfo;

public class StaffForSp implements Serializable {
    private String accountId;
    private String displayName;
    private String avatar;
    private String realName;
    /**
     * Starts at 1; only the StaffInfo factory changes it, by copying that object's intent.
     */
    private int intent = 1;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getIntent() {
        return intent;
    }

    public void setIntent(int intent) {
        this.intent = intent;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * A null input gives an object with every string null and intent 1 rather than null. This
     * factory leaves realName unset.
     */
    public static StaffForSp getStaffForSp(Staff staff) {
        StaffForSp staffForSp = new StaffForSp();
        if (staff == null) {
            return staffForSp;
        }
        staffForSp.setAccountId(staff.getAccountId());
        staffForSp.setAvatar(staff.getAvatar());
        staffForSp.setDisplayName(staff.getDisplayName());
        return staffForSp;
    }

    /**
     * Copies the User's name as realName and its displayName as displayName; a null input gives
     * the default object.
     */
    public static StaffForSp getStaffForSp(User user) {
        StaffForSp staffForSp = new StaffForSp();
        if (user == null) {
            return staffForSp;
        }
        staffForSp.setAccountId(user.accountId);
        staffForSp.setRealName(user.name);
        staffForSp.setAvatar(user.avatar);
        staffForSp.setDisplayName(user.displayName);
        return staffForSp;
    }

    /**
     * Uses employeeName as the display name, passes realName through NameFormatter.format and
     * copies intent. A null input returns the default object.
     */
    public static StaffForSp getStaffForSp(StaffInfo staffInfo) {
        StaffForSp staffForSp = new StaffForSp();
        if (staffInfo == null) {
            return staffForSp;
        }
        staffForSp.setAccountId(staffInfo.getAccountId());
        staffForSp.setAvatar(staffInfo.getAvatar());
        staffForSp.setDisplayName(staffInfo.employeeName);

        staffForSp.setRealName(NameFormatter.format(staffInfo.realName));
        staffForSp.setIntent(staffInfo.intent);
        return staffForSp;
    }
}
