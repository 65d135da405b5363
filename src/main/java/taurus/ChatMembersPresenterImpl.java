/*
 * Holds the members, avatar, description, group type and organisation of a group being created,
 * then creates it through the IM conversation service. handleIntent seeds the members from shared
 * chooser data and the organisation from the intent. onBackPressed registers a local broadcast
 * receiver that hears later picks from the contact chooser and the group type page; release, also
 * run by onDestroy, unregisters it. Pages opened for a result answer through onActivityResult,
 * which updates the avatar, description or member list and asks the view to redraw.
 * clearSelectedMembers turns this state into creation parameters and, on success, opens the new
 * conversation and finishes the activity.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.activities.GroupAvatarSettingActivity;
import com.alibaba.android.dingtalkim.activities.GroupDescEditActivity;
import com.alibaba.android.dingtalkim.activities.GroupTypeSelectActivity;
import com.alibaba.android.dingtalkim.activities.ModularDeleteCreateGroupMemberActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps what the group on the create-group page is made of and creates it. The members come in
 * through share data ("key_share_data_create_group_select_users_result"), an organisation in
 * "org_id"; members are added through the contact chooser and taken out on the delete-member page,
 * the avatar comes from the avatar page, the description from its editor, and the group type and
 * organisation from the group type page.
 */
public class ChatMembersPresenterImpl implements ChatMembersContract.ChatMembersPresenter {

    /**
     * Used only for logging a failed profile fetch in loadMembers.
     */
    private static final String TAG = "ChatMembersPresenter";
    /**
     * Passed to the contact chooser as its identify value; the receiver takes a chooser result
     * only when its "activity_identify" extra equals this, so results meant for other chooser uses
     * are ignored.
     */
    private static final String IDENTIFY_ADD_MEMBER = "identify_create_group_add_member";
    /**
     * REQUEST_AVATAR, REQUEST_DESC and REQUEST_REMOVE must stay distinct, since onActivityResult
     * tells the answering page apart by them alone.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_DESC = 2;
    /** The request code ModularDeleteCreateGroupMemberActivity answers with. */
    private static final int REQUEST_REMOVE = 1001;

    private final Activity activity;
    private final ChatMembersContract.ChatMembersView view;
    /**
     * Unique by uid, because every add goes through addUser. getSelectedUsers hands out this list
     * itself, not a copy.
     */
    private final List<UserIdentityObject> selectedUsers = new ArrayList<>();
    /**
     * The organisations offered for the group, grown by handleIntent and by group type picks;
     * enableSelection lists them, and getCurrentUser allows choosing only when there is more than
     * one.
     */
    private final List<OrgIdNameObject> organizations = new ArrayList<>();
    /**
     * Null until handleIntent runs; its subType becomes the conversation tag on creation.
     */
    private ConversationInfo groupType;
    private OrgIdNameObject organization;
    /**
     * The org_id the page was opened with, 0 for none; later organisation picks do not change it.
     */
    private long orgId;
    private String avatar;
    private String description;
    /**
     * Set while a create request is in flight so a second tap is ignored; both callbacks clear it.
     */
    private boolean creating;
    /**
     * Non-null exactly while registered with the LocalBroadcastManager.
     */
    private BroadcastReceiver receiver;

