package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * One entry of the user's contact list (ContactPageResult): the contact's account id and user id,
 * names, avatar, main organisation and the domain it belongs to. domainCode is the contact's own
 * domain and queryDomainCode the domain it was queried from; they differ for a cross-domain
 * contact, whose domainTag names its domain.
 */
public class ContactModel implements Serializable {

    public String userId;

    public String account;

    public String name;

    public String memoName;

    public String avatar;

    public String orgName;

    /**
     * First letter of the name's spelling, used to group the list.
     */
    public String firstAlphabat;

    public String domainCode;

    public String queryDomainCode;

    public String domainTag;

    public Staff.VisibilityModel visibilityServiceTypeModel;

    public String getName() {
        return name;
    }

    public String getMemoName() {
        return memoName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getUserId() {
        return userId;
    }

    /** The contact as a Staff of the contact picker: its account, names, avatar, domains and visibility. */
    public Staff convertToStaff() {
        Staff staff = new Staff();
        staff.setAccountId(userId);
        staff.setName(name);
        staff.setMemo(memoName);
        staff.setAvatar(avatar);
        staff.setDomainCode(domainCode);
        staff.setMyDomainCode(queryDomainCode);
        staff.setVisibilityModel(visibilityServiceTypeModel);
        return staff;
    }
}
