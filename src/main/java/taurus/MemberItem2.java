package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One member of a group as the member list keeps it: the user and the ids of the custom group
 * roles the user holds.
 */
public class MemberItem2 {

    /** The member is hidden from the list, so counts such as @all leave it out. */
    private boolean hidden;

    private long uid;
    private final List<Long> roleIds;
    /** Position set for the member in the list, or -1 when none is set. */
    private long sortIndex = -1;
    /** Name the member sorts by when no position is set. */
    private String sortName;
    /** Kind of member; type 1 sorts before every other member. */
    private long type;

    public MemberItem2(long uid, List<Long> roleIds) {
        this.uid = uid;
        this.roleIds = roleIds == null ? new ArrayList<Long>() : new ArrayList<Long>(roleIds);
    }

    /** The member's own name (its nick as the user profile gives it), which the list shows beside a differing display name. */
    private String nick;
    /** The remark the current user set for the member. */
    private String remark;
    private int status;
    private String orgName;
    /** 1 for the group's master, 2 for an admin, 3 for everyone else. */
    private long role;

    public String getName() {
        return nick;
    }

    public void setName(String name) {
        this.nick = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public long getRole() {
        return role;
    }

    public void setRole(long role) {
        this.role = role;
    }

    /** Position among the recommended members, or -1 when the member is not recommended. */
    private int recommendIndex = -1;

    public int getRecommendIndex() {
        return recommendIndex;
    }

    public void setRecommendIndex(int recommendIndex) {
        this.recommendIndex = recommendIndex;
    }

    /** The member's account is not active; lists may leave such members out. */
    private boolean inactive;

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** A hidden member is excluded from counts. */
    public boolean isExcluded() {
        return hidden;
    }

    /** The conversation the member belongs to. */
    private String cid;
    private String displayName;
    private String avatarMediaId;
    private boolean robot;
    /** The member is marked by the current user; marked members rank ahead in the list. */
    private boolean marked;
    /** Group of the member list the member is shown under; 0 when it is in none. */
    private long groupId;
    private String groupName;

    public MemberItem2() {
        this(0L, null);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarMediaId() {
        return avatarMediaId;
    }

    public void setAvatarMediaId(String avatarMediaId) {
        this.avatarMediaId = avatarMediaId;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public long getUid() {
        return uid;
    }

    public List<Long> getRoleIds() {
        return roleIds;
    }

    /** Replaces the ids of the custom group roles the member holds; null leaves none. */
    public void setRoleIds(List<Long> roleIds) {
        if (roleIds == this.roleIds) {
            return;
        }
        this.roleIds.clear();
        if (roleIds != null) {
            this.roleIds.addAll(roleIds);
        }
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** The member as a user identity (uid, avatar and display name), as a screen about the member takes it. */
    public UserIdentityObject getMemberInfo() {
        return ChatMemberHelper.INSTANCE.toUserIdentity(this);
    }

    // ---- the member's profile as the member list loads it ----

    private String groupNick;
    private List<String> customRoleIds;
    private String displayNamePinyin;
    private String nickPinyin;
    private String alias;
    private String aliasPinyin;
    private String mobile;
    private int tag;
    private long orgId;

    /** The nick the member gave themself in this group. */
    public String getGroupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    /** The ids of the group's custom roles the member holds. */
    public List<String> getCustomRoleIds() {
        return customRoleIds;
    }

    public void setCustomRoleIds(List<String> customRoleIds) {
        this.customRoleIds = customRoleIds;
    }

    public String getDisplayNamePinyin() {
        return displayNamePinyin;
    }

    public void setDisplayNamePinyin(String displayNamePinyin) {
        this.displayNamePinyin = displayNamePinyin;
    }

    public String getNickPinyin() {
        return nickPinyin;
    }

    public void setNickPinyin(String nickPinyin) {
        this.nickPinyin = nickPinyin;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAliasPinyin() {
        return aliasPinyin;
    }

    public void setAliasPinyin(String aliasPinyin) {
        this.aliasPinyin = aliasPinyin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /** Version of the member's user profile when it was stored. */
    private long userVersion;

    public long getUserVersion() {
        return userVersion;
    }

    public void setUserVersion(long userVersion) {
        this.userVersion = userVersion;
    }
}