    public ChatMembersPresenterImpl(Activity activity, ChatMembersContract.ChatMembersView view) {
        this.activity = activity;
        this.view = view;
        // The view learns its presenter here, so construction alone wires the pair.
        view.setPresenter(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Clearing first makes the shared chooser data replace any earlier picks instead of adding
        // to them.
        selectedUsers.clear();
        List<UserIdentityObject> users = ContactInterface.getInterfaceImpl()
                .getSelectedUserListFromShareDataSource("key_share_data_create_group_select_users_result", true);
        if (users != null) {
            for (UserIdentityObject user : users) {
                addUser(user);
            }
        }
        // A null intent or a missing extra both give 0, meaning no organisation.
        orgId = intent != null ? intent.getLongExtra("org_id", 0L) : 0L;
        groupType = new ConversationInfo();
        // For example org_id 42 gives organisation 42, named by the user engine, added to the
        // offered list, with type 1 and subType 2; type 1 is also what onGroupTypePicked gives an
        // org-group tag.
        if (orgId > 0) {
            organization = new OrgIdNameObject();
            organization.orgId = orgId;
            organization.orgName = UserEngineInterface.getInterfaceImpl().getOrgNameByOrgId(orgId);
            organizations.add(organization);
            groupType.type = 1;
            groupType.subType = 2;
        }
    }

    /**
     * Skips nulls and any user whose uid is already picked, so the first entry for a uid wins.
     */
    private void addUser(UserIdentityObject user) {
        if (user == null) {
            return;
        }
        for (UserIdentityObject picked : selectedUsers) {
            if (picked.uid == user.uid) {
                return;
            }
        }
        selectedUsers.add(user);
    }

    @Override
    public void loadMembers() {
        // With no members nothing is fetched and the view is not redrawn.
        if (selectedUsers.isEmpty()) {
            return;
        }
        List<Long> uids = new ArrayList<>();
        for (UserIdentityObject user : selectedUsers) {
            uids.add(user.uid);
        }
        // Each returned profile is matched to picks by uid; only a non-empty nick or avatar media
        // id overwrites the chooser's value, so a blank profile field keeps what was there.
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                if (profiles != null) {
                    for (UserProfileObject profile : profiles) {
                        for (UserIdentityObject user : selectedUsers) {
                            if (profile != null && user.uid == profile.uid) {
                                if (!TextUtils.isEmpty(profile.nick)) {
                                    user.nick = profile.nick;
                                }
                                if (!TextUtils.isEmpty(profile.avatarMediaId)) {
                                    user.mediaId = profile.avatarMediaId;
                                }
                            }
                        }
                    }
                }
                // refreshMembers checks isActive, so an answer arriving after the page closed
                // redraws nothing.
                refreshMembers();
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the members keep the names and avatars the chooser gave.
                Logger3.error(TAG, "loadMembers failed, code=" + code + ", reason=" + reason);
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The null check makes repeated calls register only once; with no activity nothing is
        // registered, but the view is still redrawn.
        if (receiver == null && activity != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("action_group_type_selected".equals(intent.getAction())) {
                        // A broadcast with no tag reads as 0, which onGroupTypePicked treats as
                        // neither org nor cooperative.
                        onGroupTypePicked(intent.getLongExtra("intent_key_conversation_tag", 0L),
                                (OrgIdNameObject) intent.getSerializableExtra("intent_key_group_org"));
                    } else if (IDENTIFY_ADD_MEMBER.equals(intent.getStringExtra("activity_identify"))) {
                        // The chooser was opened with the current picks (see disableSelection), so
                        // its result replaces the whole list; a null list leaves the picks
                        // untouched.
                        List<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (users != null) {
                            selectedUsers.clear();
                            for (UserIdentityObject user : users) {
                                addUser(user);
                            }
                            refreshMembers();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("action_group_type_selected");
            filter.addAction("com.workapp.choose.people.from.contact");
            // Registered locally, so only broadcasts sent through LocalBroadcastManager in this
            // process arrive.
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        }
        if (view.isActive()) {
            view.showProgress();
        }
    }

    /**
     * Rebuilds the type from scratch: subType is the tag cast to int, type is 1 for an org-group
     * tag, 2 for a cooperative one and otherwise stays 0.
     */
    private void onGroupTypePicked(long tag, OrgIdNameObject org) {
        groupType = new ConversationInfo();
        groupType.subType = (int) tag;
        if (ConversationUtils2.isOrgGroup(tag)) {
            groupType.type = 1;
        } else if (ConversationUtils2.isCooperativeGroup(tag)) {
            groupType.type = 2;
        }
        // The pick replaces the organisation even when null, so a pick without an organisation
        // clears it.
        organization = org;
        if (org != null) {
            // Organisations are compared by orgId, so a second object for the same organisation is
            // not added again.
            boolean known = false;
            for (OrgIdNameObject o : organizations) {
                known |= o.orgId == org.orgId;
            }
            if (!known) {
                organizations.add(org);
            }
        }
        if (view.isActive()) {
            view.showProgress();
        }
    }

    @Override
    public void refreshMembers() {
        if (view.isActive()) {
            view.dismiss();
        }
    }

    @Override
    public void submitRemoval() {
        openAvatarPage(true);
    }

    @Override
    public void confirmSelection() {
        openAvatarPage(false);
    }

    /**
     * The current avatar goes in both extras, and the organisation's name is added only when one
     * is set.
     */
    private void openAvatarPage(boolean useCustomAvatar) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GroupAvatarSettingActivity.class);
        intent.putExtra("avatar_url", avatar);
        intent.putExtra("current_avatar_url", avatar);
        intent.putExtra("use_custom_avatar", useCustomAvatar);
        if (organization != null) {
            intent.putExtra("enterprise_name", organization.orgName);
        }
        activity.startActivityForResult(intent, REQUEST_AVATAR);
    }

    @Override
    public boolean isSelectionMode() {
        // The description can be given only while the "im_create_group_desc_enable" gray config
        // flag is on.
        return ImGrayConfig.getImBoolean("im_create_group_desc_enable");
    }

    @Override
    public void openMemberPicker() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GroupDescEditActivity.class);
        // An earlier description is handed to the editor only when non-empty, so the editor opens
        // blank otherwise.
        if (!TextUtils.isEmpty(description)) {
            intent.putExtra("intent_key_group_desc", description);
        }
        activity.startActivityForResult(intent, REQUEST_DESC);
    }

    @Override
    public void selectAllMembers() {
        if (activity != null) {
            // A copy is passed, so the delete page cannot change the picks directly; its result
            // comes back under REQUEST_REMOVE.
            ModularDeleteCreateGroupMemberActivity.start(activity, new ArrayList<>(selectedUsers));
        }
    }

    @Override
    public void disableSelection() {
        if (activity == null) {
            return;
        }
        // The current picks go in as a copy along with IDENTIFY_ADD_MEMBER, which the receiver
        // checks when the result is broadcast.
        ContactInterface.getInterfaceImpl().navToChoosePage(activity, 0, Integer.MAX_VALUE, null,
                IDENTIFY_ADD_MEMBER, 0, new ArrayList<>(selectedUsers), false, false);
    }

    @Override
    public void closeMemberPicker() {
        if (activity == null) {
            return;
        }
        List<Long> uids = new ArrayList<>();
        for (UserIdentityObject user : selectedUsers) {
            uids.add(user.uid);
        }
        // The loading indicator is shown before the query, and each callback dismisses it only
        // while the view is active.
        view.showLoading();
        ServiceHub.getInstance().getSceneService().queryTagOrgIds(uids, new DataCallback2<GroupTagOrgIdsObject>() {
            @Override
            public void onDataReceived(GroupTagOrgIdsObject data) {
                if (!view.isActive()) {
                    return;
                }
                view.dismissLoading();
                // A null answer becomes an empty model, so the type page still opens.
                GroupTagOrgIdsObject model = data != null ? data : new GroupTagOrgIdsObject();
                Intent intent = new Intent(activity, GroupTypeSelectActivity.class);
                intent.putExtra("intent_key_group_tag_org_model", model);
                activity.startActivity(intent);
            }

            @Override
            public void onException(String code, String reason) {
                if (view.isActive()) {
                    view.dismissLoading();
                    ActivityUtils.showError(code, reason);
                }
            }

            @Override
            public void onProgress(GroupTagOrgIdsObject data, int progress) {
            }
        });
    }

    @Override
    public void enableSelection() {
        // getCurrentUser allows choosing only with more than one organisation, so a single one
        // shows no dialog.
        if (activity == null || !getCurrentUser().isAllowed()) {
            return;
        }
        // Names follow list order, so the tapped index picks the same position in organizations.
        CharSequence[] names = new CharSequence[organizations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = organizations.get(i).orgName;
        }
        new DDAppCompatAlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        organization = organizations.get(which);
                        if (view.isActive()) {
                            view.showProgress();
                        }
                    }
                })
                .show();
    }

    @Override
    public void clearSelectedMembers() {
        // Ignored while a create is running or when there is no activity.
        if (creating || activity == null) {
            return;
        }
        long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        // The current user and duplicate uids are dropped: picks with uids me, 7, 7 give open ids
        // [7]. A list left empty shows the create-group error and stops.
        List<Long> openIds = new ArrayList<>();
        for (UserIdentityObject user : selectedUsers) {
            if (user.uid != currentUid && !openIds.contains(user.uid)) {
                openIds.add(user.uid);
            }
        }
        if (openIds.isEmpty()) {
            ActivityUtils.showToast(activity.getString(AppResources9.StringIds.create_group_error));
            return;
        }
        Map<String, String> extension = new HashMap<>();
        // The organisation id goes in the extension as a string, and only when positive.
        if (organization != null && organization.orgId > 0) {
            extension.put("orgId", String.valueOf(organization.orgId));
        }
        CreateConversationParams params = new CreateConversationParams();
        params.setOpenIds(openIds);
        params.setTypeMask(2);
        params.setTitle(view.getGroupTitle());
        params.setIcon(avatar);
        params.setExtension(extension);
        // Tag 0 when handleIntent has not yet set a group type.
        params.setTag(groupType != null ? groupType.subType : 0L);
        params.setShowHistoryType(view.isHistoryVisible() ? 1 : 0);
        // Set just before the call so both callbacks can reset it.
        creating = true;
        view.showLoading();
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(final Conversation conversation) {
                creating = false;
                // The description is saved on the new conversation even when the page is gone;
                // only view work is skipped then.
                if (!TextUtils.isEmpty(description) && conversation != null) {
                    ConversationUtils2.setGroupDesc(conversation, description);
                }
                if (!view.isActive()) {
                    return;
                }
                view.dismissLoading();
                IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, false);
                // Finishing after opening the new conversation keeps back from returning to this
                // page.
                activity.finish();
            }

            @Override
            public void onException(String code, String reason) {
                creating = false;
                if (view.isActive()) {
                    view.dismissLoading();
                    ActivityUtils.showError(code, reason);
                }
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, params);
    }

    @Override
    public List<UserIdentityObject> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public ConversationInfo getConversation() {
        return groupType;
    }

    @Override
    public long getConversationId() {
        return orgId;
    }

    @Override
    public boolean isOwner() {
        // The user engine is asked with the current uid whether they are an organisation master or
        // admin.
        long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        return UserEngineInterface.getInterfaceImpl().isOrgMaster(uid)
                || UserEngineInterface.getInterfaceImpl().isOrgAdmin(uid);
    }

    @Override
    public OrgIdNameObject getOrganization() {
        return organization;
    }

    @Override
    public List<OrgIdNameObject> getOrganizations() {
        return organizations;
    }

    @Override
    public GroupPermission getCurrentUser() {
        // Allowed only with more than one organisation to choose between.
        return new GroupPermission(organizations.size() > 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pages and answers without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_AVATAR) {
            avatar = data.getStringExtra("avatar_url");
            if (view.isActive()) {
                view.showMessage(null, avatar);
            }
        } else if (requestCode == REQUEST_DESC) {
            description = data.getStringExtra("intent_key_group_desc");
            if (view.isActive()) {
                view.showError2(description);
            }
        } else if (requestCode == REQUEST_REMOVE) {
            // The list holds uids as strings; any pick whose uid string is absent from it is
            // removed.
            List<String> kept = data.getStringArrayListExtra("key_users_to_delete");
            if (kept == null) {
                return;
            }
            Set<String> keptIds = new HashSet<>(kept);
            // Walking backwards keeps removals from shifting unvisited entries: picks 5, 6, 7 with
            // list "5", "7" remove 6 only.
            for (int i = selectedUsers.size() - 1; i >= 0; i--) {
                if (!keptIds.contains(String.valueOf(selectedUsers.get(i).uid))) {
                    selectedUsers.remove(i);
                }
            }
            refreshMembers();
        }
    }

    @Override
    public void release() {
        // Nulling the field after unregistering lets a later onBackPressed register a fresh
        // receiver.
        if (receiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver so it does not outlive the page.
        release();
    }
}
