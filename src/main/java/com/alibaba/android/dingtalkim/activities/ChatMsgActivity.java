package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.imtools.ChatMsgListView;
import taurus.ChatQuickPraiseBoard;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.forward.RealmContext;
import com.alibaba.android.dingtalkim.models.ChatMsgListModel;
import com.alibaba.android.dingtalkim.views.VoiceRecordView;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.taurus.media.camera.launch.TaurusCameraLauncher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl;
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;
import taurus.DataCallback2;
import taurus.ImDisplayNameUtils;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.dingtalkbase.models.AddAppContainer;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.im.Member;
import taurus.AlbumNavigator;
import taurus.ChatAppEntry;
import taurus.ChatContext;
import taurus.ChatContext2;
import taurus.ChatItemsProvider;
import taurus.MessageSelectHandler;
import taurus.ChatContext3;
import taurus.ChatInputAppEntry;
import taurus.ChatItemAdapter;
import taurus.UserTracker;
import taurus.ViewBinder;
import taurus.ChatMenuFactory;
import taurus.ChatMenuParams;
import taurus.ChatMenuPopup;
import taurus.ClipboardUtils;
import taurus.SelectionState;
import taurus.TextSelectionController;
import taurus.TextStyler;
import taurus.DisplayConfig;
import taurus.ChatLocateNavigator;
import taurus.ActivityUtils;
import taurus.ChatMenuHelper;
import taurus.ConfigManager2;
import taurus.ConversationConverter;
import taurus.ConversationFilter;
import taurus.AudioTranslateTaskManager;
import taurus.BaseResources;
import taurus.LocationShareManager;
import taurus.ConversationTitleHandler;
import taurus.IconFontDrawable;
import taurus.InputPanelController;
import taurus.MessageSender;
import taurus.MessageSummaryUtils;
import taurus.PermissionHelper;
import taurus.ChatVoiceController;
import taurus.MicroAppLauncher;
import taurus.OneBoxControllerImpl;
import taurus.OneBoxPresenter;
import taurus.R;
import taurus.ResourceIds;
import taurus.SlotResolver;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.ViewPlugin;
import taurus.VoiceRecorder2;

/**
 * The chat screen of one conversation (ModularChatMsgActivity builds on it). It hands the menu
 * and voice parts what they reach through the screen: a listener that puts messages into the
 * shown list, and the view that records voice.
 */
public abstract class ChatMsgActivity extends ChatMsgBaseActivity implements ChatContext, ChatContext3 {

    private MessageListener messageListener;

    /** The seed of this page's menus: pages opened from its menus carry it back ("intent_key_menu_seed"). */
    protected final long menuSeed = System.currentTimeMillis();

    private VoiceRecordView voiceRecordView;

    private MessageSender.SendListener dataListener;

    private MessageSender messageSender;

    /** Binds the input panel: its emotions, mentions and send button. */
    protected InputPanelController inputPanelController;

    /** The tip that tells of unread messages above the shown part of the list, when the page has one. */
    protected View unreadTipView;

    /** The chat toolbar (the row of plugin buttons above the input), when the page has one. */
    protected View toolbarView;

    /** The box of the chat's title and subtitle, when the page has one. */
    public OneBoxPresenter titleBar;

    private ConversationTitleHandler titleHandler;

    /** The "+" panel's buttons, as the chat's entries give them. */
    private AddAppContainer addAppContainer;

    /** Builds the "+" panel's entries for the chat. */
    private ChatInputAppEntry inputAppEntry;

    /**
     * Sets the page up (its views, then its title box) and opens the conversation that the intent
     * names ("conversation_id").
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatContext = new MultiSelectHost();
        initViews();
        createOneBoxView(true);
        String conversationId = getIntent() == null ? null : getIntent().getStringExtra("conversation_id");
        if (!TextUtils.isEmpty(conversationId)) {
            cid = conversationId;
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation data) {
                    onConversationLoaded(data);
                }

                @Override
                public void onException(String code, String reason) {
                }

                @Override
                public void onProgress(Conversation data, int progress) {
                }
            }, conversationId);
        }
    }

    /**
     * The conversation is known: the page's state is built for it, it hears the engine's messages,
     * the title menus and the input panel show, and the newest messages load.
     */
    private void onConversationLoaded(Conversation loaded) {
        if (loaded == null || isFinishing()) {
            return;
        }
        conversation = loaded;
        resetState();
        nameSingleChat();
        IMEngine.getIMService(MessageService.class).addMessageListener(getMessageListener());
        showTitleMenu();
        showInputPanel();
        bindWatermark();
        if (voiceController == null && inputPanel != null) {
            // The voice button records while held; the recording goes to this chat's sender.
            voiceController = ChatVoiceController.create(this, msgListView, messageAdapter,
                    inputPanel.getVoiceRecordButton(), null, getMessageSender(), null);
            voiceController.init();
        }
        loadInitialMessages(0, getAnimDuration(), false);
    }

