/*
 * Hosts the group-management settings page for one chat conversation, opened with a serialized
 * Conversation and an optional role value in the intent. onCreate reads the extras and closes the
 * page when the caller may not be here. bindViews then looks up the rows and hides the ones the
 * role cannot use, and refreshAll fills every toggle from the conversation's current state and
 * attaches click listeners. Those listeners write permissions, extensions or flags, either
 * directly or through two presenters that answer through the ConversationSettingView and toolbar
 * View callbacks. A ConversationChangeListener and a local BroadcastReceiver keep the page in step
 * with later owner, permission, extension and status changes until onDestroy removes both.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.activities.groupmanager.ModularBanWordsActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.models.GroupRingObject;
import com.alibaba.android.dingtalkim.plugin.extension.IChatSettingPlugin;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.permission.PermissionObject;
import com.alibaba.wukong.im.permission.PermissionStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.UserProfileManager;
import taurus.FeatureSwitch;
import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.ClipboardUtils;
import taurus.CallbackProxy;
import taurus.SmartGroupConfig;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.ResourceIds.IdRes;
import taurus.ResourceIds.LayoutIds;
import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.ArrayIds;
import taurus.ConversationFilter;
import taurus.PayGroupEntry;
import taurus.SceneSettings;
import taurus.ToolbarSettingContract;
import taurus.ToolbarSettingPresenter;
import taurus.ToolbarHelper;
import taurus.ConversationUtils2;
import taurus.ConversationPermissions;
import taurus.GroupBillUtils;
import taurus.ChatHost;
import taurus.ServiceHub;
import taurus.ChatSettingChecker;
import taurus.ConversationSettingContract;
import taurus.ConversationSettingPresenterImpl;
import taurus.GroupRingManager;
import taurus.ActionReporter;
import taurus.ReplyTracker;
import taurus.ImGrayConfig;
import taurus.AnnouncementEditor;
import taurus.Logger3;
import taurus.ResourceUtils;

public class ConversationOwnerManagerActivity extends IMBaseActivity implements ToolbarSettingContract.View2, ChatHost, ConversationSettingContract.ConversationSettingView {
    /**
     * "Only owner can modify" switch. Its checked state is the value updateOnlyOwnerModifiable
     * writes, and it can be forced on when adding friends is forbidden.
     */
    private ToggleButton ownerModifyToggle;
    private TextView ownerModifyTips;
    /**
     * Shortcut-bar controls. The row is shown only when the loaded SceneSettings switch is on, and
     * the manage entry only when the status is on and a settings URL exists.
     */
    private ToggleButton shortcutBarToggle;
    private View shortcutBarRow;
    private TextView shortcutBarHint;
    private View shortcutBarManage;

    /**
     * Conversation read from the intent; it is assigned only in readIntentExtras. Permission
     * reads, presenter construction and extension lookups go through this instance.
     */
    private Conversation conversation;
    /**
     * Display wrapper whose mConversation receives most writes. onAuthorityChanged and
     * onBanWordsChanged replace it, so afterwards it may hold a different instance than the
     * conversation field.
     */
    private DingtalkConversation conversationObject;

    /**
     * Loads and updates toolbar (shortcut bar) settings; results return through showToolbarSetting
     * and onToolbarStatusUpdated.
     */
    private ToolbarSettingContract.Presenter settingPresenter;
    private ConversationSettingContract.ConversationSettingPresenter conversationPresenter;
    /**
     * Lets chat-setting plugins adjust a manager row after this class has set its visibility; it
     * is called last on each such row so its decision wins.
     */
    private ChatSettingChecker settingPluginHelper;

    private ToggleButton atAllRestrictedToggle;

    // 加入群验证，仅群主可验证
    private RelativeLayout onlyMasterValidateRow;
    /**
     * Checked when the join validation type is ONLY_MASTER; the view is looked up again in
     * initJoinValidation.
     */
    private ToggleButton onlyMasterValidateToggle;
    /**
     * Checked when the "onlyAdminCanSetMsgTop" permission is OPEN; used only when
     * canShowRestrictedOptions holds.
     */
    private ToggleButton topMsgRestrictedToggle;

    /**
     * Checked when the "onlyAdminCanDING" permission is OPEN; onPermissionChange refreshes it.
     */
    private ToggleButton sendDingRestrictedToggle;
    /**
     * Checked when the show-history type is 1; a click writes 1 or 0.
     */
    private ToggleButton showHistoryToggle;
    private TextView descSubTitle;

    /**
     * Entry-type row whose text shows the pay-group price when the group is paid.
     */
    private RelativeLayout enterGroupTypeRow;
    private TextView enterGroupTypeText;

    // 搜索群id
    private RelativeLayout groupSearchableRow;
    /**
     * Searchable switch; its row visibility is decided in showGroupIdState, not in bindViews.
     */
    private ToggleButton groupSearchableToggle;
    private TextView groupSearchableTips;

    private TextView liveTips;

    /**
     * Member permission switches for conference, calendar, email and wiki; each pairs with a tips
     * TextView whose text follows the checked state.
     */
    private ToggleButton groupCalendarToggle;
    private ToggleButton groupEmailToggle;
    private ToggleButton groupConfToggle;
    private View groupConfRow;
    private TextView groupConfTips;
    private View groupCalendarRow;
    private TextView groupCalendarTips;
    private View groupEmailRow;
    private TextView groupEmailTips;
    private View groupBaikeRow;
    private TextView groupBaikeTips;
    private ToggleButton groupBaikeToggle;
    private ToggleButton liveToggle;

    /**
     * Owner flag, set from the owner id in readIntentExtras and changed by owner transfer and
     * onGroupOwnerChange. refreshOwnership uses it together with roleType to decide whether the
     * page stays open.
     */
    private boolean isOwner = false;
    /**
     * Defaults to ADMIN and becomes MASTER for the owner or the intent's role value otherwise;
     * nothing in this class changes it after readIntentExtras.
     */
    private Member.RoleType roleType = Member.RoleType.ADMIN;

    private TextView disbandText;
    private View disbandDivider;
    /**
     * Progress dialog used only by the disband flow; showProgressDialog replaces any earlier
     * instance.
     */
    private DDProgressDialog loadingDialog;

    private RelativeLayout groupAdminRow;
    private TextView groupRingName;
    /**
     * Ring id shown in the ring row, taken from the "groupRingId" extension and updated by
     * ring-change broadcasts. It is handed to the ring settings page on click.
     */
    private String groupRingId;

    private ToggleButton billToggle;
    private TextView billTips;

    /**
     * Last non-null SceneSettings from the presenter; hasShareUrl reads it to decide whether the
     * manage entry shows.
     */
    private SceneSettings chatSettingInfo;
    private ToggleButton forbiddenAddFriendToggle;
    private ToggleButton forbiddenPrivateChatToggle;
    private RelativeLayout banWordsRow;
    private RelativeLayout transmitRow;

    /**
     * Cache for isStrictOrgMode. strictOrgChecked marks that strictOrgEnabled holds a computed
     * value.
     */
    private boolean strictOrgChecked;
    private boolean strictOrgEnabled;
    private ToggleButton syncFileToggle;
    private View syncFileRow;
    private TextView syncFileDetail;

    /**
     * Receives two local broadcasts. A member-picker result tagged for transfer starts the owner
     * transfer, and a ring change updates the ring row.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // sendTransferSuccessBroadcast uses this same action with a different identify value,
            // so the identify check below keeps this receiver from reacting to its own success
            // broadcast.
            if ("com.workapp.choose.people.from.group.member".equals(intent.getAction())) {
                String identify = intent.getStringExtra("activity_identify");
                if ("ACTIVITY_IDENTIFY_TRANSMIT".equals(identify)) {
                    List<UserIdentityObject> selectedMembers = intent.getParcelableArrayListExtra("choose_user_identities");
                    if (selectedMembers != null && selectedMembers.size() > 0) {
                        // The picker is opened with a count limit of 1, so only the first selected
                        // uid is used as the new owner; an empty or null list does nothing.
                        final long ownerUid = selectedMembers.get(0).uid;
                        if (conversationObject != null && conversationObject.mConversation != null) {
                            showLoadingDialog();
                            // The transfer runs in two steps. A system message is built
                            // asynchronously first, and updateOwner is called only with the built
                            // message, so no owner change is sent when building fails.
                            long groupTag = ConversationUtils2.getOwnerId(conversation);
                            // 确认转让提醒直接构造
                            ConversationTools.getInstance().buildSystemMessageAsync(conversation.conversationId(), groupTag, UserProfileManager.getInstance().getUserId(), null, ConversationTools.BuildPurpose.transmitConversation,
                                    new Callback<Message>() {
                                        @Override
                                        public void onSuccess(final Message message) {
                                            // The callback passes through the event-butler
                                            // artifact's newCallback together with this activity
                                            // before it reaches updateOwner.
                                            conversationObject.mConversation.updateOwner(ownerUid, message,
                                                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                                            .newCallback(new Callback<Void>() {
                                                                @Override
                                                                public void onProgress(Void data, int progress) {
                                                                }

                                                                @Override
                                                                public void onSuccess(Void data) {
                                                                    ActivityUtils.showToast(AltStringIds.conversation_transmit_success);
                                                                    dismissLoadingDialog();

                                                                    // On success the current user is no longer the
                                                                    // owner. The owner_id entry in local extras is
                                                                    // rewritten with the new uid so local reads match
                                                                    // before any server sync; a null extras map is
                                                                    // replaced by a new one.
                                                                    isOwner = false;
                                                                    Map<String, String> map = conversationObject.mConversation.localExtras();
                                                                    if (map == null) {
                                                                        map = new HashMap<>();
                                                                    }
                                                                    map.put("owner_id", String.valueOf(ownerUid));
                                                                    conversationObject.mConversation.updateLocalExtras(map);

                                                                    // Other screens learn of the transfer through the
                                                                    // broadcast. refreshOwnership then closes this page
                                                                    // unless roleType is ADMIN: an owner who opened it
                                                                    // has roleType MASTER, so isOwner=false and
                                                                    // MASTER≠ADMIN lead to finish().
                                                                    sendTransferSuccessBroadcast();
                                                                    refreshOwnership();
                                                                }

                                                                @Override
                                                                public void onException(String code, String reason) {
                                                                    // Failure leaves isOwner and the extras untouched;
                                                                    // only a toast is shown and the loading dialog
                                                                    // closed.
                                                                    ActivityUtils.showToast(AltStringIds.conversation_transmit_error);
                                                                    dismissLoadingDialog();
                                                                }
                                                            },
                                                            Callback.class, ConversationOwnerManagerActivity.this));
                                        }

                                        @Override
                                        public void onException(String code, String reason) {
                                            // Message build failure only records a trace and
                                            // dismisses the dialog; no toast is shown and no owner
                                            // update is attempted.
                                            dismissLoadingDialog();
                                            TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"OwnerManager buildSystemMessageAsync s:", code, " s1:", reason}));
                                        }

                                        @Override
                                        public void onProgress(Message message, int progress) {
                                        }
                                    });
                        }
                    }
                }
            } else if ("action_group_ring_change".equals(intent.getAction())) {
                // The new ring id may be empty; refreshGroupRing then shows the default ring
                // title.
                final String ringId = intent.getStringExtra("intent_key_group_ring_id");
                refreshGroupRing(ringId);
            }
        }
    };

    /**
     * The layout must be set before bindViews runs its findViewById calls. readIntentExtras must
     * run before the access check, and every refresh method expects conversation and
     * conversationObject to be non-null, which the two early finish() calls guarantee.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_conversation_owner_manager);

        if (mActionBar != null) {
            mActionBar.setTitle(this.getString(AltStringIds.dt_conversation_manager_setting_title));
        }

        this.readIntentExtras();
        // readIntentExtras sets MASTER itself only for the owner, so this second test only catches
        // an intent role value that maps to MASTER while the current uid is not the owner id.
        if (conversation == null || (roleType == Member.RoleType.MASTER && conversation.getOwnerId() != AppContext2.getInstance().getAppDelegate().getUid())) {
            finish();
            return;
        }

        // A conversation that cannot be cast for display also closes the page, before any view or
        // presenter is created.
        this.conversationObject = DingtalkConversation.castToDisplay(this.conversation, false);
        if (conversationObject == null) {
            finish();
            return;
        }

        // The helper and both presenters are created before bindViews and refreshAll, because
        // refreshAll calls them (for example loadSettings and initSearchable).
        this.settingPluginHelper = new ChatSettingChecker(this);
        this.conversationPresenter = new ConversationSettingPresenterImpl(this.conversation, this);
        this.settingPresenter = new ToolbarSettingPresenter(this);
        this.bindViews();
        this.refreshAll();
        // The change listener is registered only after the initial refresh, and onDestroy removes
        // it along with the receiver.
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationListener);
        registerBroadcasts();
    }

    @Override
    public Map<String, String> getPageArgs() {
        // Page arguments attached to click tracking, such as the ring row click and the disband
        // click.
        return ReplyTracker.buildPageArgs(this.conversation);
    }

    /**
     * Role resolution example: if the owner id equals the app's uid, isOwner=true and
     * roleType=MASTER whatever the extra says. Otherwise the "intent_key_role_type" int,
     * defaulting to 0, is mapped through Member.RoleType.fromValue. A null conversation leaves
     * both defaults (false, ADMIN).
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.conversation = ((Conversation) intent.getSerializableExtra("conversation"));
        if (this.conversation != null) {
            this.isOwner = this.conversation.getOwnerId() == AppContext2.getInstance().getAppDelegate().getUid();
            if (isOwner) {
                roleType = Member.RoleType.MASTER;
            } else {
                roleType = Member.RoleType.fromValue(intent.getIntExtra("intent_key_role_type", 0));
            }
        }
    }

    /**
     * Both actions are registered on the local broadcast manager, so only in-process senders reach
     * this receiver.
     */
    private void registerBroadcasts() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        intentFilter.addAction("action_group_ring_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Delegates the role check to ConversationPermissions with the current roleType; needAdmin is
     * passed through unchanged.
     */
    private boolean hasPermission(boolean needAdmin) {
        return ConversationPermissions.hasPermission(roleType, conversation, needAdmin);
    }

    /**
     * A null row is ignored. Otherwise the row is VISIBLE or GONE by the permission check, so an
     * earlier visibility is always overwritten.
     */
    private void setRowVisible(View row, boolean needAdmin) {
        if (row == null) {
            return;
        }
        if (hasPermission(needAdmin)) {
            row.setVisibility(View.VISIBLE);
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Missing data hides the row regardless of role; only with valid data does the permission
     * check decide.
     */
    private void updateRowVisibility(View row, boolean needAdmin, boolean hasValidData) {
        if (row == null) {
            return;
        }
        if (!hasValidData) {
            row.setVisibility(View.GONE);
            return;
        }
        setRowVisible(row, needAdmin);
    }

    /**
     * Looks up the views and sets their first visibility from the role. Each row passed to
     * setRowVisible uses needAdmin=true except the transmit and disband rows, which pass false.
     * Rows not touched here keep the layout's own visibility until a later init method decides.
     */
    private void bindViews() {
        shortcutBarToggle = (ToggleButton) findViewById(IdRes.grp_chat_app_toggle);
        shortcutBarRow = findViewById(IdRes.rl_grp_chat_app);
        shortcutBarHint = (TextView) findViewById(IdRes.tv_grp_chat_app_hint);
        shortcutBarManage = findViewById(IdRes.grp_chat_app_mgr);
        setRowVisible(findViewById(IdRes.rl_enterprise_modify), true);
        ownerModifyToggle = (ToggleButton) findViewById(IdRes.conversation_setting_owner_modify_toggle);
        ownerModifyTips = (TextView) findViewById(IdRes.conversation_setting_owner_modify_tips);

        setRowVisible(findViewById(IdRes.rl_at_all_restricted_admin), true);
        atAllRestrictedToggle = (ToggleButton) findViewById(IdRes.conversation_at_all_restricted_admin_toggle);

        // The top-message row needs both canShowRestrictedOptions and the permission check. The
        // DING row passes true for data, so only the permission decides.
        boolean isRestrictedMode = canShowRestrictedOptions();
        updateRowVisibility(findViewById(IdRes.rl_top_msg_restricted_admin), true, isRestrictedMode);
        topMsgRestrictedToggle = (ToggleButton) findViewById(IdRes.conversation_top_msg_restricted_admin_toggle);
        updateRowVisibility(findViewById(IdRes.rl_send_ding_restricted_admin), true, true);
        sendDingRestrictedToggle = (ToggleButton) findViewById(IdRes.conversation_send_ding_restricted_admin_toggle);

        enterGroupTypeRow = (RelativeLayout) findViewById(IdRes.rl_enter_group_type);
        enterGroupTypeText = (TextView) findViewById(IdRes.tv_enter_group_type);

        onlyMasterValidateRow = (RelativeLayout) findViewById(IdRes.rl_only_master_validate);
        onlyMasterValidateToggle = (ToggleButton) findViewById(IdRes.conversation_setting_only_master_validate_toggle);
        setRowVisible(onlyMasterValidateRow, true);
        setRowVisible(findViewById(IdRes.rl_show_hirstory), true);
        showHistoryToggle = (ToggleButton) findViewById(IdRes.conversation_show_history_toggle);
        this.groupSearchableRow = (RelativeLayout) findViewById(IdRes.rl_group_searchable);
        groupSearchableTips = (TextView) findViewById(IdRes.conversation_setting_groupid_searchable_tips);
        groupSearchableToggle = (ToggleButton) findViewById(IdRes.conversation_setting_groupid_searchable_toggle);
        // Visibility is applied to the description row before the descRow field is assigned; both
        // refer to the same view id.
        setRowVisible(findViewById(IdRes.conversation_desc), true);
        descRow = findViewById(IdRes.conversation_desc);
        descSubTitle = (TextView) findViewById(IdRes.conversation_desc_sub_title);

        this.syncFileRow = findViewById(IdRes.rl_sync_file_cspace);
        this.syncFileToggle = (ToggleButton) findViewById(IdRes.toggle_sync_file_to_cspace);
        TextView tvSyncFileTip = (TextView) findViewById(IdRes.tv_sync_file_to_cspace_content);
        tvSyncFileTip.setText(ResourceUtils.getString(AltStringIds.dt_im_conversation_sync_file_drive_tip));
        this.syncFileDetail = (TextView) findViewById(IdRes.tv_sync_file_to_cspace_detail);

        banWordsRow = (RelativeLayout) findViewById(IdRes.conversation_setting_ban_words);
        setRowVisible(banWordsRow, true);
        transmitRow = (RelativeLayout) findViewById(IdRes.conversation_setting_transmit);
        setRowVisible(transmitRow, false);
        disbandText = (TextView) findViewById(IdRes.conversation_setting_disban);
        disbandDivider = findViewById(IdRes.divider_disband);
        // The disband row visibility set here is overwritten by refreshDisbandRow during
        // refreshAll.
        setRowVisible(disbandText, false);
        setRowVisible(disbandDivider, false);

        liveTips = (TextView) findViewById(IdRes.conversation_setting_live_tips);
        liveToggle = (ToggleButton) findViewById(IdRes.conversation_setting_live_toggle);
        setRowVisible(findViewById(IdRes.conversation_setting_live), true);

        groupConfRow = findViewById(IdRes.conversation_setting_group_conf);
        groupConfTips = (TextView) findViewById(IdRes.conversation_setting_group_conf_tips);
        groupConfToggle = (ToggleButton) findViewById(IdRes.conversation_setting_group_conf_toggle);

        groupCalendarRow = findViewById(IdRes.conversation_setting_group_calendar);
        groupCalendarTips = (TextView) findViewById(IdRes.conversation_setting_group_calendar_tips);
        groupCalendarToggle = (ToggleButton) findViewById(IdRes.conversation_setting_group_calendar_toggle);

        groupEmailRow = findViewById(IdRes.conversation_setting_group_email);
        groupEmailTips = (TextView) findViewById(IdRes.conversation_setting_group_email_tips);
        groupEmailToggle = (ToggleButton) findViewById(IdRes.conversation_setting_group_email_toggle);

        groupBaikeRow = findViewById(IdRes.conversation_setting_group_baike);
        groupBaikeTips = (TextView) findViewById(IdRes.conversation_setting_group_baike_tips);
        groupBaikeToggle = (ToggleButton) findViewById(IdRes.conversation_setting_group_baike_toggle);

        groupAdminRow = (RelativeLayout) findViewById(IdRes.rl_group_admin);
        // When owner modification is locked, four labels switch to their owner-or-admin wording;
        // the toggles themselves are unchanged.
        if (ConversationPermissions.isOwnerModifyLocked(conversation)) { //严格模式下替换文字
            TextView forbidTV = (TextView) findViewById(IdRes.conversation_setting_owner_modify);
            forbidTV.setText(AltStringIds.dt_conversation_only_owner_admin_modify);

            TextView atAllTV = (TextView) findViewById(IdRes.conversation_at_all_restricted_admin);
            atAllTV.setText(AltStringIds.dt_im_conversation_owner_admin_at_all_title);
            TextView atAllTipTV = (TextView) findViewById(IdRes.tv_at_all_auth_prompt);
            atAllTipTV.setText(AltStringIds.dt_im_conversation_owner_admin_at_all_desc);

            TextView masterValidateTipTV = (TextView) findViewById(IdRes.tv_master_validate_prompt);
            masterValidateTipTV.setText(AltStringIds.dt_im_settings_join_group_settings_summary_v2);
        }

        // groupRingName is assigned only inside this branch. When the ring feature flag is off it
        // stays null, and refreshGroupRing returns before touching it.
        if (ImGrayConfig.isCustomApnSoundEnabled()) {
            RelativeLayout groupRing = (RelativeLayout) findViewById(IdRes.conversation_group_ring);
            groupRingName = (TextView) findViewById(IdRes.tv_group_ring_name);
            groupRing.setVisibility(View.VISIBLE);
            groupRing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTracker.getTracker().uploadClickPropsWithSpmD("set_groupring_click", getPageArgs());

                    // The ring settings page receives the current groupRingId and the conversation
                    // through the intent rewriter, read at click time rather than at bind time.
                    UserTracker.navigator(ConversationOwnerManagerActivity.this)
                            .to("https://qr.app.example/conversation/group_ring_settings.html", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("intent_key_group_ring_id", groupRingId);
                                    intent.putExtra("conversation",
                                            ConversationOwnerManagerActivity.this.conversation);
                                    return intent;
                                }
                            });
                }
            });
        }
        View billItem = findViewById(IdRes.conversation_setting_bill);
        this.billTips = (TextView) findViewById(IdRes.conversation_setting_bill_tips);
        this.billToggle = (ToggleButton) findViewById(IdRes.conversation_setting_bill_toggle);

        // The bill row shows only when the gray flag, admin permission and the smart-group switch
        // (default true) all hold.
        if (ImGrayConfig.isGroupBillEnabled() && hasPermission(true)
                && SmartGroupConfig.getBoolean(AltStringIds.is_group_owner_bill, true)) {
            billItem.setVisibility(View.VISIBLE);
        } else {
            billItem.setVisibility(View.GONE);
        }
    }

    /**
     * Description row, assigned in bindViews and given its click listener in initDesc.
     */
    private View descRow;

    /**
     * Fills every section in a fixed order. initOwnerModify runs before initForbiddenAddFriend,
     * because the latter can call updateOnlyOwnerModifiable, which reads and writes
     * ownerModifyToggle's state. Sections backed by network or presenter calls (toolbar, price,
     * wiki, ring, searchable) finish asynchronously after this returns.
     */
    private void refreshAll() {
        this.loadSettings();
        this.initOwnerModify();
        this.initAtAllToggle();
        this.initMsgTopToggle();
        this.initDingToggle();
        this.loadGroupPrice();
        this.initJoinValidation();
        this.initShowHistory();
        this.initSearchable();
        this.initDesc();
        this.initSyncFile();
        this.initAnchorRow();
        this.initBanWordsRow();
        this.initTransmitRow();
        this.refreshDisbandRow();
        this.initLiveToggle();
        this.initPermissionToggles();
        this.initGroupAdminRow();
        // onCreate has already returned early when conversation is null, so here the ring id comes
        // from the "groupRingId" extension.
        groupRingId = conversation != null ? conversation.extension("groupRingId") : "";
        refreshGroupRing(groupRingId);
        refreshBill();
        initForbiddenAddFriend();
    }

    /**
     * The plugin helper adjusts the entry-type row first. For a paid group the cached "groupPrice"
     * local extra is shown at once; the price is then fetched, formatted, shown and written back
     * to local extras, so the next opening starts with the latest value.
     */
    private void loadGroupPrice() {
        settingPluginHelper.applyManagerSetting(IChatSettingPlugin.ManagerSettingItem.GroupEnterType, enterGroupTypeRow);
        if (ConversationUtils2.isPayGroup(conversation)) {
            showGroupPrice(conversation.localExtras("groupPrice"));
            DataCallback2<PayGroupEntry> callback = new DataCallback2<PayGroupEntry>() {
                @Override
                public void onDataReceived(PayGroupEntry payGroupEntry) {
                    handleEntry(payGroupEntry);
                }

                @Override
                public void onException(String code, String reason) {
                    // A failed fetch is only logged, and the cached price or the plain pay text
                    // stays on screen.
                    Logger3.logError("ConversationOwnerManagerActivity", new String[]{"getEntryGroupMode exception, code:", code, ", reason:", reason});
                }

                @Override
                public void onProgress(PayGroupEntry payGroupEntry, int progress) {
                }

                private void handleEntry(PayGroupEntry entry) {
                    // A null entry leaves the displayed text and the cache unchanged.
                    if (entry == null) {
                        return;
                    }
                    String price = PayGroupEntry.formatPrice(entry.getPrice());
                    showGroupPrice(price);
                    conversation.updateLocalExtras("groupPrice", price);
                }
            };

            ServiceHub.getInstance().getCallService().getEntryGroupMode2(conversation.conversationId(), CallbackProxy.wrap(callback, DataCallback2.class, this));
        }
    }

    /**
     * An empty or null price shows the plain pay-to-join text. Otherwise the price string is
     * inserted into the format resource's placeholder.
     */
    private void showGroupPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            enterGroupTypeText.setText(ResourceUtils.getString(AltStringIds.dt_im_pay_into_group));
        } else {
            enterGroupTypeText.setText(String.format(ResourceUtils.getString(AltStringIds.dt_im_pay_into_group_with_price), price));
        }
    }

    /**
     * The tips text is the opposite-state string: an enabled live feature shows the "disabled"
     * tips, which describe what turning it off does. A click writes the new state through
     * updateLiveEnabled.
     */
    private void initLiveToggle() {
        boolean enabled = LiveInterface.getInterfaceImpl().isLiveEnabled(conversation);
        this.liveTips.setText(enabled ? AltStringIds.dt_lv_conversation_live_disabled_tips : AltStringIds.dt_lv_conversation_live_enabled_tips);
        this.liveToggle.setChecked(enabled);
        liveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLiveEnabled(true);
            }
        });
    }

    private void initPermissionToggles() {
        // 群会议
        setRowVisible(groupConfRow, true);
        // The calendar and email rows are only made visible when their flags allow; when a flag is
        // off the row keeps the layout's visibility. Email also needs
        // ConversationUtils2.isEmailSupported.
        if (ImGrayConfig.isManageGroupCalendarEnabled()) {
            setRowVisible(groupCalendarRow, true);
        }
        if (ImGrayConfig.isManageGroupMailEnabled() && ConversationUtils2.isEmailSupported(conversation)) {
            setRowVisible(groupEmailRow, true);
        }
        // The wiki row's visibility depends on an async query. refreshBaikePermission acts only
        // when that row is VISIBLE, so it is called from the callback right after
        // updateRowVisibility rather than with the other refresh calls below.
        if (ImGrayConfig.isGroupManageBaikeEnabled()) {
            DataCallback2<Boolean> callback = new DataCallback2<Boolean>() {
                @Override
                public void onDataReceived(Boolean data) {
                    onBaikeResult(data);
                }

                @Override
                public void onException(String code, String reason) {
                }

                @Override
                public void onProgress(Boolean data, int progress) {
                }

                private void onBaikeResult(Boolean isEnabled) {
                    // A null or false result hides the wiki row; true lets the admin permission
                    // check decide.
                    updateRowVisibility(groupBaikeRow, true, isEnabled);
                    refreshBaikePermission(conversation);
                }
            };

            ConversationFilter.queryBaikeEnabled(conversation, UserTracker.getCallbackFactory().newCallback(callback, DataCallback2.class, this));
        }
        refreshGroupConfPermission(conversation);
        refreshCalendarPermission(conversation);
        refreshEmailPermission(conversation);
        groupConfToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already flipped the toggle, so checked is the new wanted state and
                // is sent as OPEN or CLOSE. Success changes nothing on screen; on failure the
                // toggle and tips return to the old state, e.g. checked=true fails → unchecked
                // with closed-state tips.
                final boolean checked = groupConfToggle.isChecked();
                int value = checked ? PermissionStatus.STATUS_OPEN.typeValue() : PermissionStatus.STATUS_CLOSE.typeValue();
                if (conversation != null) {
                    TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new Object[]{"updatePermission [GroupConf]:", Integer.valueOf(value)}));
                    conversation.updatePermission(
                            new PermissionObject("allMembersCanCreateMcsConf", value),
                            new Callback<Void>() {
                                @Override
                                public void onProgress(Void data, int progress) {
                                }

                                @Override
                                public void onSuccess(Void data) {
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new String[]{"updatePermission [GroupConf] failed:", code, ", ", reason}));
                                    ActivityUtils.showToast(AltStringIds.dt_operation_failed_try_later);
                                    // 操作失败回退
                                    groupConfToggle.setChecked(!checked);
                                    setGroupConfDesc(!checked);
                                }
                            });
                }
            }
        });
        groupCalendarToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same optimistic pattern as the conference switch, using the
                // "allMembersCanCreateCalendar" permission.
                final boolean checked = groupCalendarToggle.isChecked();
                int value = checked ? PermissionStatus.STATUS_OPEN.typeValue() : PermissionStatus.STATUS_CLOSE.typeValue();
                if (conversation != null) {
                    TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new Object[]{"updatePermission [GroupCalendar]:", Integer.valueOf(value)}));
                    conversation.updatePermission(
                            new PermissionObject("allMembersCanCreateCalendar", value),
                            new Callback<Void>() {
                                @Override
                                public void onProgress(Void data, int progress) {
                                }

                                @Override
                                public void onSuccess(Void data) {
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new String[]{"updatePermission [GroupCalendar] failed:", code, ", ", reason}));
                                    ActivityUtils.showToast(AltStringIds.dt_operation_failed_try_later);
                                    // 操作失败回退
                                    groupCalendarToggle.setChecked(!checked);
                                    setCalendarDesc(!checked);
                                }
                            });
                }
            }
        });
        groupEmailToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean checked = groupEmailToggle.isChecked();
                // The stored key is a disabled flag, so the mapping is inverted: checked sends
                // STATUS_CLOSE and unchecked sends STATUS_OPEN to "groupEmailDisabled".
                // refreshEmailPermission reads it back the same way, so a CLOSE value shows the
                // toggle checked.
                int value = checked ? PermissionStatus.STATUS_CLOSE.typeValue() : PermissionStatus.STATUS_OPEN.typeValue();
                if (conversation != null) {
                    TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new Object[]{"updatePermission [GroupEmailDisabled]:", Integer.valueOf(value)}));
                    conversation.updatePermission(
                            new PermissionObject("groupEmailDisabled", value),
                            new Callback<Void>() {
                                @Override
                                public void onProgress(Void data, int progress) {
                                }

                                @Override
                                public void onSuccess(Void data) {
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new String[]{"updatePermission [GroupEmailDisabled] failed:", code, ", ", reason}));
                                    ActivityUtils.showToast(AltStringIds.dt_operation_failed_try_later);
                                    // 操作失败回退
                                    groupEmailToggle.setChecked(!checked);
                                    setEmailDesc(!checked);
                                }
                            });
                }
            }
        });

        groupBaikeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBaikePermission();
            }
        });
    }

    /**
     * Sends the wiki toggle's current state as OPEN or CLOSE on "WikiGroupMessageRegulateSwitch".
     * The click listener calls it, and so does refreshBaikePermission when no permission exists
     * yet; a failure reverts the toggle and tips. Its callback is wrapped by UserTracker's
     * callback factory with this activity.
     */
    private void updateBaikePermission() {
        final boolean checked = groupBaikeToggle.isChecked();
        int value = checked ? PermissionStatus.STATUS_OPEN.typeValue() : PermissionStatus.STATUS_CLOSE.typeValue();
        if (conversation != null) {
            TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new Object[]{"updatePermission [GroupBaikeEnable]:", Integer.valueOf(value)}));
            conversation.updatePermission(
                    new PermissionObject("WikiGroupMessageRegulateSwitch", value),
                    UserTracker.getCallbackFactory().newCallback(new Callback<Void>() {
                        @Override
                        public void onProgress(Void data, int progress) {
                        }

                        @Override
                        public void onSuccess(Void data) {
                        }

                        @Override
                        public void onException(String code, String reason) {
                            TraceUtil.recordTrace("im", "ConversationOwnerManagerActivity", StringUtils3.join(new String[]{"updatePermission [GroupBaikeEnable] failed:", code, ", ", reason}));
                            ActivityUtils.showToast(AltStringIds.dt_operation_failed_try_later);
                            // 操作失败回退
                            groupBaikeToggle.setChecked(!checked);
                            setBaikeDesc(!checked);
                        }
                    }, Callback.class, this));
        }
    }

    /**
     * Skipped when the calendar flag is off. A missing permission object counts as closed, so the
     * toggle starts unchecked.
     */
    private void refreshCalendarPermission(Conversation conversation) {
        if (!ImGrayConfig.isManageGroupCalendarEnabled()) {
            return;
        }
        if (conversation != null && groupCalendarToggle != null) {
            PermissionObject permissionObject = conversation.getPermissionObject("allMembersCanCreateCalendar");
            boolean isOpen = permissionObject != null && permissionObject.status == PermissionStatus.STATUS_OPEN.typeValue();
            groupCalendarToggle.setChecked(isOpen);
            setCalendarDesc(isOpen);
        }
    }

    /**
     * Open shows the create-calendar description, closed shows the "open" variant of it.
     */
    private void setCalendarDesc(boolean isOpen) {
        if (groupCalendarTips == null) {
            return;
        }
        if (isOpen) {
            groupCalendarTips.setText(AltStringIds.dt_group_manager_create_calendar_desc);
        } else {
            groupCalendarTips.setText(AltStringIds.dt_group_manager_create_calendar_desc_open);
        }
    }

    /**
     * Inverted mapping for the disabled flag: isOpen=true (email disabled) leaves the toggle
     * unchecked. A missing permission gives isOpen=false, so the toggle is checked.
     */
    private void refreshEmailPermission(Conversation conversation) {
        if (!ImGrayConfig.isManageGroupMailEnabled()) {
            return;
        }
        if (conversation != null && groupEmailToggle != null) {
            PermissionObject permissionObject = conversation.getPermissionObject("groupEmailDisabled");
            boolean isOpen = permissionObject != null && permissionObject.status == PermissionStatus.STATUS_OPEN.typeValue();
            groupEmailToggle.setChecked(!isOpen);
            setEmailDesc(!isOpen);
        }
    }

    /**
     * Acts only while the wiki row is visible. With no stored permission the toggle is set checked
     * and that OPEN value is written at once, so the first refresh stores a default. Later
     * refreshes just mirror the stored status.
     */
    private void refreshBaikePermission(Conversation conversation) {
        if (!ImGrayConfig.isGroupManageBaikeEnabled()) {
            return;
        }
        if (conversation != null && groupBaikeToggle != null && groupBaikeRow != null &&
                groupBaikeRow.getVisibility() == View.VISIBLE) {
            PermissionObject permissionObject = conversation.getPermissionObject("WikiGroupMessageRegulateSwitch");
            if (permissionObject == null) {
                groupBaikeToggle.setChecked(true);
                setBaikeDesc(true);
                updateBaikePermission();
            } else {
                boolean isOpen = permissionObject.status == PermissionStatus.STATUS_OPEN.typeValue();
                groupBaikeToggle.setChecked(isOpen);
                setBaikeDesc(isOpen);
            }
        }
    }

    private void setBaikeDesc(boolean isOpen) {
        if (groupBaikeTips == null) {
            return;
        }
        if (isOpen) {
            groupBaikeTips.setText(AltStringIds.dt_group_manager_org_wiki_open);
        } else {
            groupBaikeTips.setText(AltStringIds.dt_group_manager_org_wiki_off);
        }
    }

    /**
     * The tips follow the toggle's checked state: checked shows the email-off text and unchecked
     * the email-open text.
     */
    private void setEmailDesc(boolean isOpen) {
        if (groupEmailTips == null) {
            return;
        }
        if (isOpen) {
            groupEmailTips.setText(AltStringIds.dt_group_manager_email_group_off);
        } else {
            groupEmailTips.setText(AltStringIds.dt_group_manager_email_group_open);
        }
    }

    /**
     * Unlike calendar, a missing conference permission counts as open, so the toggle starts
     * checked.
     */
    private void refreshGroupConfPermission(Conversation conversation) {
        if (conversation != null && groupConfToggle != null) {
            PermissionObject permissionObject = conversation.getPermissionObject("allMembersCanCreateMcsConf");
            boolean isOpen = permissionObject == null || permissionObject.status == PermissionStatus.STATUS_OPEN.typeValue();
            groupConfToggle.setChecked(isOpen);
            setGroupConfDesc(isOpen);
        }
    }

    /**
     * The tips describe the opposite action: open shows the close-permission tips and closed shows
     * the open-permission tips.
     */
    private void setGroupConfDesc(boolean isOpen) {
        if (groupConfTips == null) {
            return;
        }
        if (isOpen) {
            groupConfTips.setText(AltStringIds.dt_close_group_conf_permission_tips);
        } else {
            groupConfTips.setText(AltStringIds.dt_open_group_conf_permission_tips);
        }
    }

    /**
     * The admin row is only handled under the owner-modify lock and with admin permission;
     * otherwise it keeps its layout visibility and gets no listener. The admin page receives the
     * role's type value and the conversation.
     */
    private void initGroupAdminRow() {
        if (!ConversationPermissions.isOwnerModifyLocked(conversation)) {
            return;
        }
        if (hasPermission(true)) {
            groupAdminRow.setVisibility(View.VISIBLE);
            groupAdminRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTracker.navigator(ConversationOwnerManagerActivity.this)
                            .to("https://qr.app.example/conversation/group_admin_internal.html", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("intent_key_role_type", roleType.typeValue());
                                    intent.putExtra("conversation", conversation);
                                    return intent;
                                }
                            });
                }
            });
        }
    }

    /**
     * The id is stored before any lookup so the ring settings page always gets the latest id. An
     * empty id shows the default title with no lookup. Otherwise the ring is loaded and its JSON
     * name resolved to the locale; a failure only leaves a trace, and an empty resolved name keeps
     * the old text.
     */
    private void refreshGroupRing(final String ringId) {
        if (!ImGrayConfig.isCustomApnSoundEnabled()) {
            return;
        }
        groupRingId = ringId;
        if (TextUtils.isEmpty(ringId)) {
            if (groupRingName != null) {
                groupRingName.setText(ConversationOwnerManagerActivity.this.getString(AltStringIds.dt_im_group_sound_default_option_title));
            }
            return;
        }

        DataCallback2<GroupRingObject> callback = new DataCallback2<GroupRingObject>() {
            @Override
            public void onDataReceived(GroupRingObject groupRingObject) {
                onRingLoaded(groupRingObject);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"owner getRingById fail s:", code, " s1:", reason, " ringId:", ringId}));
            }

            @Override
            public void onProgress(GroupRingObject groupRingObject, int progress) {
            }

            private void onRingLoaded(GroupRingObject ring) {
                if (ring != null) {
                    String ringName = ContactInterface.getInterfaceImpl().getLocaleNameByJson(ring.ringName);
                    if (!TextUtils.isEmpty(ringName) && groupRingName != null) {
                        groupRingName.setText(ringName);
                    }
                }
            }
        };

        GroupRingManager.getInstance().getRingById(ringId, UserTracker.getCallbackFactory().newCallback(callback, DataCallback2.class, this));
    }

    /**
     * The toggle is checked when GroupBillUtils reports the bill as not authorized, and the tips
     * use the same mapping. On click the value is computed again from the conversation, not from
     * the toggle, and the presenter receives the authorized state GroupBillUtils reports at that
     * moment. The presenter's result comes back through setBillSwitchChecked.
     */
    private void refreshBill() {
        if (conversationObject == null) {
            return;
        }
        boolean isAuthorized = !GroupBillUtils.isGroupBillAuthorized(conversationObject.mConversation);
        this.billTips.setText(isAuthorized ? AltStringIds.dt_pay_conversation_groupbill_disabled_tips : AltStringIds.dt_pay_conversation_groupbill_enabled_tips);
        this.billToggle.setChecked(isAuthorized);
        this.billToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAuthorized = !GroupBillUtils.isGroupBillAuthorized(conversationObject.mConversation);
                conversationPresenter.setGroupBillSwitch(!isAuthorized);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts the presenter's toolbar load; the result arrives in showToolbarSetting.
     * onExtensionChanged calls this again when the stored toolbar state and the toggle disagree.
     */
    private void loadSettings() {
        this.settingPresenter.loadToolbarSetting(this.conversation);
    }

    /**
     * With the scene switch off, the whole shortcut row and its manage entry are hidden and no
     * listeners are attached. With it on, onToolbarStatusUpdated sets the toggle, hint and
     * manage-entry visibility.
     */
    private void bindChatSettingInfo(final SceneSettings settings) {
        if (!settings.isSwitchOn()) {
            this.shortcutBarRow.setVisibility(View.GONE);
            this.setShortcutBarVisible(false);
            return;
        }

        this.shortcutBarRow.setVisibility(View.VISIBLE);
        onToolbarStatusUpdated(settings.isStatusOn());

        this.shortcutBarManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the settings captured in this closure. When it is empty the
                // click does nothing.
                String url = getShareUrl(settings);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(getActivity3(), Uri.parse(url), null);
            }
        });

        this.shortcutBarToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new checked state goes to the presenter only when the wrapper and its
                // conversation exist. Otherwise a generic error toast appears, and the trace
                // records which of the two was null.
                if (conversationObject != null && conversationObject.mConversation != null) {
                    settingPresenter.updateToolbarStatus(conversationObject.mConversation, shortcutBarToggle.isChecked());
                } else {
                    ActivityUtils.showToast(AltStringIds.unknown_error);
                    if (conversationObject == null) {
                        TraceUtil.recordTrace("im", null, "ConversationOwnerManagerActivity mCurrentConversationObject = null");
                    } else {
                        TraceUtil.recordTrace("im", null, "ConversationOwnerManagerActivity mConversation = null");
                    }
                }

            }
        });
    }

    /**
     * Null settings yield null, which hasShareUrl and the manage click treat as no URL.
     */
    private String getShareUrl(SceneSettings settings) {
        if (settings == null) {
            return null;
        }
        return settings.getSettingUrl();
    }

    /**
     * The toggle mirrors getOnlyOwnerModifiable. The tips are one of four strings, chosen by
     * strict-org mode and whether robot operations are displayed. A click goes through
     * updateOnlyOwnerModifiable as a manual change, which may refuse the change.
     */
    private void initOwnerModify() {
        if (this.conversationObject != null && this.conversationObject.mConversation != null) {
            if (this.conversationObject.mConversation.getOnlyOwnerModifiable()) {
                this.ownerModifyToggle.setChecked(true);
            } else {
                this.ownerModifyToggle.setChecked(false);
            }

            if (isStrictOrgMode(false)) {
                if (IMInterface.getInterfaceImpl().needDisplayRobotOperation()) {
                    this.ownerModifyTips
                            .setText(AltStringIds.and_conversation_only_owner_strict_modify_tips_with_robots);
                } else {
                    this.ownerModifyTips
                            .setText(AltStringIds.and_conversation_only_owner_strict_modify_tips);
                }
            } else if (IMInterface.getInterfaceImpl().needDisplayRobotOperation()) {
                this.ownerModifyTips
                        .setText(AltStringIds.conversation_only_owner_modify_tips_with_robots);
            } else {
                this.ownerModifyTips
                        .setText(AltStringIds.conversation_only_owner_modify_tips);
            }
        }

        this.ownerModifyToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOnlyOwnerModifiable(true);
            }
        });
    }

    /**
     * The first call computes the value and caches it; later calls with recheck=false return the
     * cache. Non-strict-org groups and a null wrapper give false without asking IMInterface.
     */
    private boolean isStrictOrgMode(boolean recheck) {
        if (strictOrgChecked && !recheck) {
            return strictOrgEnabled;
        }
        strictOrgChecked = true;
        if (conversationObject != null && ConversationUtils2.isStrictOrgGroup(conversationObject.mConversation)) {
            strictOrgEnabled = IMInterface.getInterfaceImpl().isShowStrictOrgSetting(ConversationUtils2.getStrictOrgId(conversationObject));
        } else {
            strictOrgEnabled = false;
        }
        return strictOrgEnabled;
    }

    /**
     * Skipped unless restricted options may be shown, matching the row visibility set in
     * bindViews. The write uses a null callback, so nothing here reacts to its result and the
     * toggle is not reverted on failure.
     */
    private void initMsgTopToggle() {
        if (!canShowRestrictedOptions()) {
            return;
        }
        if (conversationObject != null && conversationObject.mConversation != null) {
            refreshMsgTopPermission(conversationObject.mConversation);
            topMsgRestrictedToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int status = topMsgRestrictedToggle.isChecked() ? PermissionStatus.STATUS_OPEN.typeValue() :
                            PermissionStatus.STATUS_CLOSE.typeValue();
                    conversationObject.mConversation.updatePermission(new PermissionObject(
                                    "onlyAdminCanSetMsgTop",
                                    status),
                            null);
                }
            });
        }
    }

    /**
     * The DING write is bracketed by ActionReporter begin/end/fail for the "ding" action. The
     * toggle is not reverted on failure; only the failure is reported.
     */
    private void initDingToggle() {
        if (conversationObject != null && conversationObject.mConversation != null) {
            refreshDingPermission(conversationObject.mConversation);
            sendDingRestrictedToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionReporter.getInstance().beginAction("ding");
                    int status = sendDingRestrictedToggle.isChecked() ? PermissionStatus.STATUS_OPEN.typeValue() :
                            PermissionStatus.STATUS_CLOSE.typeValue();
                    conversationObject.mConversation.updatePermission(new PermissionObject(
                                    "onlyAdminCanDING",
                                    status),
                            ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).
                                    newCallback(new Callback<Void>() {
                                        @Override
                                        public void onProgress(Void v, int progress) {

                                        }

                                        @Override
                                        public void onSuccess(Void v) {
                                            ActionReporter.getInstance().endAction("ding");
                                        }

                                        @Override
                                        public void onException(String code, String reason) {
                                            ActionReporter.getInstance().failAction("ding", null, "1020", code);
                                        }
                                    }, Callback.class, ConversationOwnerManagerActivity.this));
                }
            });
        }
    }

    /**
     * Checked only when the permission exists and is OPEN; a null conversation, a missing
     * permission or any other status unchecks it.
     */
    private void refreshMsgTopPermission(Conversation conversation) {
        if (!canShowRestrictedOptions()) {
            return;
        }
        if (conversation != null) {
            PermissionObject permission = conversation.getPermissionObject("onlyAdminCanSetMsgTop");
            if (permission != null && permission.status == PermissionStatus.STATUS_OPEN.typeValue()) {
                topMsgRestrictedToggle.setChecked(true);
                return;
            }
        }
        topMsgRestrictedToggle.setChecked(false);

    }

    /**
     * Same rule as the top-message toggle, for "onlyAdminCanDING". onPermissionChange calls it
     * again on remote changes.
     */
    private void refreshDingPermission(Conversation conversation) {
        if (conversation != null) {
            PermissionObject permission = conversation.getPermissionObject("onlyAdminCanDING");
            if (permission != null && permission.status == PermissionStatus.STATUS_OPEN.typeValue()) {
                sendDingRestrictedToggle.setChecked(true);
                return;
            }
        }
        sendDingRestrictedToggle.setChecked(false);
    }

    /**
     * A missing wrapper unchecks the toggle. A click passes the new checked state to the
     * presenter, which reports back through setAtAllChecked.
     */
    private void initAtAllToggle() {
        if (conversationObject != null && conversationObject.mConversation != null) {
            int atAllType = conversationObject.mConversation.getAtAllType();
            // 1: @all restricted to admins
            if (atAllType == 1) {
                atAllRestrictedToggle.setChecked(true);
            } else {
                atAllRestrictedToggle.setChecked(false);
            }
        } else {
            atAllRestrictedToggle.setChecked(false);
        }

        atAllRestrictedToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationPresenter.setAtAllEnabled(atAllRestrictedToggle.isChecked());
            }
        });
    }

    /**
     * The row and its splitter are hidden in strict-org mode and shown otherwise; this overrides
     * the permission-based visibility from bindViews. The plugin helper runs afterwards and may
     * change the row again. A click writes ONLY_MASTER or NONE with a null callback.
     */
    private void initJoinValidation() {
        onlyMasterValidateToggle = (ToggleButton) findViewById(IdRes.conversation_setting_only_master_validate_toggle);

        if (conversationObject != null && conversationObject.mConversation != null) {
            if (conversationObject.mConversation.joinValidationType().equals(Conversation.JoinValidationType.ONLY_MASTER)) {
                onlyMasterValidateToggle.setChecked(true);
            } else {
                onlyMasterValidateToggle.setChecked(false);
            }

            if (isStrictOrgMode(false)) {
                findViewById(IdRes.rl_only_master_validate).setVisibility(View.GONE);
                findViewById(IdRes.rl_only_master_validate_splitter).setVisibility(View.GONE);
            } else {
                findViewById(IdRes.rl_only_master_validate).setVisibility(View.VISIBLE);
                findViewById(IdRes.rl_only_master_validate_splitter).setVisibility(View.VISIBLE);
            }

        }

        settingPluginHelper.applyManagerSetting(IChatSettingPlugin.ManagerSettingItem.GroupValidate, onlyMasterValidateRow);

        onlyMasterValidateToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationObject != null && conversationObject.mConversation != null) {
                    conversationObject.mConversation.updateJoinValidationType(onlyMasterValidateToggle.isChecked() ? Conversation.JoinValidationType.ONLY_MASTER : Conversation.JoinValidationType.NONE, null);
                }
            }
        });
    }

    /**
     * Type 1 means history is shown to new members; any other value unchecks the toggle. A click
     * writes 1 or 0 with no callback.
     */
    private void initShowHistory() {
        if (conversationObject != null && conversationObject.mConversation != null) {
            int showHistoryType = conversationObject.mConversation.getShowHistoryType();
            if (showHistoryType == 1) {
                showHistoryToggle.setChecked(true);
            } else {
                showHistoryToggle.setChecked(false);
            }
        }

        showHistoryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationObject != null && conversationObject.mConversation != null) {
                    conversationObject.mConversation.updateShowHistoryType(
                            showHistoryToggle.isChecked() ? 1 : 0,
                            null);
                }
            }
        });
    }

    /**
     * The listener is attached first. updateGroupIdDisplay then leads to showGroupIdState, which
     * decides the row's visibility and checked state.
     */
    private void initSearchable() {
        groupSearchableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationPresenter.setGroupIdSearchable(groupSearchableToggle.isChecked(), roleType);
            }
        });
        conversationPresenter.updateGroupIdDisplay(roleType);
    }

    /**
     * The current description goes to the edit page only when it is non-empty. Request code 1 is
     * the one onActivityResult matches.
     */
    private void initDesc() {
        descRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConversationOwnerManagerActivity.this, GroupDescEditActivity.class);
                String desc = ConversationUtils2.getGroupDesc(conversation);
                if (!TextUtils.isEmpty(desc)) {
                    intent.putExtra("intent_key_group_desc", desc);
                }
                startActivityForResult(intent, 1);
            }
        });
        String groupDesc = ConversationUtils2.getGroupDesc(conversation);
        setGroupDesc(groupDesc);
    }

    /**
     * An empty or null description shows the placeholder text instead of a blank subtitle.
     */
    private void setGroupDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            descSubTitle.setText(desc);
        } else {
            descSubTitle.setText(AltStringIds.dt_conversation_setting_group_desc_null_content);
        }
    }

    /**
     * Only an OK result for request 1 with data is applied. The returned text is shown and stored
     * through ConversationUtils2.setGroupDesc even when it is empty, in which case the placeholder
     * is displayed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            String newDesc = data.getStringExtra("intent_key_group_desc");
            setGroupDesc(newDesc);
            ConversationUtils2.setGroupDesc(conversation, newDesc);
        }
    }

    /**
     * 同步文件到云空间
     */
    private void initSyncFile() {
        // The row needs a cloud-space id, an eligible conversation type and tag, and admin
        // permission; if any check fails it is hidden and no listener is set.
        if (!hasCSpaceId() || !isCSpaceEligible() || !hasPermission(true)) {
            syncFileRow.setVisibility(View.GONE);
            return;
        }

        syncFileRow.setVisibility(View.VISIBLE);
        syncFileToggle = (ToggleButton) findViewById(IdRes.toggle_sync_file_to_cspace);

        if (conversationObject != null && conversationObject.mConversation != null) {
            String ownerName = ConversationUtils2.getOrgName(conversationObject.mConversation);
            if (TextUtils.isEmpty(ownerName)) {
                ownerName = this.getString(AltStringIds.dt_im_conversation_sync_file_cspace_des_org_name_default);
            }
            // The detail text is a fixed resource string; it is set only when the wrapper holds a
            // conversation.
            syncFileDetail.setText(ResourceUtils.getString(AltStringIds.dt_cspace_chatfile_forever_sync_des_v4));
        }

        // Only an explicit "0" in the "orgGroupSync" extension unchecks the toggle; a missing
        // extension counts as syncing on.
        if (conversationObject != null && conversationObject.mConversation != null && TextUtils.equals(conversationObject.mConversation.extension("orgGroupSync"), "0")) {
            syncFileToggle.setChecked(false);
        } else {
            syncFileToggle.setChecked(true);
        }

        syncFileToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning sync on is written straight away. Turning it off first asks for
                // confirmation; because the click has already unchecked the toggle, Cancel checks
                // it again and nothing is written.
                if (syncFileToggle.isChecked()) {
                    conversationPresenter.setSyncFilesToSpace(ConversationOwnerManagerActivity.this, syncFileToggle.isChecked());
                } else {
                    final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(ConversationOwnerManagerActivity.this);
                    builder.setTitle(AltStringIds.dt_cspace_file_sync_confirm_dialog_title);
                    builder.setMessage(AltStringIds.dt_cspace_file_sync_confirm_dialog_content);
                    builder.setPositiveButton(AltStringIds.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            conversationPresenter.setSyncFilesToSpace(ConversationOwnerManagerActivity.this, syncFileToggle.isChecked());
                        }
                    });
                    builder.setNegativeButton(AltStringIds.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            syncFileToggle.setChecked(true);
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    // conversation type 2 with tag 2
    private boolean isCSpaceEligible() {
        // Used by initSyncFile together with hasCSpaceId and the admin permission check.
        return conversationObject != null && conversationObject.mConversation != null
                && (2 == conversationObject.mConversation.type())
                && (2L == conversationObject.mConversation.tag());
    }

    /**
     * True only when the extension map exists and holds a non-null "newCSpaceIdIM" entry.
     */
    private boolean hasCSpaceId() {
        return conversationObject != null && conversationObject.mConversation != null
                && conversationObject.mConversation.extension() != null
                && conversationObject.mConversation.extension().get("newCSpaceIdIM") != null;
    }

    /**
     * Only a listener is attached here; the row's visibility comes from the layout. The anchor
     * list receives the conversation id and, through the rewriter, the conversation itself.
     */
    private void initAnchorRow() {
        findViewById(IdRes.conversation_setting_group_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationObject != null && conversationObject.mConversation != null) {
                    LiveInterface.getInterfaceImpl().nav2GroupAnchorListActivity(ConversationOwnerManagerActivity.this, conversationObject.mConversation.conversationId(), new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("conversation", conversationObject.mConversation);
                            return intent;
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the ban-words screen with the wrapper's conversation. Changes made there come back
     * through onBanWordsChanged, which swaps the wrapper.
     */
    private void initBanWordsRow() {
        banWordsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationObject != null && conversationObject.mConversation != null) {
                    Intent intent = new Intent(ConversationOwnerManagerActivity.this, ModularBanWordsActivity.class);
                    intent.putExtra("conversation", conversationObject.mConversation);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens the member picker limited to one person and excluding the current user. Its result
     * arrives as the local broadcast handled by broadcastReceiver, matched by the
     * "ACTIVITY_IDENTIFY_TRANSMIT" identify value rather than an activity result.
     */
    private void initTransmitRow() {
        this.transmitRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationObject != null && conversationObject.mConversation != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("conversation_id", conversationObject.mConversation.conversationId());
                    bundle.putInt("count_limit", 1);
                    bundle.putBoolean("filter_myself", true);
                    bundle.putString("activity_identify", "ACTIVITY_IDENTIFY_TRANSMIT");
                    AnnouncementEditor.openMemberPicker(ConversationOwnerManagerActivity.this, bundle);
                }
            }
        });
    }

    /**
     * ConversationUtils2.canDisband decides from the wrapper's conversation and the role.
     * onTagChanged runs this again, and each visible pass attaches a fresh click listener.
     */
    private void refreshDisbandRow() {
        if (!ConversationUtils2.canDisband(conversationObject.mConversation, roleType)) {
            disbandText.setVisibility(View.GONE);
            disbandDivider.setVisibility(View.GONE);
        } else {
            disbandText.setVisibility(View.VISIBLE);
            disbandDivider.setVisibility(View.VISIBLE);
            disbandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDisbandDialog();
                }
            });
        }
    }

    /**
     * Does nothing unless the group can forbid adding friends; then the row is shown. If
     * forbidding is already on, the owner-modify rule is enforced without a user prompt and the
     * private-chat row is shown. A click writes the new state and shows or hides the private-chat
     * row to match it.
     */
    private void initForbiddenAddFriend() {
        if (conversation == null) {
            return;
        }
        if (!ConversationUtils2.canForbidAddFriend(conversation)) {
            return;
        }
        findViewById(IdRes.rl_forbidden_add_friend).setVisibility(View.VISIBLE);
        forbiddenAddFriendToggle = (ToggleButton) findViewById(IdRes.conversation_forbidden_add_friend_toggle);
        boolean isChecked = ConversationUtils2.isAddFriendForbidden(conversation);
        forbiddenAddFriendToggle.setChecked(isChecked);
        if (forbiddenAddFriendToggle.isChecked()) {
            updateOnlyOwnerModifiable(false);
            setPrivateChatRowVisible(true);
        }
        forbiddenAddFriendToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAddFriendForbidden();
                setPrivateChatRowVisible(forbiddenAddFriendToggle.isChecked());
            }
        });
        TextView tipsView = (TextView) findViewById(IdRes.tv_forbidden_add_friend_prompt);
        // The description depends on whether adding friends is restricted for this conversation.
        if (ConversationUtils2.isAddFriendRestricted(conversation)) {
            tipsView.setText(AltStringIds.dt_im_conversation_owner_disable_add_friend_desc);
        } else {
            tipsView.setText(AltStringIds.dt_group_chat_disable_private_chat_desc);
        }
    }

    /**
     * Showing the row reads the current forbidden state and attaches the listener each time.
     * forbiddenPrivateChatToggle is assigned only here, so updateForbiddenPrivateChat relies on
     * this having run with visible=true.
     */
    private void setPrivateChatRowVisible(boolean visible) {
        if (visible) {
            findViewById(IdRes.rl_forbidden_private_chat_to_admin).setVisibility(View.VISIBLE);
            forbiddenPrivateChatToggle = (ToggleButton) findViewById(IdRes.conversation_forbidden_private_chat_to_admin_toggle);
            forbiddenPrivateChatToggle.setChecked(ConversationUtils2.isPrivateChatForbidden(conversation));
            forbiddenPrivateChatToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateForbiddenPrivateChat();
                }
            });
        } else {
            findViewById(IdRes.rl_forbidden_private_chat_to_admin).setVisibility(View.GONE);
        }
    }


    /**
     * Cancel sits on the positive button and does nothing, while the destructive confirm sits on
     * the negative button. The builder auto-dismisses on either choice.
     */
    private void showDisbandDialog() {
        // 点击解散群，上报打点
        ReplyTracker.trackClick(conversationObject.mConversation, "disband_group_click");

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(AltStringIds.conversation_disband_tip).setPositiveButton(AltStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton(AltStringIds.conversation_disband_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击解散群确认按钮，上报打点
                ReplyTracker.trackClick(conversationObject.mConversation, "disband_group_confirm");
                // A non-cancelable progress dialog covers the request. Success navigates home and
                // finishes this page. Failure shows the error unless the code is "101002", and
                // dismisses the progress dialog in both cases.
                showProgressDialog(AltStringIds.conversation_disbanding);
                UserTracker.getTracker().uploadClickPropsWithSpmD(
                        "groupchat_create_disband_click", getPageArgs());
                conversationObject.mConversation.disband(
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).
                        newCallback(new Callback<Void>() {
                    @Override
                    public void onProgress(Void data, int progress) {
                    }

                    @Override
                    public void onSuccess(Void data) {
                        dismissProgressDialog();
                        MainModuleInterface.getInterfaceImpl().nav2HomePage(ConversationOwnerManagerActivity.this, null);
                        finish();
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (!"101002".equals(code)) {
                            ActivityUtils.showError(code, reason);
                        }
                        dismissProgressDialog();
                    }
                }, Callback.class, ConversationOwnerManagerActivity.this));
            }
        });
        builder.setAutoDismiss(true).show();
    }

    /**
     * Any earlier dialog is dismissed before being replaced, so only one is ever referenced. No
     * new dialog is created once the activity is destroyed.
     */
    private void showProgressDialog(int strId) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (!isDestroyed()) {
            loadingDialog = new DDProgressDialog(this);
            loadingDialog.setMessage(this.getString(strId));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so repeated calls are harmless.
     */
    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Null settings are ignored and the earlier chatSettingInfo is kept. The field is stored
     * before binding because setShortcutBarVisible reads it through hasShareUrl.
     */
    @Override
    public void showToolbarSetting(Conversation conversation, SceneSettings settings) {
        if (settings == null) {
            return;
        }

        this.chatSettingInfo = settings;
        bindChatSettingInfo(settings);
    }

    /**
     * Sets the toggle and hint from the status. The manage entry shows only when the status is on
     * and a settings URL exists.
     */
    @Override
    public void onToolbarStatusUpdated(boolean toolbarStatus) {
        shortcutBarToggle.setChecked(toolbarStatus);

        if (toolbarStatus) {
            shortcutBarHint.setText(AltStringIds.dt_chat_shortcut_bar_desc_on);
        } else {
            shortcutBarHint.setText(AltStringIds.dt_chat_shortcut_bar_desc_off);
        }

        this.setShortcutBarVisible(toolbarStatus);
    }

    private void setShortcutBarVisible(boolean visible) {
        shortcutBarManage.setVisibility(visible && hasShareUrl() ? View.VISIBLE : View.GONE);
    }

    private boolean hasShareUrl() {
        String url = getShareUrl(chatSettingInfo);
        return !TextUtils.isEmpty(url);
    }

    /**
     * Returns the wrapper's current conversation, which can differ from the conversation field
     * after the wrapper is replaced.
     */
    @Override
    public Conversation getConversation3() {
        return conversationObject == null ? null : conversationObject.mConversation;
    }

    @Override
    public void showGroupIdState(final boolean searchable, final boolean isRetail, final long val) {
        // The row hides when the group is not searchable, when canShowSearchable fails, or without
        // admin permission. The plugin helper runs last and may override this. The id value passed
        // on is zeroed unless isRetail is true.
        if (!searchable || !canShowSearchable() || !hasPermission(true)) {
            groupSearchableRow.setVisibility(View.GONE);
        } else {
            groupSearchableRow.setVisibility(View.VISIBLE);
            groupSearchableToggle.setEnabled(true);
            groupSearchableToggle.setChecked(isRetail);
        }

        showGroupIdValue(isRetail ? val : 0L);
        settingPluginHelper.applyManagerSetting(IChatSettingPlugin.ManagerSettingItem.GroupCanBeSearched, groupSearchableRow);
    }

    /**
     * External conversations never show the row. Industry groups hide it only while the
     * "f_im_industry_setting_show_share" feature is open.
     */
    private boolean canShowSearchable() {
        if (conversationObject == null || conversationObject.mConversation == null) {
            return false;
        }

        if (ConversationUtils2.isExternalConversation(conversationObject.mConversation)) {
            return false;
        }
        if (ConversationUtils2.isIndustryGroup(conversationObject.mConversation) &&
                FeatureSwitch.getInstance().isFeatureOpen("f_im_industry_setting_show_share")) {
            return false;
        }

        return true;
    }

    /**
     * Required by the view contract; this page displays no group id value.
     */
    @Override
    public void showGroupIdValue(long groupId) {
    }

    /**
     * Item 0 forwards the share text as a plain-text send, item 1 copies it with a success
     * message; the dialog closes after either.
     */
    @Override
    public void showGroupIdShare(final String shareText) {
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(shareText);
        builder.setItems(ArrayIds.group_id_share, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Intent.EXTRA_TEXT, shareText);
                    IMInterface.getInterfaceImpl().nav2MsgForwardPage(ConversationOwnerManagerActivity.this, bundle, Intent.ACTION_SEND, "text/plain");
                } else if (which == 1) {
                    ClipboardUtils.copyText(ConversationOwnerManagerActivity.this, shareText, getString(AltStringIds.chat_copy_is_success));
                }
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * The searchable tips switch between the private and normal wording.
     */
    @Override
    public void setRetailConversation(boolean isRetail) {
        groupSearchableTips.setText(getString(isRetail ? AltStringIds.private_conversation_can_searchable_tips : AltStringIds.conversation_can_searchable_tips));
    }

    /**
     * Confirmation shown by the presenter before making the group searchable. Confirm re-sends
     * setGroupIdSearchable with the same searchable value; Cancel only closes the dialog and does
     * not reset the toggle.
     */
    @Override
    public void showSearchableState(final boolean searchable, final boolean isPrivate) {
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(getString(AltStringIds.dt_group_searchable_first_title));
        builder.setMessage(getString(isPrivate ? AltStringIds.dt_private_group_searchable_first_content
                : AltStringIds.dt_group_searchable_first_content));
        builder.setPositiveButton(getString(AltStringIds.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder != null) {
                    builder.dismiss();
                }
                if (conversationPresenter != null) {
                    conversationPresenter.setGroupIdSearchable(searchable, roleType);
                }
            }
        });

        builder.setNegativeButton(getString(AltStringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void setAtAllChecked(boolean checked) {
        if (atAllRestrictedToggle != null) {
            atAllRestrictedToggle.setChecked(checked);
        }
    }

    /**
     * Ignores results that arrive after the activity is destroyed, as the async sync write can.
     */
    @Override
    public void setSyncFilesChecked(boolean checked) {
        if (isDestroyed()) {
            return;
        }
        if (syncFileToggle != null) {
            syncFileToggle.setChecked(checked);
        }
    }

    /**
     * Uses the same mapping as refreshBill: the toggle is checked and the disabled-state tips are
     * shown when isAuthorized is true.
     */
    @Override
    public void setBillSwitchChecked(boolean isAuthorized) {
        if (billTips != null) {
            this.billTips.setText(isAuthorized ? AltStringIds.dt_pay_conversation_groupbill_disabled_tips : AltStringIds.dt_pay_conversation_groupbill_enabled_tips);
        }
        if (billToggle != null) {
            billToggle.setChecked(isAuthorized);
        }
    }

    /**
     * Required by the view contract; nothing on this page reacts to it.
     */
    @Override
    public void setUpgradeEnabled(boolean enabled) {
        //no-op
    }

    @Override
    public Activity getActivity3() {
        return this;
    }

    /**
     * Removes the conversation listener and unregisters the receiver registered in onCreate, and
     * drops the dialog reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationListener);
        this.loadingDialog = null;
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Page name and spm value identify this page to the tracking framework.
     */
    @Override
    public String getPageName() {
        return "Chat_DetailSet_GroupManage";
    }

    @Override
    public String getPageSpmCnt() {
        return "a2o5v.12293378";
    }

    /**
     * The page stays open for the owner or an ADMIN role and closes for anyone else. Otherwise the
     * owner-modify and join-validation toggles are read again from the wrapper's conversation.
     */
    private void refreshOwnership() {
        if (!isOwner && roleType != Member.RoleType.ADMIN) {
            finish();
            return;
        }
        if (ownerModifyToggle != null && conversationObject != null && conversationObject.mConversation != null) {
            ownerModifyToggle.setChecked(conversationObject.mConversation.getOnlyOwnerModifiable());
        }
        if (onlyMasterValidateToggle != null && conversationObject != null && conversationObject.mConversation != null) {
            onlyMasterValidateToggle.setChecked(conversationObject.mConversation.joinValidationType().equals(Conversation.JoinValidationType.ONLY_MASTER));
        }
    }

    /**
     * Only a change for this page's conversation id counts. A kick-out and a disband each show
     * their own non-cancelable warning.
     */
    private void onConversationKicked(Conversation conversation) {
        if (conversation == null || this.conversation == null) {
            return;
        }

        if (conversation.conversationId() == null || !conversation.conversationId().equals(this.conversation.conversationId())) {
            return;
        }

        if (conversation.status() == Conversation.ConversationStatus.KICKOUT) {
            showDisbandWarning(AltStringIds.conversation_kickoff);
        } else if (conversation.status() == Conversation.ConversationStatus.DISBAND) {
            showDisbandWarning(AltStringIds.conversation_disband_warning);
        }
    }

    /**
     * Tells other screens the owner transfer finished. The different identify value keeps this
     * class's own receiver from treating it as a picker result.
     */
    private void sendTransferSuccessBroadcast() {
        Intent intent = new Intent("com.workapp.choose.people.from.group.member");
        intent.putExtra("activity_identify", "activity_identify_transfer_success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The dialog cannot be cancelled by touch or back. Confirm removes the local conversation when
     * present and navigates to the home page.
     */
    private void showDisbandWarning(int message) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(AltStringIds.tip)
                .setMessage(message)
                .setCancelable(false).setPositiveButton(
                AltStringIds.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        if (conversationObject != null && conversationObject.mConversation != null) {
                            conversationObject.mConversation.remove();
                        }
                        MainModuleInterface.getInterfaceImpl().nav2HomePage(ConversationOwnerManagerActivity.this, null);
                    }
                });
        builder.show().setCanceledOnTouchOutside(false);
    }

    /**
     * Both group-id and searchable changes land here: after a sync the presenter recomputes the id
     * display, which calls showGroupIdState again.
     */
    private void onGroupIdChanged(Conversation conversation) {
        if (isCurrentConversation(conversation)) {
            syncConversation(conversation);
            conversationPresenter.updateGroupIdDisplay(roleType);
        }
    }

    /**
     * Compares by id against the wrapper's conversation; any null along the way gives false.
     */
    private boolean isCurrentConversation(Conversation conversation) {
        return conversation != null
                && conversationObject != null
                && conversationObject.mConversation != null
                && conversationObject.mConversation.conversationId() != null
                && conversationObject.mConversation.conversationId().equals(conversation.conversationId());
    }

    /**
     * The wrapper's instance is synced, and the changed instance from the event is handed to the
     * presenter.
     */
    private void syncConversation(Conversation conversation) {
        if (conversationObject != null && conversationObject.mConversation != null) {
            conversationObject.mConversation.sync();
            conversationPresenter.setConversation(conversation);
        }
    }

    /**
     * Listens to conversation changes while the page is alive. Each handler checks the changed
     * conversation's id against this page's, and unhandled events are no-ops.
     */
    private final ConversationChangeListener conversationListener = new ConversationChangeListener() {

        @Override
        public void onStatusChanged(List<Conversation> list) {
            // Only KICKOUT and DISBAND statuses pass; null entries and other statuses are skipped.
            for (Conversation target : list) {
                if (target == null || (target.status() != Conversation.ConversationStatus.KICKOUT
                        && target.status() != Conversation.ConversationStatus.DISBAND)) {
                    continue;
                }
                onConversationKicked(target);
            }
        }

        @Override
        public void onTagChanged(List<Conversation> list) {
            // Disband eligibility is computed again for this conversation when its tag changes.
            if (list != null && list.size() > 0) {
                for (Conversation conversation : list) {
                    if (conversation == null || TextUtils.isEmpty(conversation.conversationId()) ||
                            conversationObject == null || conversationObject.mConversation == null ||
                            !conversation.conversationId().equals(conversationObject.mConversation.conversationId())) {
                        continue;
                    }
                    refreshDisbandRow();
                }
            }
        }

        @Override
        public void onTitleChanged(List<Conversation> conversations) {
            // no-op
        }

        @Override
        public void onMemberCountChanged(List<Conversation> conversations) {
            // no-op
        }

        @Override
        public void onIconChanged(List<Conversation> conversations) {
            // no-op
        }

        @Override
        public void onGroupOwnerChange(Conversation conversation) {
            // Changes for other conversations, or a missing id or wrapper, are ignored.
            if (conversation == null || TextUtils.isEmpty(conversation.conversationId()) ||
                    conversationObject == null || conversationObject.mConversation == null ||
                    !conversation.conversationId().equals(conversationObject.mConversation.conversationId())) {
                return;
            }

            // isOwner follows whether the reported owner id equals the current user's uid.
            // refreshOwnership then decides whether the page stays open.
            if (conversation.getOwnerId() == AppContext2.getInstance().getAppDelegate().getUid()) {
                isOwner = true;
            } else {
                isOwner = false;
            }

            refreshOwnership();
        }

        @Override
        public void onGroupIdChange(Conversation conversation) {
            onGroupIdChanged(conversation);
        }

        @Override
        public void onGroupSearchableChange(Conversation conversation) {
            onGroupIdChanged(conversation);
        }

        @Override
        public void onMemberLimitChanged(List<Conversation> conversations) {
            // no-op
        }

        @Override
        public void onAuthorityChanged(List<Conversation> list) {
            // The wrapper is rebuilt from the changed conversation, using the single-argument
            // cast, so later writes use the updated authority state before ownership is checked.
            if (list != null && list.size() > 0) {
                for (Conversation conversation : list) {
                    if (conversation == null || TextUtils.isEmpty(conversation.conversationId()) ||
                            conversationObject == null || conversationObject.mConversation == null ||
                            !conversation.conversationId().equals(conversationObject.mConversation.conversationId())) {
                        continue;
                    }
                    conversationObject = DingtalkConversation.castToDisplay(conversation);
                    refreshOwnership();
                }
            }
        }

        @Override
        public void onBanWordsChanged(List<Conversation> list) {
            // Only the wrapper is replaced; no view is refreshed for ban-word changes.
            if(list != null && list.size() > 0) {
                for (Conversation conversation : list) {
                    if (conversation != null && !TextUtils.isEmpty(conversation.conversationId()) &&
                            conversationObject != null && conversationObject.mConversation != null &&
                            conversation.conversationId().equals(conversationObject.mConversation.conversationId())) {
                        conversationObject = DingtalkConversation.castToDisplay(conversation);
                    }
                }
            }
        }

        @Override
        public void onExtensionChanged(List<Conversation> list) {
            // After syncing, the toolbar state is read from the conversation field; a mismatch
            // with the toggle reloads the toolbar settings through the presenter.
            if (list != null && list.size() > 0) {
                for (Conversation conversation : list) {
                    if (!isCurrentConversation(conversation)) {
                        continue;
                    }
                    syncConversation(conversation);
                    boolean isToolbarEnabled = ToolbarHelper.isToolbarOpen(ConversationOwnerManagerActivity.this.conversation);
                    if (isToolbarEnabled != shortcutBarToggle.isChecked()) {
                        loadSettings();
                    }
                }
            }
        }

        @Override
        public void onPermissionChange(Conversation conversation) {
            // Refreshes the DING, conference, calendar, email and wiki toggles from the changed
            // conversation after syncing; the wiki refresh may write a default when none is
            // stored.
            if (isCurrentConversation(conversation)) {
                syncConversation(conversation);
                refreshDingPermission(conversation);
                refreshGroupConfPermission(conversation);
                refreshCalendarPermission(conversation);
                refreshEmailPermission(conversation);
                refreshBaikePermission(conversation);
            }
        }
    };

    /**
     * Sends "1" or "0" from the toggle's new state after recording a tracked click with the
     * conversation id. On failure the toggle is flipped back and the error shown. On success
     * updateOnlyOwnerModifiable(false) applies the owner-modify rule without a prompt.
     */
    private void updateAddFriendForbidden() {
        final String status = forbiddenAddFriendToggle.isChecked() ? "1" : "0";

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("cid", conversation.conversationId());
        params.put("status", status);
        UserTracker.getTracker().ctrlClicked("set_switch_addFriendForbidden", params);

        ServiceHub.getInstance().getSceneService().setAddFriendForbidden(conversation.conversationId(),
                status, UserTracker.wrapCallback(new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void data) {
                onAddFriendUpdated(data);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                forbiddenAddFriendToggle.setChecked(!forbiddenAddFriendToggle.isChecked());
                TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"setAddFriendForbidden fail"}));
                ActivityUtils.showError(errorCode, errorMsg);
            }

            @Override
            public void onProgress(Void aVoid, int progress) {

            }

            private void onAddFriendUpdated(Void data) {
                updateOnlyOwnerModifiable(false);
            }
        }, DataCallback2.class, ConversationOwnerManagerActivity.this));
    }

    /**
     * Sends "1" or "0" for the private-chat switch inside an ActionReporter "forbidChat" action.
     * Failure flips the toggle back, shows the error and reports the failure.
     */
    private void updateForbiddenPrivateChat() {
        ActionReporter.getInstance().beginAction("forbidChat");
        final String status = forbiddenPrivateChatToggle.isChecked() ? "1" : "0";

        ServiceHub.getInstance().getSceneService().setPrivateChatForbidden(conversation.conversationId(),
                status, UserTracker.wrapCallback(new DataCallback2<Void>() {
                    @Override
                    public void onDataReceived(Void data) {
                        onForbidUpdated(data);
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        forbiddenPrivateChatToggle.setChecked(!forbiddenPrivateChatToggle.isChecked());
                        TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"setMembersToSingleChatWithAdmin fail"}));
                        ActivityUtils.showError(errorCode, errorMsg);
                        ActionReporter.getInstance().failAction("forbidChat", null, "1040", errorCode);
                    }

                    @Override
                    public void onProgress(Void aVoid, int progress) {

                    }

                    private void onForbidUpdated(Void data) {
                        ActionReporter.getInstance().endAction("forbidChat");
                    }
                }, DataCallback2.class, ConversationOwnerManagerActivity.this));
    }

    /**
     * When add-friend forbidding is checked and not restricted, owner-modify is forced on. A
     * manual click then shows a toast and returns without writing; e.g. unchecking by hand
     * re-checks the toggle and sends nothing. A non-manual call falls through and writes true. In
     * every other case the toggle's state is written with no callback.
     */
    private void updateOnlyOwnerModifiable(boolean isManually) {
        if (conversation == null) {
            return;
        }

        if (forbiddenAddFriendToggle != null && forbiddenAddFriendToggle.isChecked()) {
            if (!ConversationUtils2.isAddFriendRestricted(conversation)) {
                if (!ownerModifyToggle.isChecked()) {
                    ownerModifyToggle.setChecked(!ownerModifyToggle.isChecked());
                }
                if (isManually) {
                    DtToastTool.showToast(getString(AltStringIds.dt_group_picker_forbid_private_chat_tip_in_setting),
                            0);
                    return;
                }
            }
        }
        if (conversationObject != null && conversationObject.mConversation != null) {
            conversationObject.mConversation.setOnlyOwnerModifiable(ownerModifyToggle.isChecked(), null);
        }
    }

    /**
     * Writes the toggle's state and updates the tips at once with the opposite-state wording;
     * nothing here handles a failed write.
     */
    private void updateLiveEnabled(boolean needCheckForbidden) {
        if (conversation == null) {
            return;
        }

        boolean isChecked = liveToggle.isChecked();

        LiveInterface.getInterfaceImpl().setLiveEnabled(conversation, isChecked);
        this.liveTips.setText(isChecked ? AltStringIds.dt_lv_conversation_live_disabled_tips : AltStringIds.dt_lv_conversation_live_enabled_tips);
    }

    /**
     * Example: outside restricted mode with adding friends not restricted gives true; outside
     * restricted mode with adding friends restricted gives true only for an education
     * conversation; in restricted mode it is always false.
     */
    private boolean canShowRestrictedOptions() {
        return !ConversationUtils2.isRestrictedMode(conversation, true)
                && (!ConversationUtils2.isAddFriendRestricted(conversation)
                || ImGrayConfig.isEduConversation(conversation));
    }
}
