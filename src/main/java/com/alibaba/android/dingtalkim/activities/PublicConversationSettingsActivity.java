/*
 * Shows the settings page of one conversation: the pin and mute switches, an optional push switch,
 * and an optional list of bot menu items. The conversation id comes from the intent, or is built
 * from a uid extra, and the conversation itself is fetched asynchronously. `refreshView` is called
 * from `onCreate`, when `conversation` may still be null, and again once the fetch succeeds. Only
 * the second call binds the switches and starts the push-status, robot-profile and bot-menu
 * requests. Switch changes come back through `onCheckedChanged`, and menu toggles and clicks come
 * back through the `BotMenuListener` methods. Those handlers all read the shared `conversation`
 * field.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.BotSettingMenuObject;
import com.alibaba.android.dingtalkim.chat.account.idl.model.CrowdSubscribeStatus;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.Collection;
import java.util.List;

import taurus.BotMenuAdapter;
import taurus.BotMenuListener;
import taurus.BooleanCallback;
import taurus.CallbackProxy;
import taurus.ActivityUtils;
import taurus.ConversationFilter;
import taurus.ConversationUtils2;
import taurus.CollectionUtils4;
import taurus.DataCallback2;
import taurus.FuncAccountKeys;
import taurus.ImGrayConfig;
import taurus.ImSwitchUtils;
import taurus.IntentUtils;
import taurus.Logger3;
import taurus.NotifyManager;
import taurus.NotifyStatus;
import taurus.ResourceIds;
import taurus.ResultCallback2;
import taurus.ServiceHub;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;

public class PublicConversationSettingsActivity extends IMBaseActivity implements CompoundButton.OnCheckedChangeListener, BotMenuListener {
    private Conversation conversation;
    private String title;
    private RecyclerView recyclerView;
    private BotMenuAdapter adapter;
    /**
     * Read once from the intent and defaulting to true. When false, `refreshView` hides the mute
     * row and its tip, and the empty view is never made visible.
     */
    private boolean showMute;
    /**
     * Set in `refreshView` from the account-type extension and later read by `updatePushSwitch` to
     * choose the push tip text, so it is only meaningful after a conversation has loaded.
     */
    private boolean isPublicConversation;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.LayoutIds.activity_public_conversation_settings);
        // `loadConversation` returns false only when no conversation id could be found outside
        // debug mode. A failed or null fetch finishes the activity later, from its callback.
        if (!loadConversation()) {
            finish();
            return;
        }
        // At this point `conversation` is normally still null, so this call only applies the
        // intent title, if the action bar exists, and then returns.
        refreshView();
    }

    private boolean loadConversation() {
        IntentUtils.parseQueryParametersToExtras(getIntent());
        title = getIntent().getStringExtra("conversation_title");
        // Defaults to true, so the mute row stays visible unless the caller explicitly passes
        // false.
        showMute = getIntent().getBooleanExtra("intent_key_enable_show_mute", true);
        String cid = getIntent().getStringExtra("conversation_id");
        // Fallback when no conversation id is given: a positive uid extra is combined with the
        // current user's uid into a single-chat id. A uid of 0 or less leaves the id empty.
        if (TextUtils.isEmpty(cid)) {
            long uid = IntentUtils.getUid(getIntent());
            if (uid > 0)
                cid = ConversationUtils2.toSingleCid(uid, UserEngineInterface.getInterfaceImpl().getCurrentUid());
        }
        if (TextUtils.isEmpty(cid)) {
            // Debug builds fail loudly on a missing id. Release builds record a trace and let
            // `onCreate` finish the activity.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("cid cannot be null");
            } else {
                TraceUtil.recordTrace("im", null, "[PublicConversationSettingsActivity] params cid is null,finish it ");
                return false;
            }
        }

        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        Callback<Conversation> callback = new Callback<Conversation>() {
            private void handleConversation(Conversation data) {
                // Drops the result if the activity is no longer active, so a late response cannot
                // touch destroyed views or finish twice.
                if (!ActivityUtils.isActive(PublicConversationSettingsActivity.this)) {
                    return;
                }
                if (data == null) {
                    TraceUtil.recordTrace("im", null, "PublicConversationSettingsActivity getConversation null");
                    finish();
                    return;
                }
                conversation = data;
                refreshView();
            }

            private void handleConversationProgress(Conversation data, int progress) {
            }

            @Override
            public void onProgress(Conversation data, int progress) {
                handleConversationProgress(data, progress);
            }

            @Override
            public void onSuccess(Conversation data) {
                handleConversation(data);
            }

            @Override
            public void onException(String code, String reason) {
                if (ActivityUtils.isActive(PublicConversationSettingsActivity.this)) {
                    ActivityUtils.showError(code, reason);
                    finish();
                }
            }
        };
        // Returns true as soon as the request is sent. `conversation` is assigned only later, in
        // `handleConversation`.
        conversationService.getConversation(UserTracker.wrap(callback, Callback.class, this), cid);
        return true;
    }

    private void refreshView() {
        // A title passed in the intent takes precedence over the conversation's own title.
        if (mActionBar != null) {
            if (!TextUtils.isEmpty(title)) {
                mActionBar.setTitle(title);
            } else if (conversation != null) {
                mActionBar.setTitle(conversation.title());
            }
        }
        // Everything below needs the loaded conversation, so the first call from `onCreate` stops
        // here.
        if (conversation == null) {
            return;
        }
        String accountType = conversation.extension(FuncAccountKeys.funcAccountTypeKey);
        // Each account kind counts only when its gray switch is on and the type extension matches
        // its key. Either kind makes the adapter take its account-specific form (the `true`
        // argument).
        isPublicConversation = ImGrayConfig.isFuncAccountNoticeEnabled() && TextUtils.equals(accountType, FuncAccountKeys.noticeAccountKey);
        boolean isOrgFuncAccount = ImGrayConfig.isFuncAccountOrgEnabled() && TextUtils.equals(accountType, FuncAccountKeys.orgAccountKey);
        final AvatarImageView avatar = (AvatarImageView) findViewById(ResourceIds.IdRes.iv_avatar);
        final TextView titleView = (TextView) findViewById(ResourceIds.IdRes.tv_title);
        final ToggleButton topSwitch = (ToggleButton) findViewById(ResourceIds.IdRes.switch_top);
        final ToggleButton muteSwitch = (ToggleButton) findViewById(ResourceIds.IdRes.switch_mute);

        // The layout manager and a new adapter are set on every call, so any menu data bound
        // earlier is dropped and must be fetched again.
        recyclerView = (RecyclerView) findViewById(ResourceIds.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        adapter = new BotMenuAdapter(this, isPublicConversation || isOrgFuncAccount);
        recyclerView.setAdapter(adapter);

        if (!showMute) {
            View muteView = findViewById(ResourceIds.IdRes.ll_mute);
            muteView.setVisibility(View.GONE);
            muteView = findViewById(ResourceIds.IdRes.tv_mute_tips);
            muteView.setVisibility(View.GONE);
        }

        // Type 2 draws the avatar from the title and group icon. Type 1 loads the peer's profile
        // asynchronously and then replaces the avatar, the action-bar title and the title view
        // with the nickname. Any other type leaves the avatar unset.
        if (conversation.type() == 2) {
            avatar.setAvatar(conversation.title(), conversation.groupIcon());
        } else if (conversation.type() == 1) {
            long targetId = ConversationUtils2.getPeerUid(conversation.conversationId());
            ContactInterface contactService = ContactInterface.getInterfaceImpl();
            DataCallback2<UserProfileObject> callback = new DataCallback2<UserProfileObject>() {
                private void handleProfile(UserProfileObject profile) {
                    if (profile != null) {
                        avatar.setAvatar(profile.nick, profile.avatarMediaId, null);

                        if (mActionBar != null) {
                            mActionBar.setTitle(profile.nick);
                        }
                        if (titleView != null) {
                            titleView.setText(profile.nick);
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{
                            "PublicConversationSettingsActivity getUserProfile failed, code=", code, ", reason=", reason
                    }));
                }

                @Override
                public void onProgress(UserProfileObject data, int progress) {
                }

                @Override
                public void onDataReceived(UserProfileObject data) {
                    handleProfile(data);
                }
            };
            contactService.getUserProfile(targetId, CallbackProxy.wrap(callback, DataCallback2.class, this));
        }
        // Set synchronously. For a type 1 conversation it is overwritten by the nickname once the
        // profile arrives.
        titleView.setText(conversation.title());
        // A top value above 0 counts as pinned. The mute switch is the inverse of the notification
        // flag: checked means notifications are disabled.
        topSwitch.setChecked(conversation.getTop() > 0);
        muteSwitch.setChecked(!conversation.isNotificationEnabled());

        // Listeners are attached after the initial `setChecked` calls, so loading the state does
        // not write it back to the conversation.
        topSwitch.setOnCheckedChangeListener(this);
        muteSwitch.setOnCheckedChangeListener(this);


        // Notice accounts load the push status and the menu. Org function accounts load only the
        // menu. Any other conversation loads the push status and checks whether it is a robot chat
        // before loading a menu. The empty view appears only when the mute row is shown, and in
        // the last case also when the menu UI switch is on.
        final View emptyView = findViewById(ResourceIds.IdRes.empty_view);
        if (isPublicConversation) {
            if (showMute) {
                emptyView.setVisibility(View.VISIBLE);
            }
            loadPushStatus();
            loadRobotMenu();
        } else if (isOrgFuncAccount) {
            if (showMute) {
                emptyView.setVisibility(View.VISIBLE);
            }
            loadRobotMenu();
        } else {
            if (ImSwitchUtils.publicConvSettingMenuUiOptEnabled() && showMute) {
                emptyView.setVisibility(View.VISIBLE);
            }
            loadPushStatus();
            loadRobotInfo();
        }
    }

    /**
     * Asks `NotifyManager` for this conversation's push status; the result is applied by
     * `updatePushSwitch`.
     */
    private void loadPushStatus() {
        final NotifyManager notifyManager = NotifyManager.INSTANCE;
        ResultCallback2<NotifyStatus> notifyCallback = new ResultCallback2<NotifyStatus>() {
            private void updateStatus(NotifyStatus result) {
                updatePushSwitch(notifyManager, result);
            }

            @Override
            public void onSuccess(NotifyStatus result) {
                updateStatus(result);
            }
        };
        notifyManager.getNotifyStatus(conversation, CallbackProxy.wrap(notifyCallback, Callback.class, this));
    }

    private void updatePushSwitch(NotifyManager notifyManager, NotifyStatus status) {
        // With a null or disabled status the method returns before making the push row or its tip
        // visible.
        if (status == null || !status.enabled) {
            return;
        }
        findViewById(ResourceIds.IdRes.ll_push).setVisibility(View.VISIBLE);
        TextView pushTips = (TextView) findViewById(ResourceIds.IdRes.tv_push_tips);
        pushTips.setVisibility(View.VISIBLE);
        if (isPublicConversation) {
            pushTips.setText(ResourceIds.AltStringIds.dt_im_public_conversation_push_tips_v2);
        }
        final ToggleButton pushSwitch = (ToggleButton) findViewById(ResourceIds.IdRes.switch_push);
        // A subscribe status in the response decides the switch directly. Otherwise the locally
        // known state is shown first and then corrected by the asynchronous subscription check.
        if (status.subscribeStatus != null) {
            pushSwitch.setChecked(CrowdSubscribeStatus.isSwitchOn(status.subscribeStatus));
        } else {
            pushSwitch.setChecked(notifyManager.isNotifyOn(conversation));
            notifyManager.checkSubscribed(conversation, UserTracker.wrap(new BooleanCallback() {
                public void onSwitchLoaded(Boolean enabled) {
                    if (enabled != null) {
                        // The listener is removed around the programmatic `setChecked`, so the
                        // correction is not sent back to the server as a user change.
                        pushSwitch.setOnCheckedChangeListener(null);
                        pushSwitch.setChecked(enabled);
                        pushSwitch.setOnCheckedChangeListener(PublicConversationSettingsActivity.this);
                    }
                }

                @Override
                public void onDataReceived(Object data) {
                    onSwitchLoaded((Boolean) data);
                }
            }, DataCallback2.class, this));
        }
        // Attached after the initial `setChecked`. The asynchronous correction above re-attaches
        // it itself after each update.
        pushSwitch.setOnCheckedChangeListener(this);
    }

    private void loadRobotInfo() {
        // A quick check on the conversation alone. The peer profile fetched below decides whether
        // the menu is really requested.
        if (!ConversationFilter.mayBeRobotConversation(conversation)) {
            return;
        }
        long userId = ConversationUtils2.getPeerUid(conversation.conversationId());
        DataCallback2<UserProfileObject> callback = new DataCallback2<UserProfileObject>() {

            @Override
            public void onProgress(UserProfileObject data, int progress) {
            }

            @Override
            public void onDataReceived(UserProfileObject data) {
                handleProfile(data);
            }

            private void handleProfile(UserProfileObject profile) {
                // Only when the profile confirms a robot conversation is the settings menu
                // fetched; otherwise the attempt is only logged.
                if (!ConversationFilter.isRobotConversation(conversation, profile)) {
                    Logger3.log("PublicConversationSettingsActivity", StringUtils3.concat(new String[]{"not im robot conversation"}));
                    return;
                }
                fetchRobotSettingMenu();
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("PublicConversationSettingsActivity", StringUtils3.concat(new String[]{"getUserProfile exp, code: ", code, ", reason: ", reason}));
            }
        };
        ContactInterface.getInterfaceImpl().getUserProfile(userId, CallbackProxy.wrap(callback, DataCallback2.class, this));

    }

    /**
     * Notice and org function accounts request the menu directly, without the robot-profile check.
     */
    private void loadRobotMenu() {
        fetchRobotSettingMenu();
    }

    /**
     * Requests the bot menu for the current conversation id and binds the items to the adapter
     * created in the latest `refreshView`.
     */
    private void fetchRobotSettingMenu() {
        DataCallback2<List<BotSettingMenuObject>> callback = new DataCallback2<List<BotSettingMenuObject>>() {

            @Override
            public void onProgress(List<BotSettingMenuObject> data, int progress) {
            }

            @Override
            public void onDataReceived(List<BotSettingMenuObject> data) {
                handleMenu(data);
            }

            private void handleMenu(List<BotSettingMenuObject> objectList) {
                // A null or empty list is only logged, and the recycler view keeps its current
                // visibility.
                if (CollectionUtils4.isEmpty((Collection) objectList)) {
                    Logger3.log("PublicConversationSettingsActivity", StringUtils3.concat(new String[]{"getRobotSettingMenu return null"}));
                    return;
                }
                // The list is made visible only when there is at least one menu item.
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(objectList);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("PublicConversationSettingsActivity", StringUtils3.concat(new String[]{"getRobotSettingMenu exp, code: ", code, ", reason: ", reason}));
            }
        };
        ServiceHub.getInstance().getPreferenceService().getRobotSettingMenu(conversation.conversationId(), CallbackProxy.wrap(callback, DataCallback2.class, this));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, final boolean isChecked) {
        // Handles all the switches by view id. Pin and mute are written with null callbacks, so
        // the switch is never rolled back if they fail. Only the push switch reverts on a remote
        // error.
        int id = button.getId();
        if (id == ResourceIds.IdRes.switch_top) {
            conversation.stayOnTop(isChecked, null);
        } else if (id == ResourceIds.IdRes.switch_mute) {
            // Inverted, as in `refreshView`: checking mute disables notifications.
            conversation.updateNotification(!isChecked, null);
        } else if (id == ResourceIds.IdRes.switch_push) {
            NotifyManager.INSTANCE.setSwitchOnRemote(conversation, isChecked,
                    UserTracker.wrap(new BooleanCallback() {
                        @Override
                        public void onException(String result, String reason) {
                            ToggleButton pushSwitch = (ToggleButton) findViewById(ResourceIds.IdRes.switch_push);
                            // Reverts the switch to its previous value with the listener detached,
                            // so the revert does not trigger another remote update.
                            pushSwitch.setOnCheckedChangeListener(null);
                            pushSwitch.setChecked(!isChecked);
                            pushSwitch.setOnCheckedChangeListener(PublicConversationSettingsActivity.this);
                            ActivityUtils.showError(result, reason);
                        }
                    }, DataCallback2.class, this));
        }
    }

    @Override
    public void updateBotMenuSetting(final BotSettingMenuObject menuObject, final boolean isOpen) {
        // Ignored before the conversation has loaded or when the adapter reports no item.
        if (menuObject == null || conversation == null) {
            return;
        }

        DataCallback2<Void> dataCallback = new DataCallback2<Void>() {
            @Override
            public void onProgress(Void data, int progress) {

            }

            @Override
            public void onDataReceived(Void data) {
                onUpdated(data);
            }

            private void onUpdated(Void data) {
                Logger3.log("PublicConversationSettingsActivity", new String[]{"updateBotSettingMenu success" +
                        ", cid, ", conversation.conversationId(),
                        ", bizId:", menuObject.bizId});
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("PublicConversationSettingsActivity",
                        new String[]{"updateBotSettingMenu fail, cid, ",
                                conversation.conversationId(),
                                ", bizId:", menuObject.bizId + ", code:", code
                                , ", reason:", reason});
                ActivityUtils.showError(code, reason);

            }
        };
        // The open state is sent as the string "1" for on and "0" for off. A failure shows an
        // error but does not reset the adapter item.
        ServiceHub.getInstance().getPreferenceService().updateBotSettingMenu(conversation.conversationId(), menuObject.bizId,
                isOpen ? "1" : "0", UserTracker.wrap(dataCallback, DataCallback2.class, this));
    }

    @Override
    public void onBotMenuClick(BotSettingMenuObject botMenuObj) {
        if (botMenuObj == null) {
            return;
        }
        // Only type 0 items are handled, by opening their link URL in the common web view. Clicks
        // on other types do nothing here.
        if (botMenuObj.type == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("url", botMenuObj.linkUrl);
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(this, bundle);
        }
    }
}