    /** The chat's watermark plugin (the chat watermark container's slot) draws on the page's watermark view. */
    private void bindWatermark() {
        ConfigManager2 configManager = ConfigManager2.getInstance();
        ViewBinder watermark = SlotResolver.resolve(configManager == null ? null : configManager.getRawConfig("chat_watermark_container"),
                "chat_watermark_slot", this, "", ViewBinder.class, false);
        if (watermark != null) {
            watermark.bindMenuData(ConversationConverter.convert(conversation));
            watermark.bindView(this, findViewById(R.id.v_watermark));
        }
    }

    /**
     * A single chat has no title of its own: it takes the peer's name from the peer's profile, as
     * the forward and share pages name it, and the title box shows it.
     */
    private void nameSingleChat() {
        if (conversation.type() != 1 || !TextUtils.isEmpty(conversation.title()) || !(conversation instanceof ConversationImpl)) {
            return;
        }
        final ConversationImpl single = (ConversationImpl) conversation;
        ContactInterface.getInterfaceImpl().getUserProfile(single.getPeerId(), new DataCallback2<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject profile) {
                if (profile == null || isFinishing()) {
                    return;
                }
                single.getAimConversation().title = ImDisplayNameUtils.getDisplayName(ImUserDisplaySituation.SESSION_GROUP_NORMAL,
                        String.valueOf(profile.uid), single.conversationId(), profile.realName, profile.alias);
                if (single == conversation && titleBar != null) {
                    titleBar.setTitle(getConversationTitle(conversation));
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(UserProfileObject data, int progress) {
            }
        });
    }

