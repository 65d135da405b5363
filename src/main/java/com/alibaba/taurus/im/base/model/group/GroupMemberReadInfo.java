package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;
import java.util.List;

/** Which members of a group have read an announcement and which have not. */
public class GroupMemberReadInfo implements Serializable {
    public List<String> readUserIds;
    public List<String> unreadUserIds;
}
