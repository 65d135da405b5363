package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

/** A group as its QR code shows it: id, name, avatar, member count, whether joining needs approval, and whether the user is in it. */
public class GroupInfo implements Serializable {
    public String groupId;
    public String name;
    public String avatar;
    public int groupMembersCount;
    public boolean needVerify;
    public boolean isMember;
}
