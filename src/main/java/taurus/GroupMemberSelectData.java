/*
 * Carries the group member models that the select view sorts and renders.
 */
package taurus;

import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectModel;

import java.util.ArrayList;

public class GroupMemberSelectData {

    public ArrayList<GroupMemberSelectModel> models;
}
