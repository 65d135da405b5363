package taurus;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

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

    /** The page shows desktop-online marks on the member rows. */
    private boolean showDeviceStatus;
    /** The list shows the result of a search keyword rather than every member. */
    private boolean search;
    private String chooseTitle;
    /** A string with one %d for the pick limit, or 0 for the default one. */
    private int chooseLimitRes;
    private int chooseLimitCount;
    /** The current user is left out of the list, unless includeCurrentUser is set. */
    private boolean excludeCurrentUser;
    private boolean includeCurrentUser;
    private boolean showInactive = true;
    /** The list offers @ for custom group roles. */
    private boolean groupRole = true;
    private String removeTitle;
    private String removeMessage;
    private String removeSure;
    private MemberRowClickListener externalClickListener;
    /** Ties the @ picked here to the input that asked for it; sent back with the pick. */
    private long atSeed;
    /** The list is held as it is: no header rows are counted above the members. */
    private boolean frozen;
    /** The label of the page's OK button; the default label when not given. */
    private String okText;

    /** Every member as loaded, before sorting and search. */
    private final List<MemberItem2> allMembers = new ArrayList<>();
    /** Members removed while a load ran; taken out again once the load shows its members. */
    private final List<MemberItem2> removedUsers = new ArrayList<>();
    private final List<ConversationListener> listeners = new ArrayList<>();
    /** The page hosting the list, told of the picks made in it. */
    private final List<MemberSelectListener> selectListeners = new ArrayList<>();

    /** The page offers picking from the contacts and from the user's groups as well. */
    private boolean showSelectFromContact;
    private boolean showSelectFromMyGroups;
    /** The page shows one list, without the tabs that sort the members differently. */
    private boolean hideMemberTabs;
    /** An @ page in an all-members org group gets no link to the org's contacts. */
    private boolean hideOrgContactEntry;
    /** The row of picked avatars and the pick-from entries are hidden. */
    private boolean hideChooseHeader;
    private boolean hideOptionsMenu;
    /** The toast shown when more members are picked than allowed; the default one when not given. */
    private String chooseLimitTip;

    /**
     * Reads the page's arguments, then fetches the conversation they name; callback's onSuccess
     * runs once conversation is set (it stays null when no conversation id is given), on a later
     * turn of the main thread, as a fetch answers: the member page loads its arguments before it
     * makes the presenter that the answer reloads the members through.
     */
    public void load(Bundle bundle, final Callback<Void> callback) {
        if (bundle != null) {
            conversationId = bundle.getString("conversation_id");
            activityIdentify = bundle.getString("activity_identify");
            chooseMode = bundle.getInt("choose_mode", chooseMode);
            filterRoleId = bundle.getLong("select_role_id", filterRoleId);
            chooseTitle = bundle.getString("key_pick_member_title");
            chooseLimitCount = bundle.getInt("count_limit", chooseLimitCount);
            chooseLimitRes = bundle.getInt("count_limit_tips", chooseLimitRes);
            excludeCurrentUser = bundle.getBoolean("filter_myself", excludeCurrentUser);
            includeCurrentUser = bundle.getBoolean("can_choose_current_user", includeCurrentUser);
            showDeviceStatus = bundle.getBoolean("show_device_status", showDeviceStatus);
            showInactive = bundle.getBoolean("show_inactive", showInactive);
            groupRole = bundle.getBoolean("is_group_role", groupRole);
            removeTitle = bundle.getString("remove_title", removeTitle);
            removeMessage = bundle.getString("remove_message", removeMessage);
            removeSure = bundle.getString("remove_sure", removeSure);
            atSeed = bundle.getLong("intent_key_at_seed", atSeed);
            frozen = bundle.getBoolean("is_frozen", frozen);
            okText = bundle.getString("ok_text", okText);
            showSelectFromContact = bundle.getBoolean("show_select_from_contact", showSelectFromContact);
            showSelectFromMyGroups = bundle.getBoolean("show_select_from_my_groups", showSelectFromMyGroups);
            hideMemberTabs = bundle.getBoolean("hide_member_tabs", hideMemberTabs);
            hideOrgContactEntry = bundle.getBoolean("hide_org_contact_entry", hideOrgContactEntry);
            hideChooseHeader = bundle.getBoolean("hide_choose_header", hideChooseHeader);
            hideOptionsMenu = bundle.getBoolean("hide_options_menu", hideOptionsMenu);
            chooseLimitTip = bundle.getString("choose_limit_tip", chooseLimitTip);
            java.util.ArrayList<UserIdentityObject> unchecked = bundle.getParcelableArrayList("unchecked_users");
            if (unchecked != null) {
                disabledUsers.clear();
                disabledUsers.addAll(unchecked);
            }
        }
        if (conversationId == null) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            CallbackUtils.onException(callback, null, "no conversation service");
            return;
        }
        service.getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(final Conversation result) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        conversation = result;
                        CallbackUtils.onSuccess(callback, null);
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, conversationId);
    }

    /** The sort the list uses, as getSortType: 1 by name, 2 by org. */
    public int getMode() {
        return sortType;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /** The header rows above the members, as getHeaders. */
    public List<Object> getTopItems() {
        return headers;
    }

    /** The custom roles the conversation defines, as its role list loaded them. */
    public List<CustomGroupRole> getCustomRoles() {
        return RoleIdsConverter.getRoles(conversationId);
    }

    /** Robots of the conversation are loaded along with its members. */
    public void setShowRobot(boolean showRobot) {
        this.checkRobot = showRobot;
    }

    public void setShowGroupRole(boolean showGroupRole) {
        this.groupRole = showGroupRole;
    }

    public long getAtSeed() {
        return atSeed;
    }

    public boolean getShowDeviceStatus() {
        return showDeviceStatus;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public String getChooseTitle() {
        return chooseTitle;
    }

    public int getChooseLimitRes() {
        return chooseLimitRes;
    }

    public int getChooseLimitCount() {
        return chooseLimitCount;
    }

    public boolean getExcludeCurrentUser() {
        return excludeCurrentUser;
    }

    public boolean getIncludeCurrentUser() {
        return includeCurrentUser;
    }

    public boolean getShowInactive() {
        return showInactive;
    }

    public boolean isGroupRole() {
        return groupRole;
    }

    public String getRemoveTitle() {
        return removeTitle;
    }

    public String getRemoveMessage() {
        return removeMessage;
    }

    public String getRemoveSure() {
        return removeSure;
    }

    /** Told of long clicks on the member rows, besides the list's own handling. */
    public MemberRowClickListener getExternalClickListener() {
        return externalClickListener;
    }

    public void setExternalClickListener(MemberRowClickListener externalClickListener) {
        this.externalClickListener = externalClickListener;
    }

    /** The screen the list is shown in, as getActivityIdentify. */
    public String getIdentify() {
        return activityIdentify;
    }

    /** How rows are picked; the same value as getChooseMode. */
    public int getChooseType() {
        return chooseMode;
    }

    public List<Object> getHeaders() {
        return headers;
    }

    public List<MemberItem2> getAllMembers() {
        return allMembers;
    }

    public List<MemberItem2> getRemovedUsers() {
        return removedUsers;
    }

    public List<ConversationListener> getListeners() {
        return listeners;
    }

    /**
     * The member the org sort keeps the group of on top: the current user's own entry, or null
     * when the current user is not among the members.
     */
    public MemberItem2 getPivotUid() {
        long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        for (MemberItem2 member : members) {
            if (member.getUid() == uid) {
                return member;
            }
        }
        return null;
    }

    /** Takes the uid out of the members, the full list and the selection, and tells listeners. */
    public void removeUid(long uid) {
        removeByUid(members, uid);
        removeByUid(allMembers, uid);
        selectedUids.remove(Long.valueOf(uid));
        adminUids.remove(Long.valueOf(uid));
        for (ConversationListener listener : new ArrayList<>(listeners)) {
            listener.onUidRemoved(uid);
        }
    }

    private static void removeByUid(List<MemberItem2> list, long uid) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUid() == uid) {
                list.remove(i);
            }
        }
    }

    public String getCid() {
        return conversationId;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * The choose mode under the name the member page (ModularMemberActivity) reads it: its menu
     * and OK button make the checks MemberGlobalFragment makes on the choose mode (2 outside the @
     * and remove lists: no OK; 2 on an @ list: OK turns to multi-select).
     */
    public int getConversationType() {
        return chooseMode;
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

    @SuppressWarnings("unchecked")
    public void setChooseControl(IChooseControl<?> chooseControl) {
        this.chooseControl = (IChooseControl<UserIdentityObject>) chooseControl;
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

    public String getOkText() {
        return okText;
    }

    /** How many members may be picked: the count limit, or no limit when none is given. */
    public int getMaxCount() {
        return chooseLimitCount > 0 ? chooseLimitCount : Integer.MAX_VALUE;
    }

    public int getSelectedCount() {
        return selectedUids.size();
    }

    /**
     * The member page's multi-select switch on the @ list sets the choose mode under this name
     * (0: pick many), as MemberGlobalFragment's own switch sets its choose mode to 0; the page
     * reads it back as getConversationType.
     */
    public void setSelectedCount(int count) {
        setChooseMode(count);
    }

    /** The loaded members that are picked, in list order. */
    public List<MemberItem2> getSelectedMembers() {
        List<MemberItem2> selected = new ArrayList<>();
        for (MemberItem2 member : allMembers) {
            if (isSelected(member.getUid())) {
                selected.add(member);
            }
        }
        return selected;
    }

    /** Counts the member among the admins. */
    public void addAdmin(long uid) {
        if (!adminUids.contains(uid)) {
            adminUids.add(uid);
        }
    }

    public List<MemberSelectListener> getSelectListeners() {
        return selectListeners;
    }

    public boolean isShowSelectFromContact() {
        return showSelectFromContact;
    }

    public boolean isShowSelectFromMyGroups() {
        return showSelectFromMyGroups;
    }

    public boolean isHideMemberTabs() {
        return hideMemberTabs;
    }

    public boolean isHideOrgContactEntry() {
        return hideOrgContactEntry;
    }

    public boolean isHideChooseHeader() {
        return hideChooseHeader;
    }

    public boolean isHideOptionsMenu() {
        return hideOptionsMenu;
    }

    public String getChooseLimitTip() {
        return chooseLimitTip;
    }

    /** The picked members as users, in list order. */
    public List<UserIdentityObject> getSelectedUsers() {
        List<UserIdentityObject> users = new ArrayList<>();
        for (MemberItem2 member : getSelectedMembers()) {
            users.add(ChatMemberHelper.INSTANCE.toUserIdentity(member));
        }
        return users;
    }

    /** Drops the uid from the picks (and from the choose control), and tells listeners. */
    public void unselect(long uid) {
        if (chooseControl != null) {
            UserIdentityObject identity = null;
            for (MemberItem2 member : allMembers) {
                if (member.getUid() == uid) {
                    identity = ChatMemberHelper.INSTANCE.toUserIdentity(member);
                    break;
                }
            }
            if (identity == null) {
                identity = new UserIdentityObject();
                identity.uid = uid;
            }
            chooseControl.removeChooseObject(identity);
        }
        selectedUids.remove(Long.valueOf(uid));
        for (ConversationListener listener : new ArrayList<>(listeners)) {
            listener.onUidRemoved(uid);
        }
    }
}
