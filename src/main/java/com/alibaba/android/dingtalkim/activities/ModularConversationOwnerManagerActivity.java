/*
 * Runs the group-management settings screen for a group's owner or an admin. readIntent takes the
 * conversation and the caller's role from the intent, and onCreate closes the screen for a missing
 * conversation or for a MASTER role held by someone who is not the owner. initViews hides rows by
 * feature flags and permission, and setupControls fills each toggle from the conversation and
 * wires clicks that write changes back through the conversation or the presenter. A
 * ConversationChangeListener and a local BroadcastReceiver, registered in onCreate and removed in
 * onDestroy, keep the toggles current and carry out an owner transfer once a member is picked. The
 * fields isOwner, roleType and dingtalkConversation are shared by all these paths.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.activities.groupmanager.ModularBanWordsActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.models.GroupRingObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.permission.PermissionObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.ClipboardUtils;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.SceneSettings;
import taurus.ConversationUtils2;
import taurus.ConversationPermissions;
import taurus.ServiceHub;
import taurus.ConversationSettingContract;
import taurus.ConversationSettingPresenterImpl;
import taurus.GroupRingManager;
import taurus.ReplyTracker;
import taurus.InterconnectionHelper;
import taurus.ImGrayConfig;
import taurus.TaurusSdk;
import taurus.FeatureFlags3;
import taurus.R;
import taurus.ConversationUtil;
import taurus.AppConfig2;
import taurus.AccountManager;

/**
 * Acts as the settings view for ConversationSettingPresenterImpl; of the view methods, only the
 * group-id and share ones do visible work here, and the rest have empty bodies.
 */
public class ModularConversationOwnerManagerActivity extends IMBaseActivity implements ConversationSettingContract.ConversationSettingView {

    /**
     * Built in onCreate from the intent's conversation and this view. The change listener hands it
     * the newer conversation object before each group-id refresh.
     */
    private ConversationSettingContract.ConversationSettingPresenter presenter;
    /**
     * Conversation read from the intent. It drives permission checks, page arguments and the id
     * match in handleStatusChange, and unlike dingtalkConversation it is not replaced by change
     * events.
     */
    private Conversation conversation;
    /**
     * True when the conversation owner id equals the current uid. An owner transfer clears it,
     * onGroupOwnerChange recomputes it, and refreshToggles reads it to decide whether the screen
     * may stay open.
     */
    private boolean isOwner = false;
    private RelativeLayout groupAdminLayout;
    /**
     * Each toggle mirrors one conversation setting. The same value mapping is applied once in its
     * setup method and again in refreshToggles.
     */
    private ToggleButton ownerModifyToggle;
    private TextView ownerModifyTips;
    private ToggleButton atAllRestrictedToggle;
    private RelativeLayout robotManagementLayout;
    private ToggleButton robotManagementToggle;
    private RelativeLayout meetingLayout;
    private ToggleButton meetingToggle;
    private ToggleButton onlyMasterValidateToggle;
    private ToggleButton groupIdSearchableToggle;
    private TextView groupIdSearchableTips;
    private RelativeLayout groupSearchableLayout;
    private RelativeLayout showHistoryLayout;
    private ToggleButton showHistoryToggle;
    private RelativeLayout readStatusLayout;
    private ToggleButton readStatusToggle;
    private View banWordsView;
    private View transmitView;
    private TextView disbandView;

