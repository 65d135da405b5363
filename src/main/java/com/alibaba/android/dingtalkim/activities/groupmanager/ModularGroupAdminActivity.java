/*
 * Shows the admins of the conversation passed in the launching intent and lets the user add or
 * remove them. On create it reads the role and conversation, sets the admin cap, and loads admin
 * uids and then their profiles into the list adapter. It also registers a local broadcast
 * receiver. Adding opens a member picker, whose result comes back as a local broadcast; the
 * receiver fetches profiles for the chosen users and passes them to addAdmins. Adding and removing
 * both fetch system-message names, build role-change messages and call updateMemberRoles, and they
 * change the adapter and the count header only after that call succeeds.
 */
package com.alibaba.android.dingtalkim.activities.groupmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import taurus.ConversationPermissions;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.StringUtils3;
import taurus.ResourceIds;
import taurus.GroupAdminAdapter;
import taurus.Logger3;
import taurus.DisplayNames;

public class ModularGroupAdminActivity extends IMBaseActivity implements GroupAdminAdapter.OnAdminClickListener {
    /**
     * Upper bound on admins. It stays 12 unless the permissions helper reports a positive value in
     * onCreate. It feeds the header ratio, the limit alert and the picker's count_limit.
     */
    private int maxAdminCount = 12;
    private GroupAdminAdapter adminAdapter;
    private Conversation conversation;
    /**
     * Role of the current user, compared against Member.RoleType type values. It is 0 when the
     * intent carries no role extra.
     */
    private int roleType;
    private TextView adminCountView;
    /**
     * Cached size of the adapter's admin list, refreshed only by updateAdminCountView.
     * onAddAdminClick reads it to enforce the cap, so it must be recounted after every adapter
     * change.
     */
    private int adminCount;
    /**
     * Receiver for picker results. A non-null value means it is registered, which keeps
     * registerAdminReceiver from registering twice and lets onDestroy unregister it once.
     */
    private BroadcastReceiver removeAdminReceiver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.LayoutIds.activity_group_admin);
        readIntentArgs();
        // Nothing below works without a conversation, so the screen finishes right after the
        // layout is set, and no views, load or receiver are set up.
        if (this.conversation == null) {
            finish();
        } else {
            initViews();
            // A zero or negative value from the helper leaves the default cap of 12 in place.
            int cnt = ConversationPermissions.getMaxAdminCount();
            if (cnt > 0) {
                maxAdminCount = cnt;
            }
            // The load is asynchronous, so the updateAdminCountView call that follows runs before
            // any profiles arrive; it runs again when the profiles are set.
            loadAdminList();
            updateAdminCountView();
            registerAdminReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (removeAdminReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(removeAdminReceiver);
            // Clearing the field after unregistering means a repeated onDestroy skips the
            // unregister.
            removeAdminReceiver = null;
        }
    }

    @Override
    public String getPageName() {
        return "Chat_DetailSet_GroupAdminManage";
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        this.roleType = intent.getIntExtra("intent_key_role_type", 0);
        // A missing extra leaves conversation null, which makes onCreate finish.
        this.conversation = ((Conversation) intent.getSerializableExtra("conversation"));
    }

    private void initViews() {
        if (this.mActionBar != null) {
            this.mActionBar.setTitle(getString(ResourceIds.AltStringIds.dt_im_conversation_setting_admin_title));
        }
        this.adminCountView = ((TextView) findViewById(ResourceIds.IdRes.tv_admin_num));
        ListView adminListView = (ListView) findViewById(ResourceIds.IdRes.lv_admin);
        this.adminAdapter = new GroupAdminAdapter(this, new ArrayList(), this.roleType);
        this.adminAdapter.setOnAdminClickListener(this);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set.
        adminListView.addFooterView(this.adminAdapter.getFooterView());
        adminListView.setAdapter(this.adminAdapter);
    }

    /**
     * Overwrites each profile's nick in place with the display name that DisplayNames picks from
     * the group nickname in conversation param, the alias and the real name. The nickname lookup
     * is synchronous, one call per profile. If the service is absent or returns no object, an
     * empty nickname is passed.
     */
    private void fillGroupNicks(String param, List<UserProfileObject> profiles) {
        for (UserProfileObject profile : profiles) {
            GroupNickObject groupNickObj = null;
            GroupNickService membersImpl = IMEngine.getIMService(GroupNickService.class);
            if (membersImpl != null) {
                groupNickObj = membersImpl.getGroupNickSync(param, profile.uid, true);
            }
            String nick = groupNickObj != null ? groupNickObj.getGroupNick() : "";
            profile.nick = DisplayNames.displayName(ImUserDisplaySituation.MEMBER_GROUP_NORMAL, nick, profile.alias, profile.realName);
        }
    }

    /**
     * Loads in two stages: the admin uids of the conversation, then their profiles. The loading
     * dialog shown here is dismissed on each exit: an empty uid list, profile success (even with a
     * null list), profile failure, or uid-list failure.
     */
    private void loadAdminList() {
        showLoadingDialog();
        DataCallback2 callback = new DataCallback2<List<Long>>() {
            public void onDataReceived(List<Long> userList) {
                onAdminIdsLoaded(userList);
            }

            public void onAdminIdsLoaded(List<Long> userList) {
                // A null or empty uid list returns silently, leaving the adapter and header as
                // they were and showing no error.
                if ((userList == null) || (userList.isEmpty())) {
                    dismissLoadingDialog();
                    return;
                }
                DataCallback2 callback = new DataCallback2<List<UserProfileObject>>() {
                    public void onDataReceived(List<UserProfileObject> profileList) {
                        onProfilesLoaded(profileList);
                    }

                    public void onProfilesLoaded(List<UserProfileObject> profileList) {
                        dismissLoadingDialog();
                        if (profileList != null) {
                            // Nicks are rewritten before setAdmins so the list shows group display
                            // names.
                            fillGroupNicks(conversation.conversationId(), profileList);
                            adminAdapter.setAdmins(profileList);
                            // Recounts after the list is replaced so adminCount and the header
                            // match the loaded admins.
                            updateAdminCountView();
                        }
                    }

                    public void onException(String errorCode, String errorMsg) {
                        dismissLoadingDialog();
                        ActivityUtils.showError(errorCode, errorMsg);
                        Logger3.logError(null,
                                StringUtils3.concat(new String[]{"GroupAdminActivity getAdminList getUserProfileList exception code: ", errorCode, " msg: ", errorMsg}));
                    }

                    public void onProgress(List<UserProfileObject> object, int progress) {
                    }
                };
                ContactInterface.getInterfaceImpl().getUserProfileList(true, userList, UserTracker.proxy(callback, DataCallback2.class, ModularGroupAdminActivity.this));
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                dismissLoadingDialog();
                ActivityUtils.showError(errorCode, errorMsg);
                Logger3.logError(null, StringUtils3.concat(new String[]{"GroupAdminActivity getAdminList listMembers exception code: ", errorCode, " msg: ", errorMsg}));
            }

            public void onProgress(List<Long> object, int progress) {
            }
        };
        ConversationPermissions.listAdminIds(this.conversation, UserTracker.proxy(callback, DataCallback2.class, this));
    }


    private void updateAdminCountView() {
        List<UserProfileObject> admins = adminAdapter.getAdmins();
        // With 3 admins and a cap of 12, an owner sees the title followed by (3/12). An admin-role
        // user with zero admins sees no header. Every other case shows the plain title.
        this.adminCount = (admins == null ? 0 : admins.size());
        String title = StringUtils3.concat(new String[]{getString(ResourceIds.AltStringIds.dt_im_conversation_setting_admin_title)});
        boolean isGroupOwner = roleType == Member.RoleType.MASTER.typeValue();
        if (isGroupOwner) {
            title = StringUtils3.concat(new String[]{title, String.format(Locale.getDefault(), "(%d/%d)", Integer.valueOf(adminCount), Integer.valueOf(maxAdminCount))});
        }
        boolean isManager = roleType == Member.RoleType.ADMIN.typeValue();
        if ((isManager) && (adminCount == 0)) {
            this.adminCountView.setVisibility(View.GONE);
        } else {
            this.adminCountView.setVisibility(View.VISIBLE);
            this.adminCountView.setText(title);
        }
    }

    private void registerAdminReceiver() {
        if (this.removeAdminReceiver == null) {
            this.removeAdminReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String identify = intent.getStringExtra("activity_identify");
                    // Only picker results tagged identify_add_admin are handled, so broadcasts of
                    // the same action from other uses of the picker are ignored.
                    if (("com.workapp.choose.people.from.group.member".equals(action)) && ("identify_add_admin".equals(identify))) {
                        List<UserIdentityObject> identityList = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (identityList != null) {
                            // Null identities are skipped, so adminIds can be shorter than
                            // identityList.
                            List<Long> adminIds = new ArrayList(identityList.size());
                            for (UserIdentityObject identity : identityList) {
                                if (identity != null) {
                                    adminIds.add(Long.valueOf(identity.uid));
                                }
                            }
                            DataCallback2 callback = new DataCallback2<List<UserProfileObject>>() {
                                public void onDataReceived(List<UserProfileObject> userList) {
                                    onSelectedProfilesLoaded(userList);
                                }

                                public void onSelectedProfilesLoaded(List<UserProfileObject> profiles) {
                                    // The roles changed are those of the uids gathered from the
                                    // broadcast, not ids read back from the returned profiles.
                                    addAdmins(profiles, adminIds);
                                }

                                public void onException(String errorCode, String errorMsg) {
                                    ActivityUtils.showError(errorCode, errorMsg);
                                    Logger3.logError(null, StringUtils3.concat(new String[]{"GroupAdminActivity selected getUserProfileList exception code: ", errorCode, " msg: ", errorMsg}));
                                }

                                public void onProgress(List<UserProfileObject> object, int progress) {
                                }
                            };
                            // No loading dialog covers this lookup; addAdmins shows one once the
                            // profiles arrive.
                            ContactInterface.getInterfaceImpl().getUserProfileList(true, adminIds, UserTracker.proxy(callback, DataCallback2.class, ModularGroupAdminActivity.this));
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("com.workapp.choose.people.from.group.member");
            // Registered with the local broadcast manager, so only broadcasts sent in-process
            // through it reach this receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.removeAdminReceiver, intentFilter);
        }
    }

    /**
     * Promotes the given users in two asynchronous steps. It fetches system-message names for the
     * profiles, builds role-change messages with the flag true (the remove path passes false), and
     * then sets RoleType.ADMIN for adminIds. Only on success are nicks filled, the profiles
     * appended to the adapter and the header recounted. A failure at either step dismisses the
     * dialog, shows the error and logs it. A null or empty admins list returns before any dialog
     * is shown.
     */
    private void addAdmins(final List<UserProfileObject> admins, final List<Long> adminIds) {
        if ((admins == null) || (admins.isEmpty())) {
            return;
        }
        showLoadingDialog();

        Callback callback = new Callback<ConversationPermissions.SystemMessageNames>() {
            public void onSuccess(ConversationPermissions.SystemMessageNames names) {
                onPermissionsPrepared(names);
            }

            public void onProgress(ConversationPermissions.SystemMessageNames names, int progress) {
            }

            public void onPermissionsPrepared(ConversationPermissions.SystemMessageNames names) {
                List<Message> msgs = ConversationPermissions.buildRoleChangeMessages(names, admins, true);
                Member.RoleType roleType = Member.RoleType.ADMIN;
                Callback callback = new Callback<Void>() {
                    public void onSuccess(Void result) {
                        onRolesUpdated(result);
                    }

                    public void onProgress(Void result, int progress) {
                    }

                    public void onRolesUpdated(Void result) {
                        dismissLoadingDialog();
                        // Nicks are filled here, after the role update, so failed updates skip the
                        // synchronous nickname lookups.
                        fillGroupNicks(conversation.conversationId(), admins);
                        adminAdapter.addAdmins(admins);
                        updateAdminCountView();
                    }

                    public void onException(String errorCode, String errorMsg) {
                        dismissLoadingDialog();
                        ActivityUtils.showError(errorCode, errorMsg);
                        Logger3.logError(null, StringUtils3.concat(new String[]{"GroupAdminActivity addAdmin updateMemberRoles exception code: ", errorCode, " msg: ", errorMsg}));
                    }
                };
                conversation.updateMemberRoles(adminIds, msgs, roleType, UserTracker.proxy(callback, Callback.class, ModularGroupAdminActivity.this));
            }

            public void onException(String errorCode, String errorMsg) {
                dismissLoadingDialog();
                ActivityUtils.showError(errorCode, errorMsg);
                Logger3.logError(null, StringUtils3.concat(new String[]{"GroupAdminActivity getSystemMessageNameString exception code: ", errorCode, " msg: ", errorMsg}));
            }
        };
        ConversationPermissions.fetchSystemMessageNames(this.conversation, admins, UserTracker.proxy(callback, Callback.class, this));
    }

    public void onAddAdminClick() {
        if (this.conversation != null) {
            UserTracker.getStatistics().uploadClickPropsWithSpmD("AddSubManagers_GroupManagement_Click", getPageArgs());
            // At or above the cap, only an alert naming the cap is shown and the picker is not
            // opened.
            if (adminCount >= maxAdminCount) {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
                builder.setMessage(getString(ResourceIds.AltStringIds.dt_im_conversation_setting_admin_limit_alert, new Object[]{String.valueOf(maxAdminCount)}));
                builder.setPositiveButton(ResourceIds.AltStringIds.sure, null);
                builder.show();
            } else {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.app.example/group_chat_member_new.html", new IntentRewriter() {
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", conversation.conversationId());
                        intent.putExtra("key_pick_member_title", getString(ResourceIds.AltStringIds.dt_im_conversation_setting_admin_add_action_title));
                        // The picker is given the slots still free under the cap.
                        intent.putExtra("count_limit", maxAdminCount - adminCount);
                        intent.putExtra("choose_mode", 0);
                        intent.putExtra("filter_myself", true);
                        // The receiver matches this tag to recognise this picker's result.
                        intent.putExtra("activity_identify", "identify_add_admin");
                        List<UserIdentityObject> list = new ArrayList();
                        // Current admins are sent as unchecked_users. When getAdmins returns null,
                        // the extra is omitted entirely.
                        List<UserProfileObject> admins = adminAdapter.getAdmins();
                        if (admins != null) {
                            for (UserProfileObject admin : admins) {
                                if (admin != null) {
                                    UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(admin);
                                    list.add(identity);
                                }
                            }
                            intent.putParcelableArrayListExtra("unchecked_users", (ArrayList) list);
                        }
                        return intent;
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation naming the profile's nick. If the network check passes, it demotes
     * that single user to ORDINARY through the same sequence as addAdmins (fetch names, build
     * messages with the flag false, updateMemberRoles). On success the profile is removed from the
     * adapter and the header recounted. When the network check fails, no dialog is shown and no
     * request is made.
     */
    public void onRemoveAdminClick(final UserProfileObject profile) {
        if (profile != null) {
            UserTracker.getStatistics().uploadClickPropsWithSpmD("DeleteSubManagers_GroupManagement_Click", getPageArgs());
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
            builder.setMessage(getString(ResourceIds.AltStringIds.dt_im_want_to_remove_admin_AT, new Object[]{profile.nick}));
            builder.setNegativeButton(ResourceIds.AltStringIds.cancel, null);
            builder.setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int which) {
                    if (ActivityUtils.checkNetwork(ModularGroupAdminActivity.this)) {
                        showLoadingDialog();
                        // Wraps the single profile in a list because fetchSystemMessageNames and
                        // buildRoleChangeMessages both take lists.
                        final List<UserProfileObject> list = new ArrayList(1);
                        list.add(profile);
                        Callback callback = new Callback<ConversationPermissions.SystemMessageNames>() {
                            public void onSuccess(ConversationPermissions.SystemMessageNames names) {
                                onPermissionsPrepared(names);
                            }

                            public void onProgress(ConversationPermissions.SystemMessageNames names, int progress) {
                            }

                            public void onPermissionsPrepared(ConversationPermissions.SystemMessageNames names) {
                                List<Message> messageList = ConversationPermissions.buildRoleChangeMessages(names, list, false);
                                List<Long> adminIds = new ArrayList(1);
                                adminIds.add(Long.valueOf(profile.uid));
                                Member.RoleType roleType = Member.RoleType.ORDINARY;
                                Callback callback = new Callback<Void>() {
                                    public void onSuccess(Void result) {
                                        onRolesUpdated(result);
                                    }

                                    public void onProgress(Void result, int progress) {
                                    }

                                    public void onRolesUpdated(Void result) {
                                        dismissLoadingDialog();
                                        // The adapter is given the same profile object that the
                                        // click delivered.
                                        adminAdapter.removeAdmin(profile);
                                        updateAdminCountView();
                                    }

                                    @Override
                                    public void onException(String errorCode, String errorMsg) {
                                        dismissLoadingDialog();
                                        ActivityUtils.showError(errorCode, errorMsg);
                                        Logger3.logError(null, StringUtils3.concat(new String[]{"GroupAdminActivity remove admin updateMemberRoles exception code: ", errorCode, " msg: ", errorMsg}));
                                    }
                                };
                                conversation.updateMemberRoles(adminIds, messageList, roleType, UserTracker.proxy(callback, Callback.class, ModularGroupAdminActivity.this));
                            }

                            public void onException(String errorCode, String errorMsg) {
                                dismissLoadingDialog();
                                ActivityUtils.showError(errorCode, errorMsg);
                                Logger3.logError(null, StringUtils3.concat(new String[]{"GroupAdminActivity getSystemMessageNameString exception code: ", errorCode, " msg: ", errorMsg}));
                            }
                        };
                        ConversationPermissions.fetchSystemMessageNames(ModularGroupAdminActivity.this.conversation, list, UserTracker.proxy(callback, Callback.class, ModularGroupAdminActivity.this));
                    }
                }
            });
            builder.show();
        }
    }
}
