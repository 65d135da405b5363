/*
 * Holds one page of the special-attention list and turns each entry into the Staff or ContactModel
 * shapes used elsewhere in the contact module. The two converters copy different subsets of the
 * entry's fields.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's special-attention list, its total size and the cursor of the next page.
 */
public class AttentionListModel implements Serializable {

    public List<AttentionModel> specialAttentionList;

    public String nextIndex;

    public Integer totalSize;

    public static class AttentionModel implements Serializable {

        public String accountId;

        public String name;

        public String avatar;

        public String orgName;

        public String firstAlphabet;

        public Staff.VisibilityModel visibilityServiceTypeModel;

        /**
         * Copies only account id, name and visibility; avatar, orgName and firstAlphabet are left
         * out, so the new Staff resolves its avatar to null.
         */
        public Staff convertToStaff() {
            Staff staff = new Staff();
            staff.setAccountId(accountId);
            staff.setName(name);
            staff.setVisibilityModel(visibilityServiceTypeModel);
            return staff;
        }

        /**
         * The account id goes into ContactModel.userId, which ContactModel.convertToStaff reads
         * back as the account id; the visibility model reference is shared, not copied.
         */
        public ContactModel convertToContact() {
            ContactModel contact = new ContactModel();
            contact.userId = accountId;
            contact.name = name;
            contact.avatar = avatar;
            contact.orgName = orgName;
            contact.firstAlphabat = firstAlphabet;
            contact.visibilityServiceTypeModel = visibilityServiceTypeModel;
            return contact;
        }
    }
}
