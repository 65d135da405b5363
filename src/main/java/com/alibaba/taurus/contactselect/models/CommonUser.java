package com.alibaba.taurus.contactselect.models;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

/**
 * A user as the employee paging and search RPCs return it; the pickers show it as a Staff.
 */
public class CommonUser extends UserVisibleModel {

    /** The user as a Staff of the contact picker. */
    public Staff toStaff() {
        return convertToStaff();
    }

    /** The user as a search result row: its account, names, avatar and domains. */
    public SearchStaff toSearchStaff() {
        SearchStaff searchStaff = new SearchStaff();
        SearchStaff.UserInfoBean info = new SearchStaff.UserInfoBean();
        info.accountId = accountId;
        info.employeeName = name;
        info.realName = name;
        info.displayName = displayName;
        info.avatar = avatar;
        info.domainCode = queryedDomain;
        info.myDomainCode = queryDomain;
        info.domainTag = queryedDomainTag;
        searchStaff.userInfo = info;
        return searchStaff;
    }
}
