package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;
import java.util.List;

/** The announcements of a group. */
public class GroupAnnouncementList implements Serializable {
    public List<GroupAnnouncementItem> data;
}
