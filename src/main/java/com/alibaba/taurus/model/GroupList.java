package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group found by the search: conversation id, title and icon, the member's nick in it, member
 * count, intimacy tags, and its extension as JSON text (cross-domain groups carry
 * "interconnection").
 */
public class GroupList implements Serializable {
    public String cid;
    public String title;
    public String icon;
    public String nick;
    public String desc;
    public int member_count;
    public List<String> intimacyTags;
    public String extension;
}
