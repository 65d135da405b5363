package com.alibaba.taurus.user.kit.model;

import java.io.Serializable;

/** A section of the contacts home page ("unitContact", "globalContact", ...) and the title configured for it. */
public class ContactItem implements Serializable {
    public String groupCode;
    public String groupName;

    public ContactItem() {
    }

    public ContactItem(String groupCode) {
        this.groupCode = groupCode;
    }
}
