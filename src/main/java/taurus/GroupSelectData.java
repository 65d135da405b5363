/*
 * Builds the sectioned group rows shown by the selection list: recent ("old") and common groups,
 * each with a primary and a secondary copy, plus public paging settings. Each add method puts a
 * header row with a localized title in front of the first item it adds, so a non-empty list always
 * starts with its header. The combine methods return new lists with the common section ahead of
 * the old one.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectData {
    public boolean showRecentGroups;
    public boolean showCommonGroups;
    public int recentPage;
    public int commonPage;
    public int pageSize;

    private List<GroupItem> oldGroups;
    private List<GroupItem> commonGroups;

    private List<GroupItem> secondaryOldGroups;
    private List<GroupItem> secondaryCommonGroups;

    /**
     * Defaults: both sections shown, both pages start at 1, page size 20.
     */
    public GroupSelectData() {
        this.showRecentGroups = true;
        this.showCommonGroups = true;
        this.recentPage = 1;
        this.commonPage = 1;
        this.pageSize = 20;
        oldGroups = new ArrayList<>();
        commonGroups = new ArrayList<>();
        secondaryOldGroups = new ArrayList<>();
        secondaryCommonGroups = new ArrayList<>();
    }

    /**
     * The header is added only on the first insert; an empty list has no header. Example: adding
     * two items leaves a list of three rows.
     */
    public void addOldGroup(GroupItem item) {
        if (oldGroups.size() == 0) {
            oldGroups.add(new GroupItem(true, TaurusManager.getApplication().getResources().getString(R.string.contact_group_old_conversation)));
        }
        oldGroups.add(item);
    }

    public void addCommonGroup(GroupItem item) {
        if (commonGroups.size() == 0) {
            commonGroups.add(new GroupItem(true, TaurusManager.getApplication().getResources().getString(R.string.contact_group_common_conversation)));
        }
        commonGroups.add(item);
    }

    public void addSecondaryOldGroup(GroupItem item) {
        if (secondaryOldGroups.size() == 0) {
            secondaryOldGroups.add(new GroupItem(true, TaurusManager.getApplication().getResources().getString(R.string.contact_group_old_conversation)));
        }
        secondaryOldGroups.add(item);
    }

    public void addSecondaryCommonGroup(GroupItem item) {
        if (secondaryCommonGroups.size() == 0) {
            secondaryCommonGroups.add(new GroupItem(true, TaurusManager.getApplication().getResources().getString(R.string.contact_group_common_conversation)));
        }
        secondaryCommonGroups.add(item);
    }

    /**
     * The getters return the live lists, so changes made through them change this object.
     */
    public List<GroupItem> getOldGroups() {
        return oldGroups;
    }

    public List<GroupItem> getCommonGroups() {
        return commonGroups;
    }

    public List<GroupItem> getSecondaryOldGroups() {
        return secondaryOldGroups;
    }

    public List<GroupItem> getSecondaryCommonGroups() {
        return secondaryCommonGroups;
    }

    /**
     * A new list on every call. Example: common holds a header and 2 items and old holds a header
     * and 1 item, which gives 5 rows starting with the common header.
     */
    public List<GroupItem> getCommonThenOldGroups() {
        List<GroupItem> commonThenOldGroups = new ArrayList<>();
        commonThenOldGroups.addAll(commonGroups);
        commonThenOldGroups.addAll(oldGroups);
        return commonThenOldGroups;
    }

    public List<GroupItem> getSecondaryCommonThenOldGroups() {
        List<GroupItem> commonThenOldGroups = new ArrayList<>();
        commonThenOldGroups.addAll(secondaryCommonGroups);
        commonThenOldGroups.addAll(secondaryOldGroups);
        return commonThenOldGroups;
    }


    /**
     * A row is either a header carrying a title or a group carrying a contact model; the adapter
     * tells them apart by `isHeader`.
     */
    public static class GroupItem {
        public boolean isHeader;
        public String title;
        public ContactSelectModel contactModel;

        public GroupItem(ContactSelectModel contactModel) {
            this.contactModel = contactModel;
        }

        public GroupItem(boolean isHeader, String title) {
            this.isHeader = isHeader;
            this.title = title;
        }
    }
}
