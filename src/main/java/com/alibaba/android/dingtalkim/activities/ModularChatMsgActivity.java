/*
 * Runs a chat page on top of ChatMsgActivity, adding setup that the base page does not do.
 * onCreate registers a conversation-change listener, a local title-change receiver and a send
 * listener, and queues a network diagnosis task. For burn chats it attaches DingguardSdkBridge on
 * create and resume and clears it on pause. Each refreshTitle fills the member and burn-permission
 * caches and, when speech-to-text applies to the conversation, sets up voice translation. That
 * setup uses a message listener that queues sent voice messages and a sync callback that feeds
 * pushed text results into AudioTranslateManager. onDestroy removes the listeners and receivers
 * that onCreate and the voice setup added.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.taurus.im.sync.model.OpenPushMessage;
import com.alibaba.taurus.im.sync.model.VoiceToTextResult;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.VoiceTranslateData;

import java.util.List;

import taurus.AppContext2;
import taurus.AppConfig2;
import taurus.AppResources9;
import taurus.AudioTranslateTaskManager;
import taurus.BatteryOptimizeHelper;
import taurus.ChatTitleSettingMenuPlugin;
import taurus.NavBarEntry;
import com.alibaba.android.dingtalk.extension.action.MenuObject;
import taurus.ApiError;
import taurus.ChatCacheManager;
import taurus.ConversationChangeNotifier;
import taurus.ConversationUtil;
import taurus.ConversationUtils2;
import taurus.DingMessageUtils;
import taurus.DingReadInfoCacheManager;
import taurus.DingguardSdkBridge;
import taurus.ImConfigService;
import taurus.ImLog;
import taurus.MessageSender;
import taurus.OpenPushListener;
import taurus.PreferenceStore;
import taurus.SignCallback;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TrackingKey;
import taurus.MainThreadHandler;
import taurus.VoiceTranslateUtils2;

public class ModularChatMsgActivity extends ChatMsgActivity implements ConversationChangeNotifier.Listener {
    /**
     * Set by onOverflowClicked. It is removed before any replacement and again in onTodoClicked,
     * so at most one such listener from this page stays registered.
     */
    MessageChangeListener messageChangeListener2;
    private final String voiceToTextTopic = "IM_MESSAGE_VOICE_TO_TEXT";
    /**
     * Registered with SyncManager by updateLastMsgTime. A previous instance is unregistered before
     * a new one replaces it.
     */
    private OpenPushListener voiceToTextListener;
    /**
     * Null until onNoticeRefresh creates it. It is assigned before the voice-to-text callback is
     * registered, so that callback finds it set.
     */
    private AudioTranslateManager audioTranslateManager;
    /**
     * True while an Alt key is held on a hardware keyboard. dispatchKeyEvent sets it on Alt down
     * and clears it on Alt up.
     */
    private boolean altKeyDown;
    /**
     * Replaced on each showTitleMenu that adds the entry. The click handler reads this field, so a
     * tap acts on the newest plugin.
     */
    private ChatTitleSettingMenuPlugin settingMenu;

    @Override
    public void onCreate(Bundle bundle) {
        // Paired with removeListener in onDestroy.
        ConversationChangeNotifier.getInstance().addListener(this);
        super.onCreate(bundle);
        // Attaches the bridge only when the launching intent marks a burn chat.
        onDefaultAction();
        // Posting to the chat view delays the battery-optimization dialog until onCreate has
        // returned and the main thread reaches the queued task.
        getChatView().post(ModularChatMsgActivity.this::notifyAdapterChanged);
        // The diagnosis task is queued only with a live network and only if DiagnosisService is
        // registered.
        if (NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())) {
            TrackingKey trackingKey = new TrackingKey("im", "enter_chat", TaurusSdk.getService(ImConfigService.class).getConfig().getExtraHosts());
            DiagnosisService diagnosisService = TaurusSdk.getService(DiagnosisService.class);
            if (diagnosisService != null) {
                diagnosisService.addTask(trackingKey);
            }
        }
        initMessageList();
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(titleChangedReceiver, new IntentFilter("com.workapp.conversation.title.CHANGED"));
    }

    /** A new name given to this chat on its settings page ("cid", "conversation_title") shows in the title box. */
    private final BroadcastReceiver titleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Renames broadcast for other conversations are ignored, as are any that arrive before
            // the title bar or conversation exists.
            if (titleBar != null && conversation != null && TextUtils.equals(intent.getStringExtra("cid"), conversation.conversationId())) {
                titleBar.setTitle(intent.getStringExtra("conversation_title"));
            }
        }
    };

    /**
     * Despite its name, it only asks BatteryOptimizeHelper to show the ignore-battery-optimization
     * dialog.
     */
    private void notifyAdapterChanged() {
        BatteryOptimizeHelper.showIgnoreBatteryDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the bridge on resume because onPause clears it.
        onDefaultAction();
    }

    /**
     * The title box's settings entry (the chat title menu's setting plugin, bound to this page and
     * its conversation); a tap opens the conversation's settings page.
     */
    @Override
    public void showTitleMenu() {
        super.showTitleMenu();
        // The settings entry is added only when a conversation is loaded and closeToolbarMenu()
        // returns true.
        if (conversation != null && closeToolbarMenu()) {
            NavBarEntry.NavBarParams params = new NavBarEntry.NavBarParams();
            params.activity = this;
            params.conversation = conversation;
            // menuSeed is passed to the plugin as its timestamp.
            params.timestamp = menuSeed;
            settingMenu = new ChatTitleSettingMenuPlugin();
            settingMenu.bindNavBar(params);
            MenuObject menuObject = settingMenu.getMenuObject();
            ImageView entry = titleBar.getMenuImageView(menuObject.icon, 0);
            entry.setContentDescription(menuObject.title);
            entry.setOnClickListener(v -> settingMenu.attach(this));
            titleBar.addRightMenu(entry);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On a new intent, voice recording is switched back on when the config flag allows it, the
        // conversation does not disable it and the panel currently has it off.
        if (inputPanel != null && AppConfig2.INSTANCE.isEnableFixConvNoVoiceEntry() && !ConversationUtils2.isVoiceRecordDisabled(conversation) && !inputPanel.getVoiceRecord()) {
            inputPanel.setVoiceRecord(true);
        }
    }

    @Override
    public void refreshTitle(Conversation conversation) {
        // Runs on every title refresh: caches first, then the degradation toast, then the
        // voice-translation setup.
        ChatCacheManager.getInstance().initMembersCache(this, conversation);
        ChatCacheManager.getInstance().initBurnPermissionCache(conversation);
        isToolbarEnabled(conversation);
        onNoticeRefresh();
    }

    /**
     * Shows a toast rather than returning anything. It returns early unless
     * "enable_conv_degradation" is true (default true) and the local extra "key_conv_degrade_type"
     * equals "0".
     */
    private void isToolbarEnabled(Conversation conversation) {
        if (!AppConfig2.getBoolean("enable_conv_degradation", true) || !TextUtils.equals(conversation.localExtras("key_conv_degrade_type"), "0")) {
            return;
        }
        // Posting through the main-thread handler lets the toast be shown from whatever thread
        // refreshTitle runs on.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(ModularChatMsgActivity.this, ModularChatMsgActivity.this.getString(AppResources9.StringIds.conv_degrade_gray_tips));
            }
        });
    }

    @Override
    protected void jumpToMessage(Message message) {
        super.jumpToMessage(message);
        // Hides the unread tip once the list has jumped to the message.
        hideUnreadTip();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the bridge on every pause for burn chats; onResume attaches it again.
        onNoticeClicked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConversationChangeNotifier.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(titleChangedReceiver);
        // Drops every listener held by the shared read-info cache, not only this page's.
        DingReadInfoCacheManager.getInstance().clearListeners();
        onTodoClicked();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // This path only runs with a hardware keyboard.
        if (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                    this.altKeyDown = true;
                }
                // Enter with Alt held appends a newline; without Alt it clicks send. Returning
                // true consumes only the key-down, so the Enter key-up still reaches super.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (this.altKeyDown) {
                        inputPanel.getInputEditText().append("\n");
                    } else {
                        inputPanel.getSendButton().performClick();
                    }
                    return true;
                }
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT)) {
                // Only the Alt release clears the flag, so Alt, then Enter, then another Enter
                // while Alt is still held gives two newlines.
                this.altKeyDown = false;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    private void onDefaultAction() {
        DingguardSdkBridge dingguardSdkBridge;
        if (getIntent().getBooleanExtra("intent_is_burn_chat", false) && (dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class)) != null) {
            dingguardSdkBridge.attachActivity(this);
        }
    }

    private void onNoticeClicked() {
        DingguardSdkBridge dingguardSdkBridge;
        if (getIntent().getBooleanExtra("intent_is_burn_chat", false) && (dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class)) != null) {
            dingguardSdkBridge.clearAll();
        }
    }

    private void onTodoClicked() {
        // Uses the same speech-to-text check as the setup in onNoticeRefresh, so teardown runs
        // only when that setup could have run.
        if (VoiceTranslateUtils2.Companion.isSpeechToTextEnabled()) {
            if (this.messageChangeListener2 != null) {
                IMEngine.getIMService(MessageService.class).removeMessageChangeListener(this.messageChangeListener2);
            }
            SyncManager.getInstance().unregisterCallback("IM_MESSAGE_VOICE_TO_TEXT", this.voiceToTextListener);
            AudioTranslateTaskManager.getInstance().destroy();
        }
    }

    private void onNoticeRefresh() {
        // The preference is written on every call, whether or not voice translation is set up.
        PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "sended_audio_message", true);
        if (VoiceTranslateUtils2.Companion.isSpeechToTextEnabled() && VoiceTranslateUtils2.Companion.supportsTranslation(conversation)) {
            // Each refresh builds a new manager and hands it to the task manager before the
            // listeners below are replaced.
            this.audioTranslateManager = new AudioTranslateManager(this);
            AudioTranslateTaskManager.getInstance().init(this.audioTranslateManager);
            onOverflowClicked();
            updateLastMsgTime();
        }
    }

    @Override
    public void markMessageAsRead(Message message) {
        // Sends each message reported as read to handleSpecialMessage when voice translation
        // applies to the conversation.
        if (VoiceTranslateUtils2.Companion.isSpeechToTextEnabled() && VoiceTranslateUtils2.Companion.supportsTranslation(conversation)) {
            handleSpecialMessage(message);
        }
    }

    private void onOverflowClicked() {
        // Removing the old listener first keeps repeated title refreshes from stacking listeners.
        if (this.messageChangeListener2 != null) {
            IMEngine.getIMService(MessageService.class).removeMessageChangeListener(this.messageChangeListener2);
        }
        this.messageChangeListener2 = new MessageChangeListener() {
            @Override
            public void onSendStatusChanged(List<Message> list) {
                // Only the first message of a send-status batch is checked.
                if (list != null && list.size() > 0) {
                    Message message = list.get(0);
                    ModularChatMsgActivity.this.handleSpecialMessage(message);
                }
            }
        };
        IMEngine.getIMService(MessageService.class).addMessageChangeListener(this.messageChangeListener2);
    }

    private void handleSpecialMessage(Message message) {
        if (message != null) {
            // Queues for translation only messages whose content type is 3 or 252, whose status is
            // SENT and whose conversation has "taurus_con_voice_auto_translate_open" set to "true"
            // in any letter case.
            if (message.messageContent() != null && (message.messageContent().type() == 3 || message.messageContent().type() == 252) && message.status() == Message.MessageStatus.SENT && "true".equalsIgnoreCase(ConversationUtil.getLocalExtra(message.conversation(), "taurus_con_voice_auto_translate_open"))) {
                AudioTranslateTaskManager.getInstance().enqueue(message);
            }
        }
    }

    private void updateLastMsgTime() {
        if (this.voiceToTextListener != null) {
            SyncManager.getInstance().unregisterCallback("IM_MESSAGE_VOICE_TO_TEXT", this.voiceToTextListener);
        }
        this.voiceToTextListener = new OpenPushListener() {
            @Override
            public void onOpenPush(OpenPushMessage openPushMessage) {
                if (openPushMessage != null) {
                    VoiceToTextResult voiceToTextResult = null;
                    try {
                        // Bad JSON is logged and leaves the result null, so the push is dropped.
                        voiceToTextResult = JSON.parseObject(openPushMessage.data, VoiceToTextResult.class);
                    } catch (Exception unused) {
                        ImLog.logError("ModularChatMsgActivity", "topic:IM_MESSAGE_VOICE_TO_TEXT , data invalid");
                    }
                    if (voiceToTextResult != null) {
                        try {
                            final VoiceToTextResult voiceToTextResult2 = voiceToTextResult;
                            // A msgId that is not a number throws NumberFormatException here,
                            // which the outer catch logs.
                            DingMessageUtils.getMessageAsync(voiceToTextResult.cid, Long.parseLong(voiceToTextResult.msgId), new SignCallback() {
                                @Override
                                public void onError(Object error) {
                                    handleError((ApiError) error);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    handleMessage((Message) result);
                                }

                                public void handleError(ApiError apiError) {
                                    ImLog.logError("ModularChatMsgActivity", "getMessage error:" + apiError.errorMsg);
                                }

                                protected void handleMessage(Message message) {
                                    if (message != null) {
                                        VoiceTranslateData voiceTranslateData = new VoiceTranslateData();
                                        voiceTranslateData.content = voiceToTextResult2.content;
                                        voiceTranslateData.finished = voiceToTextResult2.finish;
                                        try {
                                            // A version that is not a number falls back to 0.
                                            voiceTranslateData.version = Long.parseLong(voiceToTextResult2.version);
                                        } catch (NumberFormatException unused2) {
                                            voiceTranslateData.version = 0L;
                                        }
                                        ModularChatMsgActivity.this.audioTranslateManager.onVoiceTranslateData(message, voiceTranslateData);
                                        // The task manager's listener, if one is set, gets the
                                        // same event after the page's manager.
                                        MessageChangeListener listener = AudioTranslateTaskManager.getInstance().getListener();
                                        if (listener != null) {
                                            listener.onVoiceTranslateEvent(message, voiceTranslateData);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            ImLog.logError("ModularChatMsgActivity", "getMessage exception:" + e.getMessage());
                        }
                    }
                }
            }
        };
        SyncManager.getInstance().registerCallback("IM_MESSAGE_VOICE_TO_TEXT", this.voiceToTextListener);
    }

    private void initMessageList() {
        setDataListener(new MessageSender.SendListener() {
            @Override
            public void onSendProgress(Message message, int progress) {
            }

            @Override
            public void onSendSuccess(Message message) {
                // Only a successful send reports a file audit, under "UPLOAD_FILE"; progress and
                // failure are ignored.
                DingMessageUtils.reportFileAudit("UPLOAD_FILE", message);
            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
            }
        });
    }

    @Override
    public void onConversationUpdated(Conversation conversation) {
    }
}
