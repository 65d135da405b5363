package taurus;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The member list of one conversation and what is picked in it: which members a list loads (the
 * conversation, robots or not, how many, sorted or not), the loaded members and header rows, and
 * the selection state (selected, disabled and requested users, or a choose control that holds
 * them) that the member rows and the select-all row show.
 */
public class ConvSelection {

    /** The conversation id the members are loaded for. */
    public String conversationId;
    public Conversation conversation;
    /** Robots of the conversation are loaded along with the human members. */
    public boolean checkRobot;
    public boolean needCount = true;
    /** How many members at most are loaded; 0 loads as many as the conversation holds. */
    public int limit;
    public boolean sorted;

    private String activityIdentify;
    private boolean needReplaceCache = true;
    private boolean streamingV2;
    private Object streamingParam;
    private long filterRoleId;
    private int sortType;
    private int chooseMode;
    private boolean firstLetterShown;
    private MemberItem2 master;
    private IChooseControl<UserIdentityObject> chooseControl;

    private final List<MemberItem2> members = new ArrayList<>();
    private final List<MemberItem2> recommendMembers = new ArrayList<>();
    private final List<Object> headers = new ArrayList<>();
    private final List<Long> adminUids = new ArrayList<>();
    private final Set<Long> excludeUids = new HashSet<>();
    private final List<Long> selectedUids = new ArrayList<>();
    private final List<UserIdentityObject> disabledUsers = new ArrayList<>();
    private final List<UserIdentityObject> requestSelectedUsers = new ArrayList<>();
    private final List<ItemDecorator> decorators = new ArrayList<>();

    public String getCid() {
        return conversationId;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** The conversation's type, or 0 without a conversation. */
    public int getConversationType() {
        return conversation != null ? conversation.type() : 0;
    }

    /** The limit when one is set, else the conversation's member count. */
    public int getMemberCount() {
        if (limit > 0) {
            return limit;
        }
        return conversation != null ? conversation.totalMembers() : 0;
    }

    public boolean isLoadRobots() {
        return checkRobot;
    }

    public boolean shouldLoadBots() {
        return checkRobot;
    }

    /** The screen the list is shown in, such as "ACTIVITY_IDENTIFY_AT". */
    public String getActivityIdentify() {
        return activityIdentify;
    }

    public void setActivityIdentify(String activityIdentify) {
        this.activityIdentify = activityIdentify;
    }

    /** The scene is the screen the list is shown in. */
    public String getScene() {
        return activityIdentify;
    }

    public boolean isNeedReplaceCache() {
        return needReplaceCache;
    }

    public void setNeedReplaceCache(boolean needReplaceCache) {
        this.needReplaceCache = needReplaceCache;
    }

    public boolean isStreamingV2() {
        return streamingV2;
    }

    public Object getStreamingParam() {
        return streamingParam;
    }

    /** Profiles are then fetched with the V2 stream, which takes this parameter. */
    public void setStreamingParam(Object streamingParam) {
        this.streamingParam = streamingParam;
        this.streamingV2 = streamingParam != null;
    }

    /** A custom role id the list is filtered to; 0 for no filter. */
    public long getFilterRoleId() {
        return filterRoleId;
    }

    public void setFilterRoleId(long filterRoleId) {
        this.filterRoleId = filterRoleId;
    }

    /** 1 sorts by name, 2 groups by org. */
    public int getSortType() {
        return sortType;
    }

    public int getSortMode() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /** 0 shows a checkbox on each member row; other modes pick without one. */
    public int getChooseMode() {
        return chooseMode;
    }

    public int getSelectMode() {
        return chooseMode;
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    /** The first row shows its index letter even when it is the master. */
    public boolean isFirstLetterShown() {
        return firstLetterShown;
    }

    public boolean isFirstIndexVisible() {
        return firstLetterShown;
    }

    public void setFirstLetterShown(boolean firstLetterShown) {
        this.firstLetterShown = firstLetterShown;
    }

    public MemberItem2 getMaster() {
        return master;
    }

    public void setMaster(MemberItem2 master) {
        this.master = master;
    }

    public IChooseControl<UserIdentityObject> getChooseControl() {
        return chooseControl;
    }

    public void setChooseControl(IChooseControl<UserIdentityObject> chooseControl) {
        this.chooseControl = chooseControl;
    }

    public List<MemberItem2> getMembers() {
        return members;
    }

    public List<MemberItem2> getMemberList() {
        return members;
    }

    public List<MemberItem2> getRecommendMembers() {
        return recommendMembers;
    }

    /** Header rows (ConvInfo entries) shown above the members. */
    public List<Object> getHeaderList() {
        return headers;
    }

    public List<Object> getConvInfos() {
        return headers;
    }

    public List<Long> getAdminUids() {
        return adminUids;
    }

    /** Members with these uids are left out of the shown list. */
    public Set<Long> getExcludeUids() {
        return excludeUids;
    }

    public List<Long> getSelectedUids() {
        return selectedUids;
    }

    public List<UserIdentityObject> getDisabledUsers() {
        return disabledUsers;
    }

    public List<UserIdentityObject> getRequestSelectedUsers() {
        return requestSelectedUsers;
    }

    public List<ItemDecorator> getDecorators() {
        return decorators;
    }

    public boolean isSelected(long uid) {
        return selectedUids.contains(uid);
    }

    /** Every loaded member is selected; false while no member is loaded. */
    public boolean isAllSelected() {
        if (members.isEmpty()) {
            return false;
        }
        for (MemberItem2 member : members) {
            if (!isSelected(member.getUid())) {
                return false;
            }
        }
        return true;
    }

    public boolean isSelected() {
        return isAllSelected();
    }
}