    /** The answers to the page's permission requests (the microphone's for voice) go to PermissionHelper. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** The page no longer hears the engine's messages, and its voice controller lets go of the player. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mentionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pickReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(replyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cameraReceiver);
        if (messageListener != null) {
            IMEngine.getIMService(MessageService.class).removeMessageListener(messageListener);
        }
        if (voiceController != null) {
            voiceController.release();
        }
    }

    /**
     * The page's layout: the title box container above the main board with the message list, and
     * the input panel under it, bound by its controller: what it sends goes to the page's sender.
     */
    public void initViews() {
        setContentView(R.layout.activity_chat_msg);
        msgListView = (ChatMsgListView) findViewById(R.id.listview);
        inputPanel = (InputPanelView) findViewById(R.id.chat_input_panel);
        if (inputPanel != null) {
            inputPanel.setVisibility(getInputPanelVisibility());
            inputPanelController = new InputPanelController(this, inputPanel, findViewById(android.R.id.content), new InputPanelController.InputCallback() {
                @Override
                public void onSend(String content, Map<Long, String> mentions) {
                    sendText(content, mentions);
                }

                @Override
                public void onMention() {
                    openMentionMembers();
                }
            });
            inputPanelController.setFeatures(true, true, true, false);
            inputPanel.setAddAppButtonOnClicker(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddApps();
                }
            });
            // The voice switcher: to voice (once the microphone may be used, PermissionHelper's
            // request calls startVoiceRecord) and back to the keyboard.
            inputPanel.getVoiceSwitcherButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputPanel.isVoiceMode()) {
                        inputPanel.switchToTextSendMode();
                    } else {
                        PermissionHelper.requestRecordAudio(ChatMsgActivity.this);
                    }
                }
            });
            IntentFilter picks = new IntentFilter(ACTION_PICK_PICTURES);
            picks.addAction(ACTION_PICK_FILES);
            LocalBroadcastManager.getInstance(this).registerReceiver(pickReceiver, picks);
            LocalBroadcastManager.getInstance(this).registerReceiver(mentionReceiver,
                    new IntentFilter("com.workapp.choose.people.from.group.member"));
            initInputControllers(null, null);
            LocalBroadcastManager.getInstance(this).registerReceiver(replyReceiver,
                    new IntentFilter("intent_action_show_markdown_response"));
        }
    }

    /** The sender's name of the message being replied to, as the reply menu gave it. */
    private String replyUserName;

    /**
     * The message menu's reply (ReplyMenuHandler) on a message of this chat: the input turns to
     * reply mode for it, its tip shows the sender and the quoted message, with the text to re-edit.
     */
    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message quoted = (Message) intent.getSerializableExtra("message");
            if (quoted == null || quoted.conversation() == null || conversation == null || replyInputController == null
                    || !TextUtils.equals(quoted.conversation().conversationId(), conversation.conversationId())) {
                return;
            }
            replyUserName = intent.getStringExtra("user_name");
            replyInputController.enterReplyMode(quoted);
            replyInputController.showCommentTip(replyUserName, null, MessageSummaryUtils.buildSummary(quoted));
            appendTextToInput(intent.getStringExtra("send_text"), (Map<Long, String>) intent.getSerializableExtra("intent_key_at_uid_map"), null);
        }
    };

    /**
     * An "@" typed in a group chat opens the group's member page as its @ list; the member picked
     * there comes back by mentionReceiver.
     */
    private void openMentionMembers() {
        if (conversation == null || conversation.type() != 2) {
            return;
        }
        final String mentionCid = conversation.conversationId();
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/group_chat_member.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("conversation_id", mentionCid);
                intent.putExtra("activity_identify", "ACTIVITY_IDENTIFY_AT_MAP");
                // One member picked sends at once; the page's OK switches to picking several.
                intent.putExtra("choose_mode", 2);
                return intent;
            }
        });
    }

    /** The @ list's pick (IMBroadcastUtils.sendAtMapBroadcast: uid to name) is put into the input as mentions. */
    private final BroadcastReceiver mentionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (conversation == null || inputPanelController == null
                    || !"ACTIVITY_IDENTIFY_AT_MAP".equals(intent.getStringExtra("activity_identify"))
                    || !TextUtils.equals(conversation.conversationId(), intent.getStringExtra("conversation_id"))) {
                return;
            }
            Map<String, String> picked = (Map<String, String>) intent.getSerializableExtra("ACTIVITY_INTENT_AT_MAP");
            if (picked == null) {
                return;
            }
            boolean typedAt = true;
            for (Map.Entry<String, String> mention : picked.entrySet()) {
                // The first pick's "@" is in the input already (the user typed it); each further
                // pick of a multi-select gets its own.
                inputPanelController.insertMention(!typedAt, Long.parseLong(mention.getKey()), mention.getValue());
                typedAt = false;
            }
        }
    };

    /** What the album broadcasts the chat's picked pictures under (PhotoPickSender's default action). */
    private static final String ACTION_PICK_PICTURES = "com.workapp.choose.pictire.from.album";

    /** What the file picker broadcasts the chat's picked files under. */
    private static final String ACTION_PICK_FILES = "com.workapp.choose.file.from.picker";

    /** The "+" button: the chat's entries (album, camera, file, location...) fill the panel's footer, which shows. */
    private void showAddApps() {
        if (conversation == null) {
            return;
        }
        if (inputAppEntry == null) {
            addAppContainer = new AddAppContainer(this);
            inputAppEntry = new ChatInputAppEntry(this, this);
        }
        inputAppEntry.refresh();
        inputPanel.refreshAddApps(addAppContainer.getViews());
        inputPanel.showChatAppFooterView();
    }

    /** The pictures picked in the album and the files picked in the file picker are sent to the chat. */
    private final BroadcastReceiver pickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageSender sender = getMessageSender();
            if (sender == null) {
                return;
            }
            if (ACTION_PICK_PICTURES.equals(intent.getAction())) {
                List<PhotoPickResult> pictures = (List<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                if (pictures == null) {
                    return;
                }
                int sendOrigin = intent.getBooleanExtra("send_origin_picture", false) ? 1 : 0;
                for (PhotoPickResult picture : pictures) {
                    sender.sendImage(picture.url, picture.originUrl, sendOrigin);
                }
            } else {
                List<Uri> files = intent.getParcelableArrayListExtra("choose_files_uris");
                if (files == null) {
                    return;
                }
                for (Uri file : files) {
                    // The picker hands a local file on as its path.
                    sender.sendFile(file.toString());
                }
            }
        }
    };

    // ---- the chat as its multi-select sees it (ChatContext2) ----

    /**
     * The chat's multi-select: the message menu's "multi-select" and the rows' check boxes pick
     * messages; while any are picked the rows show their check boxes and the bottom menu (the
     * "im_chat_bottom_menu_container" entries: forward, merge-forward, delete), standing where
     * the input was, acts on them; the input shows again when multi-select ends.
     */
    private final class MultiSelectHost extends ChatContext2 {

        private final List<Message> selected = new ArrayList<>();

        private boolean multiSelectMode;

        /** The bottom menu, made when multi-select first shows. */
        private LinearLayout bottomMenu;

        private final List<MessageSelectHandler> bottomHandlers = new ArrayList<>();

        @Override
        public Conversation getConversation() {
            return conversation;
        }

        /** The list shows the messages as they are now; the picked ones are done with. */
        @Override
        public void refresh() {
            exitMultiSelectMode();
        }

        @Override
        public boolean isVisible() {
            return !isFinishing() && hasWindowFocus();
        }

        @Override
        public boolean isEditMode() {
            return multiSelectMode;
        }

        @Override
        public boolean isMultiSelectMode() {
            return multiSelectMode;
        }

        @Override
        public void exitMultiSelectMode() {
            if (multiSelectMode) {
                showInputPanel();
            }
            multiSelectMode = false;
            selected.clear();
            if (bottomMenu != null) {
                bottomMenu.setVisibility(View.GONE);
            }
            showRows(0);
        }

        @Override
        public int getSelectedCount() {
            return selected.size();
        }

        @Override
        public boolean isSelected(Message message) {
            return indexOf(message) >= 0;
        }

        @Override
        public void setSelected(Message message, boolean select, View view) {
            int index = indexOf(message);
            if (select && index < 0) {
                selected.add(message);
            } else if (!select && index >= 0) {
                selected.remove(index);
            }
            if (!multiSelectMode && select) {
                multiSelectMode = true;
                showBottomMenu();
                showRows(getMaxTranslation());
            } else if (view == null && messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }

        /** The width of a row's check box, which sits this far off the row's left edge outside multi-select. */
        @Override
        public float getMaxTranslation() {
            return 48 * getResources().getDisplayMetrics().density;
        }

        private int indexOf(Message message) {
            for (int i = 0; message != null && i < selected.size(); i++) {
                if (selected.get(i) == message || (selected.get(i).messageId() == message.messageId()
                        && selected.get(i).localId() == message.localId())) {
                    return i;
                }
            }
            return -1;
        }

        /** The rows move by translation to show (above 0) or hide their check boxes. */
        private void showRows(float translation) {
            if (messageAdapter != null) {
                messageAdapter.setTextSize(translation);
                messageAdapter.notifyDataSetChanged();
            }
        }

        /** The bottom menu's entries, each acting on the picked messages when tapped. */
        private void showBottomMenu() {
            if (bottomMenu == null) {
                bottomMenu = new LinearLayout(ChatMsgActivity.this);
                bottomMenu.setOrientation(LinearLayout.HORIZONTAL);
                ConfigManager2 configManager = ConfigManager2.getInstance();
                List<ChatItemsProvider> providers = SlotResolver.resolveList(configManager == null ? null
                        : configManager.getRawConfig("im_chat_bottom_menu_container"), "bottomMenu", this, "", ChatItemsProvider.class);
                for (ChatItemsProvider provider : providers) {
                    bottomHandlers.addAll(provider.getItems(ChatMsgActivity.this, this));
                }
                for (final MessageSelectHandler handler : bottomHandlers) {
                    LinearLayout item = new LinearLayout(ChatMsgActivity.this);
                    item.setOrientation(LinearLayout.VERTICAL);
                    item.setGravity(Gravity.CENTER);
                    ImageView icon = new ImageView(ChatMsgActivity.this);
                    handler.bindIcon(icon);
                    TextView label = new TextView(ChatMsgActivity.this);
                    handler.bindLabel(label);
                    handler.bindDescription(item);
                    item.addView(icon);
                    item.addView(label);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.select(conversation, new ArrayList<>(selected));
                        }
                    });
                    bottomMenu.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                // The menu stands where the input was, under the list.
                ViewGroup board = (ViewGroup) inputPanel.getParent();
                board.addView(bottomMenu, board.indexOfChild(inputPanel) + 1, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            inputPanel.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    // ---- the chat as its "+" panel's entries see it (ChatContext) ----

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Activity getActivity7() {
        return this;
    }

    @Override
    public Conversation getConversation2() {
        return conversation;
    }

    @Override
    public String getConversationID() {
        return conversation == null ? cid : conversation.conversationId();
    }

    /** The members the engine holds of the chat: the peer and the user in a single chat, a group's members. */
    @Override
    public List<Long> getMemberUids() {
        final List<Long> uids = new ArrayList<>();
        if (conversation == null) {
            return uids;
        }
        conversation.getMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                if (members != null) {
                    for (Member member : members) {
                        uids.add(member.user().openId());
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(List<Member> members, int progress) {
            }
        });
        return uids;
    }

    /** Red packets, video, live and the chat's apps follow the conversation's feature switch. */
    @Override
    public boolean isFeatureEnabled(long featureId) {
        return ConversationFilter.isFeatureEnabled(conversation);
    }

    @Override
    public void track(String event, Map<String, String> properties) {
        UserTracker.getTracker().ctrlClicked(event, properties);
    }

    /** The chat's roles restrict none of the panel's entries. */
    @Override
    public ChatAppEntry.RoleChecker getRoleChecker() {
        return null;
    }

    @Override
    public void trackCheckIn(boolean fromGuide, MicroAPPObject app) {
        UserTracker.getTracker().ctrlClicked(fromGuide ? "chat_checkin_guide_click" : "chat_checkin_click");
        openMicroApp(false, app);
    }

    @Override
    public void trackVideoClick() {
        UserTracker.getTracker().ctrlClicked("chat_video_click");
        openShortVideoCamera();
    }

    @Override
    public void trackGroupBillGuide() {
        UserTracker.getTracker().ctrlClicked("chat_group_bill_guide_show");
    }

    @Override
    public AddAppContainer getAddAppView() {
        return addAppContainer;
    }

    /** The chat page adds no entries of its own. */
    @Override
    public ChatContext.ExtraEntryProvider getExtraEntryProvider() {
        return null;
    }

    /** The chat page builds no views ahead of use. */
    @Override
    public ChatContext.PreloadViews getPreloadViewManager() {
        return new ChatContext.PreloadViews() {
            @Override
            public View getView(int layoutId) {
                return null;
            }
        };
    }

    /** The album: the pictures picked come back to pickReceiver and are sent (originals only where sendable). */
    @Override
    public void openAlbum(boolean sendable, Bundle args) {
        AlbumNavigator.openAlbumForResult(this, 1, ACTION_PICK_PICTURES, false, false, true, false, args);
    }

    /** The file picker: the files picked come back to pickReceiver and are sent. */
    @Override
    public void openFileSelector() {
        NavigatorInterface.getInterfaceImpl().nav2FilePage(this, getPackageName(), ACTION_PICK_FILES, 9);
    }

    @Override
    public void selectLocalFile() {
        openFileSelector();
    }

    @Override
    public void openLocationSend() {
        navigateToLocation();
    }

    @Override
    public void openLocationShare() {
        openChatTool();
    }

    /**
     * The + panel's Location entry calls this as its menu shows, before the user chooses: the
     * share starts only from the menu's 'Share live location' (openLocationShare).
     */
    @Override
    public void startRealtimeShare() {
    }

    /**
     * Sends the text typed in the input panel, with the people it mentions, and empties the panel.
     * A mention is typed as "@nick" and sent as "@uid", which the message's mentions are read from.
     */
    protected void sendText(String content, Map<Long, String> mentions) {
        MessageSender sender = getMessageSender();
        if (sender == null || TextUtils.isEmpty(content)) {
            return;
        }
        MessageBuilderParam param = new MessageBuilderParam();
        param.text = IMInterface.getInterfaceImpl().transformNickTextToUidText(content, mentions, null, '\u0007');
        param.atOpenIds = mentions;
        if (isReplyActive()) {
            // A reply quotes its message; the input goes back to what it held before.
            Message quoted = replyInputController.getReplyMessage();
            sender.sendReply(param, quoted, replyUserName);
            exitInputModes();
            replyInputController.removeDraft(quoted);
            return;
        }
        sender.send(param, null);
        inputPanel.setMessageEditContent("");
    }

    /**
     * Puts the chat's title box into its container and makes titleBar present it. With
     * checkOaFilter, the box is hidden where the OA to-do box is switched off.
     */
    protected void createOneBoxView(boolean checkOaFilter) {
        ViewGroup container = (ViewGroup) findViewById(ResourceIds.IdRes.stub_onebox_container);
        if (container == null) {
            return;
        }
        OneBoxView oneBoxView = new OneBoxView(this);
        container.removeAllViews();
        container.addView(oneBoxView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar = new OneBoxPresenter(this, new OneBoxControllerImpl(oneBoxView));
        if (checkOaFilter && ConversationFilter.isOaBoxHidden()) {
            titleBar.setOneBoxVisible(false);
        }
    }

    /** Binds the page anew to its conversation: the title box shows it and the message list starts empty. */
    protected void resetState() {
        if (titleBar != null) {
            titleBar.setConversation(conversation);
            titleBar.setTitle(getConversationTitle(conversation));
        }
        resetMessageList();
    }

    /**
     * Empties the shown messages: a new list model for the conversation, with no load pending. The
     * message list shows the model's messages (its adapter is made on the first call) and is
     * redrawn whenever the model's messages change.
     */
    protected void resetMessageList() {
        msgListModel = new ChatMsgListModel(this, conversation, null);
        msgListModel.addListener(listRefresher);
        msgListModel.setRefreshListener(listRefresher);
        if (messageAdapter == null && msgListView != null) {
            messageAdapter = new ChatItemAdapter(this, msgListModel.getMessages(), 0, conversation.type(), rowMenu, true, getChatFilter());
            messageAdapter.setListView(msgListView);
            msgListView.setAdapter(messageAdapter);
        } else if (messageAdapter != null) {
            messageAdapter.setItems(msgListModel.getMessages());
        }
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /** A long press on a message row opens the message menu (copy, reply, forward, recall, delete...) at the row. */
    private final DisplayConfig.OnItemBindListener rowMenu = new DisplayConfig.OnItemBindListener() {
        @Override
        public void onItemBind(int position, final Message message, View row) {
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ChatMenuParams params = new ChatMenuParams();
                    params.anchorView = view;
                    params.setHostActivity(ChatMsgActivity.this);
                    ChatMenuFactory.create(ChatMsgActivity.this, 0).show(conversation, message, params);
                    return true;
                }
            });
        }
    };

    /**
     * A long press on a text selects it (TextMessageHolder): the message menu opens at the text, as
     * ExpandMsgActivity's opens over its selection, and its Copy takes the selected text. While a
     * handle is dragged the menu steps aside; let go, it opens again. The menu's closing by the user
     * (an item, a tap outside) ends the selection; a selection ended otherwise closes the menu.
     */
    private final TextStyler selectionMenu = new TextStyler() {
        private final ChatMenuPopup menu = ChatMenuFactory.create(ChatMsgActivity.this, 0);

        @Override
        public void applyStyle(TextView textView, final SelectionState selection) {
            final String selected = textView.getText().subSequence(selection.startOffset, selection.endOffset).toString();
            ChatMenuParams params = new ChatMenuParams();
            params.textSelectionMode = true;
            params.anchorView = textView;
            params.setTextView(textView);
            params.setHostActivity(ChatMsgActivity.this);
            params.selectedText = selected;
            menu.show(conversation, selection.message, params);
            menu.setDataSource(item -> item.id == 1 && ClipboardUtils.copyText(ChatMsgActivity.this, selected, getString(R.string.chat_copy_is_success)));
            menu.setOnDismissListener(() -> TextSelectionController.getInstance().dismissSelectionDelayed(50));
        }

        @Override
        public void applyStyle(TextView textView) {
            menu.setOnDismissListener(null);
            menu.dismiss();
        }

        @Override
        public void clearStyle(TextView textView, SelectionState selection) {
            applyStyle(textView, selection);
        }

        @Override
        public void clearStyle(TextView textView) {
            applyStyle(textView);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        TextSelectionController.getInstance().addListener(selectionMenu);
    }

    @Override
    public void onStop() {
        super.onStop();
        TextSelectionController.getInstance().removeListener(selectionMenu);
    }

    /** Redraws the message list once the list model has added, removed, replaced or refreshed its messages. */
    private final ListRefresher listRefresher = new ListRefresher();

    private class ListRefresher implements ChatMsgListModel.ListChangeListener, ChatMsgListModel.RefreshListener {
        @Override
        public void onItemsInserted(int changeType, int pos, Object extra) {
            onRefresh();
        }

        @Override
        public void onItemsReplaced(int changeType, Object extra) {
            onRefresh();
        }

        @Override
        public void onRefresh() {
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemsRemoving(int changeType, Object extra) {
        }

        @Override
        public void onLoadStart(int changeType, Object extra) {
        }

        @Override
        public void onLoadFinish(int changeType, Object extra, boolean hasRecentOtherMessage) {
        }

        @Override
        public void onLoadError(int changeType, String code, String message, Object extra) {
        }
    }

    /**
     * Loads the newest page of messages, only those of senderUid unless it is 0; loadType is
     * handed to the list's listeners as the load's extra.
     */
    protected void loadInitialMessages(int loadType, long senderUid, boolean cancelPending) {
        if (msgListModel != null) {
            msgListModel.refresh(null, senderUid, cancelPending, loadType);
        }
    }

    /** Messages arrived: those of the sender the list is kept to (all when 0) join the list. */
    protected void handleMessages(List<Message> msgList, MessageListener.DataType dataType) {
        if (msgListModel != null) {
            msgListModel.onNewMessagesFromSender(msgList, null, getAnimDuration(), dataType);
        }
    }

    /** The sender whose messages alone the list shows; 0 shows every sender's. */
    protected long getAnimDuration() {
        return 0L;
    }

    /** The visibility the input panel starts with. */
    protected int getInputPanelVisibility() {
        return View.VISIBLE;
    }

    /** Shows the input panel, once the conversation is known. */
    protected void showInputPanel() {
        if (inputPanel != null) {
            inputPanel.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the menus of the chat's title: the action bar's, built anew. */
    public void showTitleMenu() {
        refreshActionBarLayout();
    }

    /** Takes the title box's right menus away before they are added anew; false when there is no title box. */
    protected boolean closeToolbarMenu() {
        if (titleBar == null) {
            return false;
        }
        titleBar.removeAllRightMenus();
        return true;
    }

    /** Tints a menu icon in the colour. */
    protected void applyIconColor(Drawable drawable, int color) {
        if (drawable instanceof IconFontDrawable) {
            ((IconFontDrawable) drawable).setIconFontColor(color);
        } else if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Handles taps on the chat's title (the copy dialog of title and subtitle), bound to the title
     * box on first use; null while the page has no title box.
     */
    public ConversationTitleHandler getChatInputBar() {
        if (titleHandler == null && titleBar != null) {
            titleHandler = new ConversationTitleHandler();
            titleHandler.bind(this, titleBar, () -> conversation, null);
        }
        return titleHandler;
    }

    /** Builds the action bar anew, so what it shows for the conversation is bound again. */
    public void refreshActionBarLayout() {
        invalidateOptionsMenu();
    }

    /** Shows the chat toolbar for the conversation, or hides it. */
    public void showNativeToolbar(Conversation conversation, boolean show) {
        if (toolbarView != null) {
            toolbarView.setVisibility(show && conversation != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This chat as the source of data that leaves it (a forward): its conversation; whether its
     * data is realm data is not known here (-1).
     */
    public RealmContext getChatInfo() {
        RealmContext context = new RealmContext();
        context.conversation = conversation;
        context.realmDataType = -1;
        return context;
    }

    /**
     * Passes added, removed and changed messages on to the list model, so they show in the list
     * at once (a local tip, for example). Nothing happens before the list model exists.
     */
    public MessageListener getMessageListener() {
        if (messageListener == null) {
            messageListener = new MessageListener() {
                @Override
                public void onAdded(List<Message> messages, DataType dataType) {
                    handleMessages(messages, dataType);
                }

                @Override
                public void onRemoved(List<Message> messages) {
                    if (msgListModel != null) {
                        msgListModel.onMessagesRemoved(messages, null, null);
                    }
                }

                @Override
                public void onChanged(List<Message> messages) {
                    if (msgListModel != null) {
                        msgListModel.onMessagesReplaced(messages, null, null);
                    }
                }
            };
        }
        return messageListener;
    }

    /**
     * The screen's voice recording view, made on first use over the page content. It stays hidden
     * until a recording shows it.
     */
    public VoiceRecorder2 getVoiceRecordView() {
        if (voiceRecordView == null) {
            voiceRecordView = new VoiceRecordView(this);
            voiceRecordView.setVisibility(View.GONE);
            // The held button it labels ("release to send") and the list it shows the recording in.
            if (inputPanel != null) {
                voiceRecordView.setVoiceRecordBtn(inputPanel.getVoiceRecordButton());
            }
            voiceRecordView.setChatMsgListView(msgListView);
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null) {
                content.addView(voiceRecordView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return voiceRecordView;
    }

    /**
     * The view plugin that the chat add-app config names for the red packet entry, or null when
     * none is configured.
     */
    public ViewPlugin redPacketSlot() {
        ConfigManager2 configManager = ConfigManager2.getInstance();
        return SlotResolver.resolve(configManager == null ? null : configManager.getRawConfig("im_chat_add_app_container"),
                "redPacket", this, "", ViewPlugin.class, false);
    }

    /**
     * The view plugin that the chat add-app config names for the collect payment (group bill)
     * entry, or null when none is configured.
     */
    public ViewPlugin collectPaymentSlot() {
        ConfigManager2 configManager = ConfigManager2.getInstance();
        return SlotResolver.resolve(configManager == null ? null : configManager.getRawConfig("im_chat_add_app_container"),
                "collectPayment", this, "", ViewPlugin.class, false);
    }

    /**
     * The view the chat shows its messages in: the message list once it is set up, else the page
     * content.
     */
    public View getChatView() {
        return msgListView != null ? msgListView : findViewById(android.R.id.content);
    }

    /** Shows the conversation's title as the page title. */
    public void refreshTitle(Conversation conversation) {
        if (conversation != null) {
            setTitle(getConversationTitle(conversation));
        }
    }

    /** Scrolls the message list to the message, when the list holds it. */
    protected void jumpToMessage(Message message) {
        if (message == null || msgListModel == null || msgListView == null || msgListModel.getMessages() == null) {
            return;
        }
        int position = msgListModel.getMessages().indexOf(message);
        if (position >= 0) {
            msgListView.setSelection(position + msgListView.getHeaderViewsCount());
        }
    }

    public void hideUnreadTip() {
        if (unreadTipView != null) {
            unreadTipView.setVisibility(View.GONE);
        }
    }

    /** Marks a message shown on this page as read. */
    public void markMessageAsRead(Message message) {
        if (message != null) {
            message.read();
        }
    }

    /** The listener that hears how each message sent from this page fares. */
    public void setDataListener(MessageSender.SendListener listener) {
        dataListener = listener;
        if (messageSender != null) {
            messageSender.setSendListener(listener);
        }
    }

    /** The sender of this page's conversation, made on first use with the page's send listener. */
    private ChatQuickPraiseBoard chatBoard;

    /** The screen's quick praise of received pictures; made on first use. */
    public ChatQuickPraiseBoard getChatBoard() {
        if (chatBoard == null) {
            chatBoard = new ChatQuickPraiseBoard(this);
        }
        return chatBoard;
    }

    /** Shows the list's last row. */
    public void scrollListToBottom() {
        ChatMsgListView listView = getMsgListView();
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }

    public MessageSender getMessageSender() {
        if (messageSender == null && conversation != null) {
            messageSender = new MessageSender(conversation);
            messageSender.setSendListener(dataListener);
        }
        return messageSender;
    }

    /**
     * Opens a message: one of this conversation is looked up and scrolled to; one of another
     * conversation opens that chat at the message.
     */
    @Override
    public void openMessage(String cid, long msgId, boolean isDynamicList) {
        if (conversation != null && conversation.conversationId().equals(cid)) {
            conversation.getMessage(msgId, new Callback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    jumpToMessage(message);
                }

                @Override
                public void onException(String code, String reason) {
                }

                @Override
                public void onProgress(Message message, int progress) {
                }
            });
        } else {
            ChatLocateNavigator.openChatAndLocateMsg(this, cid, String.valueOf(msgId));
        }
    }

    /** The page's conversation now goes by another id. */
    @Override
    public void onCidChanged(String newCid) {
        cid = newCid;
    }

    /*
     * What PermissionHelper runs once the permission it asked for is held.
     */

    /** Sends a location: the location entry of the chat "+" panel (type 1) opens the map picker. */
    public void navigateToLocation() {
        ChatAddMenu menu = ChatMenuHelper.findChatAddMenuByType(1);
        if (menu != null && menu.clickHandler != null) {
            menu.clickHandler.onChatAddMenuClick(this, menu, conversation);
        }
    }

    /**
     * Shares the location in real time: joins the conversation's running share, or records the
     * conversation and opens the full share page.
     */
    public void openChatTool() {
        LocationShareManager.getInstance().startShare(this, conversation);
    }

    /**
     * Opens the camera; the picture saved there comes back by the camera page's broadcast (as to
     * WatermarkCameraApi's page) and is sent to the chat. The first broadcast, a save or a cancel,
     * ends the listening, as do the next opening and the chat's end (a camera closed without one).
     */
    public void openCamera() {
        IntentFilter capture = new IntentFilter("com.alibaba.taurus.camera");
        capture.addAction("com.alibaba.taurus.image");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cameraReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(cameraReceiver, capture);
        new TaurusCameraLauncher(this).launch();
    }

    private final BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            MessageSender sender = getMessageSender();
            if (sender != null && "com.alibaba.taurus.image".equals(intent.getAction())
                    && "save".equals(intent.getStringExtra("type"))) {
                sender.sendImage(intent.getStringExtra("IMAGE_PATH"), 0);
            }
        }
    };

    /** Opens the camera to record a short video. */
    public void openShortVideoCamera() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /** Opens the micro app for this conversation from the chat panel. */
    public void openMicroApp(boolean notifyOnResult, MicroAPPObject app) {
        MicroAppLauncher.launch(this, conversation, app);
    }

    /** Switches the input panel to recording voice. */
    public void startVoiceRecord() {
        if (inputPanel != null) {
            inputPanel.switchToVoiceSendMode();
        }
    }

    /** Shows the voice-to-text input under the input panel. */
    public void showVoiceInputPanel() {
        if (inputPanel != null) {
            inputPanel.showVoiceToTextFooterView();
        }
    }

    /** The overlay permission is held: the page leaves, its floating window stands in for it. */
    public void finishWithPermission() {
        finish();
    }

    /** The overlay permission will not be asked again: the page leaves. */
    public void exitActivity() {
        finish();
    }

    /** The overlay permission was refused: the page closes. */
    public void closeActivity() {
        finish();
    }

    /** The chat mode of the message list (its adapter's); 0, an ordinary chat, before the list exists. */
    public int getChatMode() {
        return messageAdapter != null ? messageAdapter.getChatMode() : 0;
    }




    /** The queue that converts this chat's received voice messages to text, one at a time. */
    public AudioTranslateTaskManager getSwFloatDialog() {
        return AudioTranslateTaskManager.getInstance();
    }
    /** Whether the page may be closed by swiping back. */
    protected boolean isSwipeEnabled() {
        return ActivityUtils.isSwipeBackEnabled(this);
    }

    /** Whether the page shows the chat's own title bar; the chat pages use the action bar. */
    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * A toolbar menu icon drawn from the icon font string iconRes, in the skin's toolbar colour when
     * skinned and the skin is loaded, else in the common action icon colour.
     */
    protected Drawable createMenuIcon(int iconRes, boolean skinned) {
        String icon = getString(iconRes);
        if (skinned && isSupportSkin()) {
            return new IconFontDrawable(icon, getToolbarSkinColor());
        }
        return new IconFontDrawable(icon, getResources().getColor(BaseResources.ColorIds.ui_common_action_icon_color));
    }
    /**
     * A banner showed or went above the message list: once laid out, the top menu (the one-box
     * container over the list) moves down to the list's new top. Nothing moves while the menu is
     * not inflated.
     */
    public void updateTopMenuOffset() {
        final View menu = findViewById(ResourceIds.IdRes.vs_new_one_box);
        if (menu == null || menu instanceof ViewStub || msgListView == null) {
            return;
        }
        menu.post(new Runnable() {
            @Override
            public void run() {
                menu.setTranslationY(Math.max(0, msgListView.getTop() - menu.getTop()));
            }
        });
    }
    /** Records in the IM trace that the message msgId of this chat was forwarded to the conversation cid. */
    private void recordForwardTrace(String cid, long msgId) {
        TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"forward msg success, cid=", cid, " msgId=", String.valueOf(msgId)}));
    }

    /** Lets the page's forward callbacks reach recordForwardTrace. */
    static void recordForwardTraceFor(ChatMsgActivity activity, String cid, long msgId) {
        activity.recordForwardTrace(cid, msgId);
    }
}
