package com.alibaba.taurus.user.kit.profile.form.model;

import java.io.Serializable;

/** The profile header's data (an item's extra JSON) when it is built from a User: names and avatar. */
public class MainInfoSimple implements Serializable {
    public String employeeName;
    public String vieweeDisplayName;
    public String vieweeAvatar;
}
