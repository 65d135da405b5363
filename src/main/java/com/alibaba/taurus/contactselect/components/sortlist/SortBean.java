package com.alibaba.taurus.contactselect.components.sortlist;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;

/**
 * A chosen contact being put in order: the contact, the letter it is indexed under, its place
 * in the order (index), and the user's details once loaded (extraInfoUser).
 */
public class SortBean implements Serializable {
    public ContactSelectModel.ContactSelectObject selectObject;
    public String firstAlphabat;
    public int index;
    public User extraInfoUser;

    public SortBean(ContactSelectModel.ContactSelectObject selectObject, String firstAlphabat) {
        this.selectObject = selectObject;
        this.firstAlphabat = firstAlphabat;
    }
}
