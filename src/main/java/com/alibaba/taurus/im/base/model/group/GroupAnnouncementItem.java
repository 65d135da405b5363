package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

/** An announcement of a group: its rich text, and how many members have and have not read it. */
public class GroupAnnouncementItem implements Serializable {
    public String groupAnnouncementId;
    public String richTextContent;
    public int hasReadNum;
    public int unReadNum;
}