    /**
     * Read only by updateRingName, which checks it for null before setting the ring title.
     */
    private TextView ringNameView;
    /**
     * Last ring id given to updateRingName. It is stored only when the custom sound gray config is
     * on.
     */
    private String ringId;
    /**
     * 是否正在转让群主
     */
    private boolean transmitting;
    /**
     * Display wrapper whose mConversation is the target of every write on this screen.
     * onBanWordsChanged and onAuthorityChanged replace it with a wrapper around the incoming
     * conversation.
     */
    private DingtalkConversation dingtalkConversation;
    /**
     * At most one progress dialog is held. showProgressDialog dismisses the old one before
     * creating another, and onDestroy drops the reference.
     */
    private DDProgressDialog progressDialog;
    /**
     * Stays ADMIN when the intent has no conversation. It becomes MASTER for the owner; otherwise
     * it comes from the intent's role integer.
     */
    private Member.RoleType roleType = Member.RoleType.ADMIN;
    /**
     * Instance flags read by initViews, showAutoJoinDialog and showGroupIdState to turn rows and
     * the auto-join prompt on or off.
     */
    private FeatureFlags3 featureFlags = new FeatureFlags3();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_manager_setting);
        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.dt_conversation_manager_setting_title));
        }
        // The role and owner state must be read before the check below uses roleType.
        readIntent();

        // Example: the owner id is 5, the uid is 7 and the intent carries the MASTER role.
        // readIntent keeps MASTER because the user is not the owner, so this check closes the
        // screen.
        if (conversation == null
                || (roleType == Member.RoleType.MASTER && conversation.getOwnerId() != AppContext2.getInstance().getAppDelegate().getUid())) {
            finish();
            return;
        }

        // Several setup methods dereference dingtalkConversation.mConversation without a null
        // check, so a failed cast must end the screen here.
        dingtalkConversation = DingtalkConversation.castToDisplay(conversation, false);
        if (dingtalkConversation == null) {
            finish();
            return;
        }

        // The presenter must exist before setupControls, because setupSearchable calls it right
        // away.
        presenter = new ConversationSettingPresenterImpl(conversation, this);
        // initViews assigns the view fields that every setup method dereferences, so it has to run
        // first.
        initViews();
        setupControls();
        // Change events are accepted only after the views and presenter exist, because the
        // handlers touch both.
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationChangeListener);
        registerReceivers();
    }

    @Override
    public Map<String, String> getPageArgs() {
        // Tracking arguments for this page, built from the intent's conversation. The disband
        // confirmation also sends them.
        return ReplyTracker.buildPageArgs(conversation);
    }

    /**
     * Leaves isOwner false and roleType ADMIN when there is no conversation extra; onCreate then
     * finishes the screen.
     */
    private void readIntent() {
        Intent intent = getIntent();
        conversation = (Conversation) intent.getSerializableExtra("conversation");
        if (conversation != null) {
            isOwner = conversation.getOwnerId() == AppContext2.getInstance().getAppDelegate().getUid();
            if (isOwner) {
                roleType = Member.RoleType.MASTER;
            } else {
                // The role comes from the intent only for non-owners. A missing extra passes 0 to
                // fromValue.
                roleType = Member.RoleType.fromValue(intent.getIntExtra("intent_key_role_type", 0));
            }
        }
    }

    /**
     * Listens for two local actions: the member picker's result, which drives an owner transfer,
     * and a group ring change. Both reach the same receiver field.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        intentFilter.addAction("action_group_ring_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * The flag is passed straight through to ConversationPermissions. The transmit row uses false,
     * and every other row here uses true.
     */
    private boolean canAccess(final boolean isSingleSelect) {
        return ConversationPermissions.hasPermission(roleType, conversation, isSingleSelect);
    }

    /**
     * A row shows only when its feature flag is true and the role passes canAccess; otherwise it
     * is GONE. A null view is ignored.
     */
    private void setRowVisible(View view, final boolean isSingleSelect, boolean featureValue) {
        if (view != null) {
            if (featureValue && canAccess(isSingleSelect)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every view and applies a first visibility pass. Several rows are shown or hidden
     * again later by their setup method or by showGroupIdState.
     */
    private void initViews() {
        groupAdminLayout = (RelativeLayout) findViewById(R.id.rl_group_admin);
        setRowVisible(findViewById(R.id.rl_enterprise_modify), true, featureFlags.ownerModifyEnabled);
        ownerModifyToggle = (ToggleButton) findViewById(R.id.conversation_setting_owner_modify_toggle);
        ownerModifyTips = (TextView) findViewById(R.id.conversation_setting_owner_modify_tips);

        setRowVisible(findViewById(R.id.rl_at_all_restricted_admin), true, featureFlags.atAllRestrictedEnabled);
        atAllRestrictedToggle = (ToggleButton) findViewById(R.id.conversation_at_all_restricted_admin_toggle);

        //机器人管理开关
        setRowVisible(findViewById(R.id.rl_robot_management_restricted_admin), true, true);
        robotManagementLayout = (RelativeLayout) findViewById(R.id.rl_robot_management_restricted_admin);
        robotManagementToggle = (ToggleButton) findViewById(R.id.robot_management_restricted_admin_toggle);

        //会议开关
        meetingLayout = (RelativeLayout) findViewById(R.id.rl_meeting_restricted_admin);
        meetingToggle = (ToggleButton) findViewById(R.id.meeting_restricted_admin_toggle);

        setRowVisible(findViewById(R.id.rl_only_master_validate), true, featureFlags.onlyMasterValidateEnabled);
        onlyMasterValidateToggle = (ToggleButton) findViewById(R.id.conversation_setting_only_master_validate_toggle);
        // The searchable row's visibility is left to showGroupIdState.
        groupSearchableLayout = (RelativeLayout) findViewById(R.id.rl_group_searchable);
        groupIdSearchableTips = (TextView) findViewById(R.id.conversation_setting_groupid_searchable_tips);
        groupIdSearchableToggle = (ToggleButton) findViewById(R.id.conversation_setting_groupid_searchable_toggle);
        showHistoryLayout = (RelativeLayout) findViewById(R.id.rl_show_hirstory);
        showHistoryToggle = (ToggleButton) findViewById(R.id.conversation_show_history_toggle);
        setRowVisible(showHistoryLayout, true, featureFlags.showHistoryEnabled);

        //阅读状态开关
        readStatusLayout = (RelativeLayout) findViewById(R.id.rl_read_status_switch);
        readStatusToggle = (ToggleButton) findViewById(R.id.conversation_read_status_switch_toggle);
        setRowVisible(readStatusLayout, true, featureFlags.readStatusEnabled);

        banWordsView = findViewById(R.id.conversation_setting_ban_words);
        setRowVisible(banWordsView, true, featureFlags.banWordsEnabled);

        transmitView = findViewById(R.id.conversation_setting_transmit);
        // The transmit row is the only one checked with isSingleSelect set to false.
        setRowVisible(transmitView, false, featureFlags.transmitEnabled);

        // updateDisband decides this view's visibility, alpha and click handling.
        disbandView = (TextView) findViewById(R.id.conversation_setting_disban);

    }

    /**
     * Populates every row from the conversation. loadSceneStatus starts an async request first,
     * and updateDisband runs last; the tag-change listener calls updateDisband again later.
     */
    private void setupControls() {
        loadSceneStatus();
        setupGroupAdminEntry();
        setupOwnerModify();
        setupAtAll();
        setupRobotManagement();
        setupMeeting();
        setupJoinValidation();
        setupSearchable();
        setupShowHistory();
        setupReadStatus();
        setupBanWords();
        setupTransfer();
        updateDisband();
    }

    /**
     * Requests the scene settings for this conversation id. The callback goes through the
     * tracker's callback factory together with this activity.
     */
    private void loadSceneStatus() {
        ServiceHub.getInstance().getNotificationService().getSceneSettings(conversation.conversationId(), UserTracker.getCallbackFactory().newCallback(new DataCallback2<SceneSettings>() {
            @Override
            public void onDataReceived(SceneSettings data) {
                handleSceneStatus(data);
            }

            public void handleSceneStatus(SceneSettings sceneSettings) {
                // A null result is dropped without touching the screen.
                if (sceneSettings == null) {
                    return;
                }

                onSceneStatus(sceneSettings);
            }

            @Override
            public void onException(String code, String reason) {
                // Failures are only written to the "im" trace log with their code and reason.
                TraceUtil.recordTrace("im", null, StringUtils3.join("[getSceneStatus] error, ", code, ", error = ", reason));
            }

            @Override
            public void onProgress(SceneSettings o, int progress) {
            }
        }, DataCallback2.class, this));
    }

    /**
     * Two gates apply: the conversation must allow a group-admin entry, and then the role must
     * pass canAccess. Failing either hides the row.
     */
    private void setupGroupAdminEntry() {
        if (!ConversationPermissions.isGroupAdminVisible(conversation)) {
            groupAdminLayout.setVisibility(View.GONE);
            return;
        }

        if (canAccess(true)) {
            groupAdminLayout.setVisibility(View.VISIBLE);
            groupAdminLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTracker.getInstance().ctrlClicked("SubManagersList_GroupManagement_Click");
                    UserTracker.navigate(ModularConversationOwnerManagerActivity.this).to("https://qr.app.example/conversation/group_admin_internal_new.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The admin page gets the role as its integer value under the same key
                            // readIntent reads, together with the whole conversation.
                            intent.putExtra("intent_key_role_type", roleType.typeValue());
                            intent.putExtra("conversation", conversation);
                            return intent;
                        }
                    });
                }
            });
        } else {
            groupAdminLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows whether only the owner may modify the group, with tip text that differs for external
     * conversations. A click writes the toggle state, which the ToggleButton has already flipped
     * by the time onClick runs.
     */
    private void setupOwnerModify() {
        ownerModifyToggle.setChecked(dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.getOnlyOwnerModifiable());
        ownerModifyTips.setText(
                (ConversationUtils2.isExternalConversation(dingtalkConversation.mConversation)) ? R.string.im_group_admin_only_authority_external_tip : R.string.im_group_admin_content_tip);
        ownerModifyToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserTracker.getInstance().ctrlClicked("ManagersEditManagers_GroupManagement_Click");
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    // The result goes to voidCallback, which only shows an error toast on failure.
                    dingtalkConversation.mConversation.setOnlyOwnerModifiable(ownerModifyToggle.isChecked(), voidCallback);
                    if (ownerModifyToggle.isChecked()) {
                        // Turning the setting on may also offer to require owner approval for
                        // joining.
                        showAutoJoinDialog();
                    }
                }
            }
        });

        // A locked setting keeps its current value: the toggle stops taking clicks, and the row is
        // dimmed to 0.4 alpha.
        if (ConversationPermissions.isOwnerModifyLocked(dingtalkConversation.mConversation)) {
            ownerModifyToggle.setClickable(false);
            findViewById(R.id.rl_enterprise_modify).setAlpha(0.4f);
        }
    }

    /**
     * The prompt is skipped when there is no conversation, when joining already needs owner
     * validation, or when the feature flag is off.
     */
    private void showAutoJoinDialog() {
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            return;
        }

        if (dingtalkConversation.mConversation.joinValidationType().equals(Conversation.JoinValidationType.ONLY_MASTER)) {
            return;
        }

        if (!featureFlags.autoJoinDialogEnabled) {
            return;
        }

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(R.string.dt_im_settings_join_group_settings_title)
                .setMessage(R.string.dt_im_settings_auto_join_group_settings_content)
                .setNegativeButton(R.string.dt_im_settings_auto_join_group_settings_cancel, null)
                .setPositiveButton(R.string.dt_im_settings_auto_join_group_settings_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm handler runs after the dialog, so it does nothing once the
                        // activity is no longer active.
                        if (!ActivityUtils.isActive(ModularConversationOwnerManagerActivity.this)) {
                            return;
                        }

                        // Written with a null callback, so neither success nor failure is reported
                        // on screen.
                        dingtalkConversation.mConversation.updateJoinValidationType(Conversation.JoinValidationType.ONLY_MASTER, null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

        builder.show();
    }

    /**
     * The toggle is checked when the at-all type is 1. A click hands the new state to the
     * presenter instead of writing the conversation directly.
     */
    private void setupAtAll() {
        atAllRestrictedToggle.setChecked(dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.getAtAllType() == 1);
        atAllRestrictedToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("NotifyAllMembers_GroupManagement_Click");
                presenter.setAtAllEnabled(atAllRestrictedToggle.isChecked());
            }
        });

        // Same lock handling as the owner-modify row: clicks are ignored and the row is dimmed.
        if (ConversationPermissions.isAtAllLocked(dingtalkConversation.mConversation)) {
            atAllRestrictedToggle.setClickable(false);
            findViewById(R.id.rl_at_all_restricted_admin).setAlpha(0.4f);
        }
    }

    /**
     * Hides the row for external conversations and when the app config does not limit robot
     * management to admins. It also hides the row for large or medium groups.
     */
    private void setupRobotManagement() {
        if (ConversationUtils2.isExternalConversation(dingtalkConversation.mConversation) || !AppConfig2.INSTANCE.isOnlyAdminCanManageRobot()) {
            robotManagementLayout.setVisibility(View.GONE);
            return;
        }

        if (ConversationUtil.isLargeGroup(dingtalkConversation.mConversation) || ConversationUtil.isMediumGroup(dingtalkConversation.mConversation)) {
            robotManagementLayout.setVisibility(View.GONE);
            return;
        }

        //机器人管理开关
        robotManagementToggle.setChecked(dingtalkConversation != null && dingtalkConversation.mConversation != null
                && dingtalkConversation.mConversation.getPermissionObject("manageRobot") != null
                && dingtalkConversation.mConversation.getPermissionObject("manageRobot").status == 1);
        robotManagementToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes status 1 when checked and 0 when unchecked, with a null callback and no
                // click tracking.
                PermissionObject permissionObject = new PermissionObject("manageRobot", robotManagementToggle.isChecked() ? 1 : 0);
                dingtalkConversation.mConversation.updatePermission(permissionObject, null);
            }
        });
    }

    /**
     * Hidden for external conversations. Otherwise the toggle uses an inverted mapping of the
     * "allMembersCanCreateMcsConf" permission.
     */
    private void setupMeeting() {
        if (ConversationUtils2.isExternalConversation(dingtalkConversation.mConversation)) {
            meetingLayout.setVisibility(View.GONE);
            return;
        }

        // Checked means status 0. A missing permission object leaves the toggle unchecked.
        meetingToggle.setChecked(dingtalkConversation != null && dingtalkConversation.mConversation != null
                && dingtalkConversation.mConversation.getPermissionObject("allMembersCanCreateMcsConf") != null
                && dingtalkConversation.mConversation.getPermissionObject("allMembersCanCreateMcsConf").status == 0);
        meetingToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("CreatMeeting_GroupManagement_Click");
                // Example: turning the toggle on sends status 0, and turning it off sends 1. This
                // matches the read mapping above.
                PermissionObject permissionObject = new PermissionObject("allMembersCanCreateMcsConf", meetingToggle.isChecked() ? 0 : 1);
                dingtalkConversation.mConversation.updatePermission(permissionObject, voidCallback);
            }
        });
    }

    /**
     * When the conversation exists, the toggle is checked for ONLY_MASTER validation, and the row
     * and its splitter are set visible. That overrides what initViews set for this row.
     */
    private void setupJoinValidation() {
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            onlyMasterValidateToggle.setChecked(dingtalkConversation.mConversation.joinValidationType().equals(Conversation.JoinValidationType.ONLY_MASTER));
            findViewById(R.id.rl_only_master_validate).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_only_master_validate_splitter).setVisibility(View.VISIBLE);
        }

        onlyMasterValidateToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("ApproveJoinGroup_GroupManagement_Click");
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    // Checked maps to ONLY_MASTER and unchecked maps to NONE, written with a null
                    // callback.
                    dingtalkConversation.mConversation.updateJoinValidationType(
                            (onlyMasterValidateToggle.isChecked() ? Conversation.JoinValidationType.ONLY_MASTER : Conversation.JoinValidationType.NONE), null);
                }
            }
        });

        // This lock check dereferences mConversation with no null guard, unlike the block above.
        if (ConversationPermissions.isJoinValidationLocked(dingtalkConversation.mConversation)) {
            onlyMasterValidateToggle.setClickable(false);
            findViewById(R.id.rl_only_master_validate).setAlpha(0.4f);
        }
    }

    /**
     * Clicks send the new searchable state with the caller's role to the presenter. The row's
     * visibility and checked state are set only in showGroupIdState, not here.
     */
    private void setupSearchable() {
        groupIdSearchableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserTracker.getInstance().ctrlClicked("OpenSearch_GroupManagement_Click");
                presenter.setGroupIdSearchable(groupIdSearchableToggle.isChecked(), roleType);
            }
        });
        // Asks the presenter to work out the group-id display for this role right away.
        presenter.updateGroupIdDisplay(roleType);
    }

    /**
     * Receives non-null scene settings from loadSceneStatus.
     */
    private void onSceneStatus(SceneSettings sceneSettings) {
    }

    /**
     * Hidden for external conversations. The external check dereferences mConversation before the
     * null guard below runs.
     */
    private void setupShowHistory() {
        if (ConversationUtils2.isExternalConversation(dingtalkConversation.mConversation)) {
            showHistoryLayout.setVisibility(View.GONE);
            return;
        }

        // 处理历史消息查看权限
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            PermissionObject permissionObject = dingtalkConversation.mConversation.getPermissionObject("joinGroupLastHundredMsg");
            // With no "joinGroupLastHundredMsg" permission object, the toggle defaults to checked;
            // otherwise it is checked only for status 1.
            if (permissionObject == null) {
                showHistoryToggle.setChecked(true);
            } else {
                showHistoryToggle.setChecked(dingtalkConversation.mConversation.getPermissionObject("joinGroupLastHundredMsg").status == 1);
            }
        }

        showHistoryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("ViewHistoryMessages_GroupManagement_Click");
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    // The write uses updateShowHistoryType with 1 or 0, while the read comes from
                    // the permission object. refreshToggles reads it back the same way.
                    dingtalkConversation.mConversation.updateShowHistoryType(showHistoryToggle.isChecked() ? 1 : 0, null);
                }
            }
        });
    }

    /**
     * Inverted mapping: checked when the read-status type is 0. A click writes 0 when checked and
     * 1 when unchecked, and reports failures through voidCallback.
     */
    private void setupReadStatus() {
        readStatusToggle.setChecked(dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.getReadStatusType() == 0);
        readStatusToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("DisplayMessagesViewed_GroupManagement_Click");
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    dingtalkConversation.mConversation.updateReadStatusType(readStatusToggle.isChecked() ? 0 : 1, voidCallback);
                }
            }
        });

        // A locked read-status setting dims its layout and ignores clicks, like the other locked
        // rows.
        if (ConversationPermissions.isReadStatusLocked(dingtalkConversation.mConversation)) {
            readStatusToggle.setClickable(false);
            readStatusLayout.setAlpha(0.4f);
        }

    }

    /**
     * Called from onActivityResult with the returned description, before it is stored on the
     * conversation.
     */
    private void onGroupDescChanged(String desc) {

    }

    /**
     * Opens ModularBanWordsActivity with whatever conversation the wrapper holds when clicked.
     * After onBanWordsChanged, that is the newer one.
     */
    private void setupBanWords() {
        banWordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("ProhibitSendMessages_GroupManagement_Click");
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    Intent intent = new Intent(ModularConversationOwnerManagerActivity.this, ModularBanWordsActivity.class);
                    intent.putExtra("conversation", dingtalkConversation.mConversation);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens the group member picker limited to one person, with the current user filtered out. The
     * identify tag makes the picker's broadcast reply reach the transfer branch of the receiver.
     */
    private void setupTransfer() {
        transmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("TransferManager_GroupManagement_Click");
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(ModularConversationOwnerManagerActivity.this).to("https://qr.app.example/group_chat_member_new.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("conversation_id", dingtalkConversation.mConversation.conversationId());
                            intent.putExtra("count_limit", 1);
                            intent.putExtra("filter_myself", true);
                            intent.putExtra("activity_identify", "ACTIVITY_IDENTIFY_TRANSMIT");
                            return intent;
                        }
                    });
                }
            }
        });
    }

    /**
     * Strict groups of interconnection type zero or one show the disband button dimmed, with its
     * click removed and a tip shown. Other groups show or hide it based on canDisband for the
     * role.
     */
    private void updateDisband() {

        if (dingtalkConversation != null
                && (InterconnectionHelper.isTypeZeroGroup(dingtalkConversation.mExtension)
                || InterconnectionHelper.isTypeOneGroup(dingtalkConversation.mExtension))) {
            disbandView.setVisibility(View.VISIBLE);
            disbandView.setAlpha(0.4f);
            // The listener is cleared explicitly because onTagChanged can call this method again
            // after a clickable listener was already set.
            disbandView.setOnClickListener(null);
            TextView tvDisbandTip = (TextView) findViewById(R.id.tv_disband_group_tip);
            tvDisbandTip.setText(R.string.im_strict_group_setting_disband_tips);
            tvDisbandTip.setVisibility(View.VISIBLE);
            return;
        }

        // This branch dereferences mConversation without the null guard used in the strict-group
        // check above.
        if (!ConversationUtils2.canDisband(dingtalkConversation.mConversation, roleType)) {
            disbandView.setVisibility(View.GONE);
        } else {
            disbandView.setVisibility(View.VISIBLE);
            disbandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTracker.getInstance().ctrlClicked("DismissGroup_GroupManagement_Click");
                    showDisbandDialog();
                }
            });
        }
    }

    /**
     * Tracks the click, then asks for confirmation. The positive slot holds the cancel label, and
     * the negative slot holds the disband action.
     */
    private void showDisbandDialog() {
        ReplyTracker.trackEvent(dingtalkConversation.mConversation, "disband_group_click");
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(R.string.conversation_disband_tip)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).setNegativeButton(R.string.conversation_disband_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Confirming tracks the event, shows a non-cancelable progress dialog, uploads the
                // click with page arguments, and then asks the server to disband.
                ReplyTracker.trackEvent(dingtalkConversation.mConversation, "disband_group_confirm");
                showProgressDialog(R.string.conversation_disbanding);
                UserTracker.getInstance().uploadClickPropsWithSpmD("groupchat_create_disband_click",
                        getPageArgs());
                dingtalkConversation.mConversation.disband(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        handleSuccess(data);
                    }

                    // On success the progress dialog closes, the home page opens, and this screen
                    // finishes.
                    public void handleSuccess(Void data) {
                        dismissProgressDialog();
                        MainModuleInterface.getInterfaceImpl().nav2HomePage(ModularConversationOwnerManagerActivity.this, null);
                        finish();

                    }

                    @Override
                    public void onException(String code, String reason) {
                        // The error toast is skipped for code "101002" only. The progress dialog
                        // is dismissed for every error.
                        if (!"101002".equals(code)) {
                            ActivityUtils.showErrorToast(code, reason);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onProgress(Void aVoid, int progress) {

                    }
                }, Callback.class, ModularConversationOwnerManagerActivity.this));
            }

        });
        // Tapping outside the confirmation dialog closes it without disbanding.
        builder.show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles only RESULT_OK with request code 1, so the second check below always passes once
     * reached. Example: RESULT_OK with request code 2 returns at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || (requestCode != 1)) {
            return;
        }
        // Null result data is ignored. Otherwise the returned description goes to
        // onGroupDescChanged and is stored on the intent's conversation.
        if (requestCode == 1 && data != null) {
            String desc = data.getStringExtra("intent_key_group_desc");
            onGroupDescChanged(desc);
            ConversationUtils2.setGroupDesc(conversation, desc);
        }
    }

    /**
     * Replaces any current progress dialog and does nothing on a destroyed activity. The dialog
     * cannot be canceled, so it stays up until dismissProgressDialog runs.
     */
    private void showProgressDialog(int resId) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isDestroyed()) {
            return;
        }
        progressDialog = new DDProgressDialog(this);
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog only if it exists and is showing. The field keeps its reference for the
     * next showProgressDialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing when the custom sound gray config is off. An empty id shows the default sound
     * title; any other id is looked up asynchronously.
     */
    private void updateRingName(final String ringId) {
        if (!ImGrayConfig.isCustomApnSoundEnabled()) {
            return;
        }

        this.ringId = ringId;
        if (TextUtils.isEmpty(ringId)) {
            if (ringNameView != null) {
                ringNameView.setText(getString(R.string.dt_im_group_sound_default_option_title));
            }

            return;
        }

        GroupRingManager.getInstance().getRingById(ringId, UserTracker.getCallbackFactory().newCallback(new DataCallback2<GroupRingObject>() {
            @Override
            public void onDataReceived(GroupRingObject data) {
                handleRing(data);
            }

            public void handleRing(GroupRingObject groupRingObject) {
                if (groupRingObject != null) {
                    // The ring name is stored as JSON and resolved to the current locale. An empty
                    // result leaves the shown text unchanged.
                    String ringName = ContactInterface.getInterfaceImpl().getLocaleNameByJson(groupRingObject.ringName);
                    if (!TextUtils.isEmpty(ringName) && ringNameView != null) {
                        ringNameView.setText(ringName);
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Lookup failures are traced with the ring id, and the shown name stays unchanged.
                TraceUtil.recordTrace("im", null, StringUtils3.join("owner getRingById fail s:", code, " s1:", reason, " ringId:", ringId));
            }

            @Override
            public void onProgress(GroupRingObject o, int progress) {

            }
        }, DataCallback2.class, this));
    }

    /**
     * Handles the member picker's reply for owner transfer and ring-change notices. Other
     * identities on the picker action are ignored, including the transfer-success broadcast this
     * class sends itself.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.workapp.choose.people.from.group.member".equals(intent.getAction())) {
                String identify = intent.getStringExtra("activity_identify");
                if ("ACTIVITY_IDENTIFY_TRANSMIT".equals(identify)) {
                    final List<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                    if (users != null && users.size() > 0) {
                        // Only the first chosen user is used; the picker was opened with a count
                        // limit of 1.
                        final long uid = users.get(0).uid;
                        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                            // The flag is set before the async steps start, and every outcome
                            // clears it. onTransmitSuccess changes the owner only while it is
                            // still true.
                            transmitting = true;
                            showLoadingDialog();
                            // Builds a transfer system message from the current owner and the
                            // current user, then passes it to updateOwner.
                            ConversationTools.getInstance().buildSystemMessageAsync(conversation.conversationId(), ConversationUtils2.getOwnerId(conversation),
                                    UserEngineInterface.getInterfaceImpl().getCurrentUid(), null, ConversationTools.BuildPurpose.transmitConversation, new Callback<Message>() {
                                        @Override
                                        public void onProgress(Message message, int progress) {
                                            onTransmitProgress(message, progress);
                                        }

                                        @Override
                                        public void onSuccess(Message message) {
                                            onTransmitSuccess(message);
                                        }

                                        @Override
                                        public void onException(String code, String reason) {
                                            transmitting = false;
                                            dismissLoadingDialog();
                                            TraceUtil.recordTrace("im", null, StringUtils3.join("OwnerManager buildSystemMessageAsync s:", code, " s1:", reason));
                                        }

                                        public void onTransmitProgress(Message message, int progress) {
                                        }

                                        public void onTransmitSuccess(Message message) {
                                            if (transmitting) {
                                                // The owner update callback is wrapped by the event
                                                // butler with this activity, like the disband
                                                // callback.
                                                dingtalkConversation.mConversation.updateOwner(uid, message, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                                                    @Override
                                                    public void onSuccess(Void data) {
                                                        handleSuccess(data);
                                                    }

                                                    public void handleSuccess(Void aVoid) {
                                                        transmitting = false;
                                                        ActivityUtils.showToast(R.string.conversation_transmit_success);
                                                        dismissLoadingDialog();
                                                        isOwner = false;
                                                        // Writes the new owner id into the local extras,
                                                        // creating the map when it is null, so local reads
                                                        // see the new owner before a sync.
                                                        Map<String, String> map = dingtalkConversation.mConversation.localExtras();
                                                        if (map == null) {
                                                            map = new HashMap<String, String>();
                                                        }
                                                        map.put("owner_id", String.valueOf(uid));
                                                        dingtalkConversation.mConversation.updateLocalExtras(map);
                                                        // Example: the owner entered with role MASTER. Once
                                                        // isOwner is false, refreshToggles sees a non-owner
                                                        // that is not ADMIN and finishes the screen.
                                                        sendTransferSuccessBroadcast();
                                                        refreshToggles();
                                                    }

                                                    @Override
                                                    public void onException(String code, String reason) {
                                                        transmitting = false;
                                                        ActivityUtils.showToast(R.string.conversation_transmit_error);
                                                        dismissLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onProgress(Void aVoid, int progress) {
                                                    }
                                                }, Callback.class, ModularConversationOwnerManagerActivity.this));
                                            }
                                        }
                                    });
                        }
                    }
                }
            } else if ("action_group_ring_change".equals(intent.getAction())) {
                // A ring change only updates the displayed ring name.
                String ringId = intent.getStringExtra("intent_key_group_ring_id");
                updateRingName(ringId);
            }
        }
    };

    /**
     * Undoes both registrations from onCreate and drops the progress dialog reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationChangeListener);
        progressDialog = null;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Shared result handler for the owner-modify, meeting and read-status writes. Success does
     * nothing, and failure shows an error toast with the code and reason.
     */
    private Callback<Void> voidCallback = new Callback<Void>() {
        @Override
        public void onSuccess(Void data) {
            handleSuccess(data);
        }

        public void handleSuccess(Void aVoid) {
        }

        @Override
        public void onException(String code, String reason) {
            ActivityUtils.showErrorToast(code, reason);
        }

        @Override
        public void onProgress(Void aVoid, int progress) {
        }
    };

    /**
     * Every handler acts only on events whose conversation id matches the wrapped conversation.
     * handleStatusChange matches against the intent's conversation instead.
     */
    private ConversationChangeListener conversationChangeListener = new ConversationChangeListener() {
        @Override
        public void onExtensionChanged(final List<Conversation> conversations) {
            // For a matching conversation, the local copy is synced, the presenter gets the new
            // object, and the group-id display is recomputed.
            if (conversations != null && conversations.size() > 0) {
                for (Conversation conversation : conversations) {
                    if (dingtalkConversation != null && dingtalkConversation.mConversation != null
                            && dingtalkConversation.mConversation.conversationId() != null
                            && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                        dingtalkConversation.mConversation.sync();
                        presenter.setConversation(conversation);
                        presenter.updateGroupIdDisplay(roleType);
                    }
                }
            }
        }

        @Override
        public void onGroupIdChange(Conversation conversation) {
            onConversationUpdated(conversation);
        }

        @Override
        public void onGroupSearchableChange(Conversation conversation) {
            onConversationUpdated(conversation);
        }

        // The event's role and member list are not used. The current uid is checked again, and the
        // screen closes unless that user is now master or admin.
        @Override
        public void onMemberRoleChange(Conversation conversation, int roleType, List<Long> memberIds) {
            if (conversation == null || TextUtils.isEmpty(conversation.conversationId()) ||
                    dingtalkConversation == null || dingtalkConversation.mConversation == null || !conversation.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                return;
            }

            boolean isMaster = ConversationPermissions.isMaster(conversation, AccountManager.getCurrentUid());
            boolean isAdmin = ConversationPermissions.isAdmin(conversation, AccountManager.getCurrentUid());
            if (!isMaster && !isAdmin) {
                finish();
            }
        }

        // Tags can change a group's strict type, so a matching event re-runs updateDisband.
        @Override
        public void onTagChanged(final List<Conversation> conversations) {
            if (conversations != null && conversations.size() > 0) {
                for (Conversation conversation : conversations) {
                    if (conversation != null && !TextUtils.isEmpty(conversation.conversationId()) &&
                            dingtalkConversation != null && dingtalkConversation.mConversation != null && conversation.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                        updateDisband();
                    }
                }
            }
        }

        // Only KICKOUT and DISBAND statuses are passed on. handleStatusChange then checks the
        // conversation id.
        @Override
        public void onStatusChanged(final List<Conversation> conversations) {
            for (final Conversation conversation : conversations) {
                if (conversation != null) {
                    if (conversation.status() == Conversation.ConversationStatus.KICKOUT || conversation.status() == Conversation.ConversationStatus.DISBAND) {
                        handleStatusChange(conversation);
                    }
                }
            }
        }

        // Replaces the wrapper without refreshing the screen, so the ban-words page opened later
        // gets the newer conversation.
        @Override
        public void onBanWordsChanged(List<Conversation> conversations) {
            if (conversations != null && conversations.size() > 0) {
                for (Conversation conversation : conversations) {
                    if (conversation != null && !TextUtils.isEmpty(conversation.conversationId()) &&
                            dingtalkConversation != null && dingtalkConversation.mConversation != null && conversation.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                        dingtalkConversation = DingtalkConversation.castToDisplay(conversation);
                    }
                }
            }
        }

        // Replaces the wrapper and re-reads every toggle from it.
        @Override
        public void onAuthorityChanged(final List<Conversation> conversations) {
            if (conversations != null && conversations.size() > 0) {
                for (Conversation conversation : conversations) {
                    if (conversation != null && !TextUtils.isEmpty(conversation.conversationId()) &&
                            dingtalkConversation != null && dingtalkConversation.mConversation != null && conversation.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                        dingtalkConversation = DingtalkConversation.castToDisplay(conversation);
                        refreshToggles();
                    }
                }
            }
        }

        @Override
        public void onGroupOwnerChange(Conversation conversation) {
            if (conversation == null || TextUtils.isEmpty(conversation.conversationId()) ||
                    dingtalkConversation == null || dingtalkConversation.mConversation == null || !conversation.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                return;
            }

            // The incoming owner id is compared with the current user's id.
            // When the remote switch is on, that result is replaced by the ConversationPermissions
            // check.
            if (conversation.getOwnerId() == AppContext2.getInstance().getAppDelegate().getUid()) {
                isOwner = true;
            } else {
                isOwner = false;
            }

            if (isFixMeMasterEnabled()) {
                isOwner = ConversationPermissions.isOwner(conversation);
            }

            // Example: ownership moves away from the current user. refreshToggles then finishes
            // the screen unless the role is ADMIN.
            refreshToggles();
        }

    };

    /**
     * Finishes when the user is neither owner nor in the ADMIN role. Otherwise it re-applies the
     * same value mappings as the setup methods, leaving visibility, locks and listeners untouched.
     */
    private void refreshToggles() {
        if (!isOwner && roleType != Member.RoleType.ADMIN) {
            finish();
            return;
        }

        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            return;
        }

        if (ownerModifyToggle != null) {
            ownerModifyToggle.setChecked(dingtalkConversation.mConversation.getOnlyOwnerModifiable());
        }

        if (onlyMasterValidateToggle != null) {
            onlyMasterValidateToggle.setChecked(dingtalkConversation.mConversation.joinValidationType().equals(Conversation.JoinValidationType.ONLY_MASTER));
        }

        if (readStatusToggle != null) {
            readStatusToggle.setChecked(dingtalkConversation.mConversation.getReadStatusType() == 0);
        }

        if (atAllRestrictedToggle != null) {
            atAllRestrictedToggle.setChecked(dingtalkConversation.mConversation.getAtAllType() == 1);
        }

        if (robotManagementToggle != null) {
            robotManagementToggle.setChecked(dingtalkConversation != null && dingtalkConversation.mConversation != null
                    && dingtalkConversation.mConversation.getPermissionObject("manageRobot") != null
                    && dingtalkConversation.mConversation.getPermissionObject("manageRobot").status == 1);
        }

        if (meetingToggle != null) {
            meetingToggle.setChecked(dingtalkConversation.mConversation.getPermissionObject("allMembersCanCreateMcsConf") != null
                    && dingtalkConversation.mConversation.getPermissionObject("allMembersCanCreateMcsConf").status == 0);
        }

        if (showHistoryToggle != null) {
            PermissionObject permissionObject = dingtalkConversation.mConversation.getPermissionObject("joinGroupLastHundredMsg");
            if (permissionObject == null) {
                showHistoryToggle.setChecked(true);
            } else {
                // A missing history permission means checked, matching setupShowHistory.
                showHistoryToggle.setChecked(dingtalkConversation.mConversation.getPermissionObject("joinGroupLastHundredMsg").status == 1);
            }
        }

    }

    /**
     * Ignores events for any other conversation id, or when either id is missing. Kick-out and
     * disband each show their own blocking message.
     */
    private void handleStatusChange(Conversation conversation) {
        if (conversation == null || this.conversation == null || conversation.conversationId() == null || !conversation.conversationId().equals(this.conversation.conversationId())) {
            return;
        }

        if (conversation.status() == Conversation.ConversationStatus.KICKOUT) {
            showStatusDialog(R.string.conversation_kickoff);
        } else if (conversation.status() == Conversation.ConversationStatus.DISBAND) {
            showStatusDialog(R.string.conversation_disband_warning);
        }
    }

    /**
     * Uses the member picker's action with a different identify tag. Other listeners learn of the
     * transfer, and this class's receiver skips it.
     */
    private void sendTransferSuccessBroadcast() {
        Intent intent = new Intent("com.workapp.choose.people.from.group.member");
        intent.putExtra("activity_identify", "activity_identify_transfer_success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The dialog cannot be canceled or dismissed by touch. Its only button removes the local
     * conversation and opens the home page.
     */
    private void showStatusDialog(int resId) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(R.string.tip)
                .setMessage(resId)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                            dingtalkConversation.mConversation.remove();
                        }
                        MainModuleInterface.getInterfaceImpl().nav2HomePage(ModularConversationOwnerManagerActivity.this, null);
                    }
                });
        builder.show().setCanceledOnTouchOutside(false);
    }

    // Remote config switch "im_fix_me_is_master", on by default
    private static boolean isFixMeMasterEnabled() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return false;
        }
        return configService.getBoolean("im_fix_me_is_master", true);
    }

    /**
     * Presenter callbacks for settings that are not on this screen have empty bodies from here
     * down to showSearchableState.
     */
    @Override
    public void setAtAllChecked(boolean checked) {

    }

    @Override
    public void setUpgradeEnabled(boolean enabled) {

    }

    @Override
    public void setRetailConversation(boolean isRetail) {

    }

    @Override
    public void setBillSwitchChecked(boolean isAuthorized) {
    }

    @Override
    public void setSyncFilesChecked(boolean checked) {
    }

    @Override
    public void showSearchableState(boolean enabled, boolean checked) {
    }

    /**
     * Gives the presenter this activity as its host.
     */
    @Override
    public Activity getActivity3() {
        return this;
    }

    @Override
    public void showGroupIdState(boolean enable, boolean isOpen, final long groupId) {
        // The row appears only when the presenter enables it, sharing is allowed, the role passes
        // canAccess and the feature flag is on. Every other case hides it.
        if (enable && canShowShareOption() && canAccess(true)) {
            if (featureFlags.groupSearchableEnabled) {
                groupSearchableLayout.setVisibility(View.VISIBLE);
                groupIdSearchableToggle.setEnabled(true);
                groupIdSearchableToggle.setChecked(isOpen);
            } else {
                groupSearchableLayout.setVisibility(View.GONE);
            }
        } else {
            groupSearchableLayout.setVisibility(View.GONE);
        }
        // Example: isOpen is false and groupId is 12345, so showGroupIdValue receives 0; an open
        // group passes its id.
        showGroupIdValue(isOpen ? groupId : 0);
    }

    /**
     * Receives the group id to show, or 0 when searching is off.
     */
    @Override
    public void showGroupIdValue(long value) {

    }

    /**
     * Sharing is refused for a missing conversation or a special conversation.
     */
    private boolean canShowShareOption() {
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            return false;
        }

        if (ConversationUtils2.isSpecialConversation(dingtalkConversation.mConversation)) {
            return false;
        }

        // 行业群组在该功能开关开启时不可分享
        if (ConversationUtils2.isIndustryGroup(dingtalkConversation.mConversation)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_industry_setting_show_share")) {
            return false;
        }

        return true;
    }

    /**
     * Offers the text as a list dialog. Item 0 forwards it as plain text through the message
     * forward page, item 1 copies it with a success message, and the dialog closes after any
     * choice.
     */
    @Override
    public void showGroupIdShare(final String text) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(text);
        builder.setItems(R.array.group_id_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Intent.EXTRA_TEXT, text);
                    IMInterface.getInterfaceImpl().nav2MsgForwardPage(ModularConversationOwnerManagerActivity.this, bundle, Intent.ACTION_SEND, "text/plain");
                } else if (which == 1) {
                    ClipboardUtils.copyText(ModularConversationOwnerManagerActivity.this, text, getString(R.string.chat_copy_is_success));
                }
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * Page name reported to tracking.
     */
    @Override
    public String getPageName() {
        return "Chat_DetailSet_GroupManage";
    }

    /**
     * Fixed page identifier reported to tracking.
     */
    @Override
    public String getPageSpmCnt() {
        return "a2o5v.12293378";
    }

    /**
     * Shared by the group-id and searchable change events. For a matching id, it syncs the local
     * copy, gives the presenter the new object and recomputes the group-id display.
     */
    private void onConversationUpdated(Conversation c) {
        if (c != null && dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.conversationId() != null
                && dingtalkConversation.mConversation.conversationId().equals(c.conversationId())) {
            dingtalkConversation.mConversation.sync();
            presenter.setConversation(c);
            presenter.updateGroupIdDisplay(roleType);
        }
    }
}
