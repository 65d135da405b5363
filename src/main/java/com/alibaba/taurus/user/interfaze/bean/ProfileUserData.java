package com.alibaba.taurus.user.interfaze.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile page as the server lays it out: groups of items, each group placed at a
 * location of the page ("TabsList", "RightNavigation", ...).
 */
public class ProfileUserData implements Serializable {
    public List<GroupInfoBean> groups;

    /** A group of items with its title, where it goes, and how many items show before it expands. */
    public static class GroupInfoBean implements Serializable {
        public String groupCode;
        public String groupTitle;
        public String location;
        public int expandSize;
        public List<ItemInfoBean> itemModels = new ArrayList<>();
    }

    /**
     * One item: its renderer (itemCode), title and value, the value's code, extra data as JSON
     * text (itemsExt), whether it can be edited, and the groups of its sub page.
     */
    public static class ItemInfoBean implements Serializable {
        public String itemCode;
        public String itemTitle;
        public String itemValue;
        public String itemValueCode;
        public String itemsExt;
        public boolean enable;
        public List<GroupInfoBean> itemGroupExt = new ArrayList<>();
        public String itemGroupExtTitle;
    }
}
