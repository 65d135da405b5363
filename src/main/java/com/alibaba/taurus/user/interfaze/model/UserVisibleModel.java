package com.alibaba.taurus.user.interfaze.model;

import com.alibaba.dinggov.bundle.contact.model.Staff;

/**
 * A user together with what the viewer may see of them: notExist is the inverse of exist, and
 * visibilityServiceTypeModel lists the restricted services when the user is not fully visible.
 */
public class UserVisibleModel extends User {
    public boolean notExist;
    public Staff.VisibilityModel visibilityServiceTypeModel;

    /** The user as a Staff of the contact picker, with the domains and the visibility. */
    public Staff convertToStaff() {
        Staff staff = new Staff();
        staff.setAccountId(accountId);
        staff.setName(name);
        staff.setDisplayName(displayName);
        staff.setAvatar(avatar);
        staff.setMemo(memo);
        staff.setDomainCode(queryedDomain);
        staff.setMyDomainCode(queryDomain);
        staff.setVisibilityModel(visibilityServiceTypeModel);
        return staff;
    }
}
