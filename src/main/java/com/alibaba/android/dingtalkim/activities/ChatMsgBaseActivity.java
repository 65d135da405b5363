package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.chat.grouptheme.GroupThemeObject;
import com.alibaba.android.dingtalkim.chat.grouptheme.GroupThemeVO;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;
import com.alibaba.android.dingtalkim.imtools.ChatMsgListView;
import com.alibaba.android.dingtalkim.mdrender.MarkDownManager;
import com.alibaba.android.dingtalkim.models.ChatMsgListModel;
import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;
import com.alibaba.android.dingtalkim.views.MenuInputView;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.AdapterCallback;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.parser.Parser;

import taurus.ChatInputController;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.ReplyInputController;
import taurus.ResponseInputController;
import taurus.BootstrapHolder;
import taurus.ResourceIds;
import taurus.ChatBubbleHelper;
import taurus.ChatItemAdapter;
import taurus.AtRoleHelper;
import taurus.AtPlaceholderSpan;
import taurus.MessageUpdater;
import taurus.ConversationFilter;
import taurus.GroupThemeCache;
import taurus.ChatThemeManager;
import taurus.ChatVoiceController;
import taurus.ConversationUtils2;
import taurus.CardTextExtractor;
import taurus.BannerContract;
import taurus.RedPacketNotifier;
import taurus.ChatEventListener;
import taurus.MarkdownCache;
import taurus.MarkdownParserFactory;
import taurus.MarkdownRenderer2;
import taurus.MarkdownRendererBuilder;
import taurus.MenuActionHandler;
import taurus.ChatMenuFactory2;
import taurus.ChatMenuBuilder;
import taurus.BaseMenuHandler;
import taurus.EmotionUtils;
import taurus.ChatHelper;
import taurus.ChatContext2;
import taurus.MdTaskExecutor;
import taurus.ImGrayConfig;
import taurus.MainThreadHandler;
import taurus.BaseStringUtils;

public abstract class ChatMsgBaseActivity extends IMBaseActivity implements ChatEventListener {
    protected ChatMsgListModel msgListModel;
    protected ChatItemAdapter messageAdapter;
    protected ChatMsgListView msgListView;
    public InputPanelView inputPanel;
    public MenuInputView menuInputView;
    private ChatInputController chatInputController;

    /** Switches between the input panel and the menu bar; null until both are set up. */
    public ChatInputController getChatInputController() {
        if (chatInputController == null && inputPanel != null && menuInputView != null) {
            chatInputController = new ChatInputController(inputPanel, menuInputView);
        }
        return chatInputController;
    }
    protected ChatVoiceController voiceController;
    protected ChatHelper helper;

    protected SwipeRefreshLayout refreshLayout;

    protected final HashMap<Long, String> atOpenIdMap = new HashMap<>();
    protected final HashMap<Long, String> atRoleIdMap = new HashMap<>();
    @Deprecated
    protected MarkdownRenderer2 markdownRenderer;
    @Deprecated
    protected MarkdownCache markdownCache;
    @Deprecated
    protected Parser markdownParser;
    @Deprecated
    protected MarkdownRendererBuilder markdownRendererBuilder;
    @Deprecated
    protected MdTaskExecutor markdownTaskExecutor;
    protected MarkDownManager markDownManager;
    protected ChatContext2 chatContext;

    protected RedPacketNotifier redPacketNotifier;
    protected boolean stopped;
    protected final List<BannerContract.AlertListener> alertListeners = new ArrayList<>();

    protected GroupThemeVO groupTheme;
    protected ChatThemeItemObject chatTheme;

    protected ChatItemAdapter.ChatFilter chatFilter;

    private BroadcastReceiver screenReceiver;
    protected VoiceTranslateManager voiceTranslateManager;

    protected LongSparseArray<SpannableString> emotionSpans;
    protected LongSparseArray<SpannableString> atSpans;
    protected long chatId;
    protected Message currentMessage;
    public float textSize = 24.0f;

    protected ChatItemAdapter.ChatFilter getChatFilter() {
        if (chatFilter == null) {
            chatFilter = new ChatItemAdapter.ChatFilter() {
                @Override
                public boolean canDecorate() {
                    return stopped;
                }
            };
        }
        return chatFilter;
    }

    public Object getAtPlaceholder() {
        if (ImGrayConfig.isAndroid13AtFixEnabled()) {
            return new AtPlaceholderSpan();
        }
        return " ";
    }

    public VoiceTranslateManager getVoiceTranslateManager() {
        if (voiceTranslateManager == null) {
            voiceTranslateManager = new VoiceTranslateManager(ChatMsgBaseActivity.this);
            voiceTranslateManager.setTranslateListener(new MessageUpdater.MessageListener2() {
                @Override
                public void onMessageSent(Message message) {
                    if(message != null) {
                        VoiceTranslateManager.TranslateStatus self = getVoiceTranslateManager().getTranslateStatus(message);
                        if (self.state == 2) {
                            if (message.isClicked()
                                    || message.recallStatus() != 0
                                    || message.shieldStatus() != 0
                                    || msgListModel == null
                                    || msgListModel.getMessages() == null
                                    || self.remainingCount <= 0) {

                            } else {
                                List<Message> sentMessages = msgListModel.getMessages();
                                int pos = sentMessages.indexOf(message);
                                int size = sentMessages.size();
                                if(pos < 0) {

                                } else {
                                    int count = 0;    //只预翻译后20条语音消息
                                    for(int i = pos + 1; i < size && count < 20; i++, count++) {
                                        Message nextML = sentMessages.get(i);
                                        if(nextML.messageContent() != null
                                                && (nextML.messageContent().type() == 3 || nextML.messageContent().type() == 252 || nextML.messageContent().type() == 204)
                                                && nextML.recallStatus() == 0
                                                && nextML.shieldStatus() == 0
                                                && nextML.status() == Message.MessageStatus.SENT) {
                                            VoiceTranslateManager.TranslateStatus nextBean = getVoiceTranslateManager().getTranslateStatus(nextML);
                                            if (nextBean.state == 1) {
                                                break;
                                            } else {
                                                if (!message.isClicked()
                                                        && (nextBean.state == 0 || nextBean.state == 3)) {
                                                    getVoiceTranslateManager().translate(nextML, self.remainingCount - 1);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        return voiceTranslateManager;
    }

    public ChatHelper getHelper() {
        return helper;
    }

    /**
     * Updates the chat's messages on screen: any update redraws the list, and status 19 (voice to
     * text asked for) starts the message's translation.
     */
    public MessageUpdater getMessageUpdater() {
        return new MessageUpdater() {
            @Override
            public void onMessageUpdate(Message message) {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMessageStatusUpdate(Message message, int status) {
                if (status == 19) {
                    getVoiceTranslateManager().translate(message, 0);
                }
                onMessageUpdate(message);
            }
        };
    }

    /** Reloads the menus that follow the chat's saved emotions (the input panel's emotions). */
    public void refreshMenu(Conversation conversation) {
        refreshInputEmotions();
    }

    public ChatMsgListView getMsgListView() {
        return msgListView;
    }

    public ChatVoiceController getVoiceController() {
        return voiceController;
    }

    public void notifyAlertTimers() {
        if (alertListeners.size() > 0) {
            for (BannerContract.AlertListener listener : alertListeners) {
                listener.onTimerTrigger();
            }
        }
    }

    public void addAlertListener(BannerContract.AlertListener alertListener) {
        alertListeners.add(alertListener);
    }

    public void removeAlertListener(BannerContract.AlertListener alertListener) {
        alertListeners.remove(alertListener);
    }

    protected boolean chatEnabled = true;

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public String getCid() {
        return cid;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** The menu seed this chat screen was opened with ("intent_key_menu_seed"), 0 when none. */
    public long getMenuSeed() {
        Intent intent = getIntent();
        return intent == null ? 0L : intent.getLongExtra("intent_key_menu_seed", 0L);
    }

    protected String getConversationTitle(Conversation conversation) {
        return ConversationUtils2.getTitle(conversation);
    }

    protected String cid;
    public Conversation conversation;

    public ChatContext2 getChatContext() {
        return chatContext;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public long getChatId() {
        return chatId;
    }

    public ChatItemAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public MdTaskExecutor getTaskExecutor() {
        return markDownManager != null ? markDownManager.getTaskExecutor() : markdownTaskExecutor;
    }

    public MarkdownCache getMarkdownCache() {
        return markDownManager != null ? markDownManager.getMarkdownCache() : markdownCache;
    }

    public MarkdownRendererBuilder getMarkdownRendererBuilder() {
        return markDownManager != null ? markDownManager.getRendererBuilder() : markdownRendererBuilder;
    }

    public Parser getMarkdownParser() {
        return markDownManager != null ? markDownManager.getParser() : markdownParser;
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        applyChatTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ChatBubbleHelper.isWhiteMode()) {
            setTheme(ResourceIds.Styles.ChatMsgActivityThemeWhite);
        }
        registerScreenReceiver();
        // The markdown parts the page's markdown rows share, as the chat record's renderer makes them.
        markdownCache = new MarkdownCache(1000);
        markDownManager = new MarkDownManager(MarkdownParserFactory.create(markdownCache), markdownCache,
                new MdTaskExecutor("md-render-chat", 1, Priority.IMMEDIATE), MarkdownRendererBuilder.builder());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    public boolean isSpecialTagConversation() {
        if (conversation != null && conversation.tag() == 4L) {
            return true;
        } else {
            return false;
        }
    }

    public void notifyRedPackets(String messageClusterId) {
        if (redPacketNotifier != null) {
            TraceUtil.recordTrace("im", "ChatMsgBaseActivity", StringUtils3.concat(new String[]{"notifyRedPacketsByClick clusterid=", messageClusterId}));
            redPacketNotifier.notifyByClick(messageClusterId);
        }
    }

    public Message getCurrentMessage() {
        return currentMessage;
    }

    protected ReplyInputController replyInputController;
    protected ResponseInputController responseInputController;
    protected boolean autoTranslate = false;

    protected void initInputControllers(ReplyInputController.StateListenerAdapter replyListener, ResponseInputController.StateListenerAdapter responseListener) {
        if (replyInputController != null) {
            replyInputController.exitReplyMode();
        }
        replyInputController = new ReplyInputController(this, inputPanel);
        replyInputController.setModeFlags(false, true, false, false);
        replyInputController.setStateListener(replyListener);
        if (responseInputController != null) {
            responseInputController.exitResponseMode();
        }
        responseInputController = new ResponseInputController(this, inputPanel);
        responseInputController.setModeFlags(false, true, false, false);
        responseInputController.setStateListener(responseListener);
        updateInputHints();
    }

    public void setAutoTranslate(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
        updateInputHints();
    }

    private void updateInputHints() {
        if (replyInputController != null) {
            replyInputController.setHint2(getString(autoTranslate ? ResourceIds.AltStringIds.dt_conversation_autotranslate_input_placeholder : ResourceIds.AltStringIds.chat_input_edit_hint));
        }
        if (responseInputController != null) {
            responseInputController.setHint3(getString(autoTranslate ? ResourceIds.AltStringIds.dt_conversation_autotranslate_input_placeholder : ResourceIds.AltStringIds.chat_input_edit_hint));
        }
    }

    protected void sendComment(final Message message, MessageBuilderParam param) {
        showLoadingDialog();
        DataCallback2<CommentIContentModel> callback = new DataCallback2<CommentIContentModel>() {
            @Override
            public void onDataReceived(CommentIContentModel data) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                exitInputModes();
                if (replyInputController != null) {
                    replyInputController.removeDraft(message);
                }
            }

            @Override
            public void onProgress(CommentIContentModel object, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                TraceUtil.recordTrace("im", "sendComment", StringUtils3.concat(new String[]{"sendComment fail s:", errorCode, " s1:", errorMessage}));
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                ActivityUtils.showToast(ResourceIds.AltStringIds.dt_reaction_comment_failed);
            }
        };
        ConversationFilter.sendComment(message, param, false,
                UserTracker.getCallbackFactory().newCallback(callback, DataCallback2.class, ChatMsgBaseActivity.this));

    }

    protected void exitInputModes() {
        if (replyInputController != null) {
            if (replyInputController.isActive() && inputPanel != null) {
                refreshInputEmotions();
            }
            replyInputController.exitReplyMode();
        }
        if (responseInputController != null) {
            if (responseInputController.isShowing() && inputPanel != null) {
                refreshInputEmotions();
            }
            responseInputController.exitResponseMode();
        }
    }

    /** Whether this screen takes replies: its reply input has been set up (initInputControllers). */
    public boolean isReplyEnabled() {
        return replyInputController != null;
    }

    protected boolean isReplyActive() {
        return replyInputController != null && replyInputController.isActive();
    }

    protected boolean isResponseShowing() {
        return responseInputController != null && responseInputController.isShowing();
    }

    // 双击markdown消息，跳转到原消息
    private void jumpToMarkdownOriginal(long msgId) {
        if (pendingMessageId > 0 && conversation != null) {
            if (pendingCallback != null) {
                pendingCallback.cancel();
                pendingCallback = null;
            }
            pendingCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newAdapterCallback(new Callback() {
                @Override
                public void onProgress(Object data, int progress) {
                    onMessageProgress((Message) data, progress);
                }

                public void onMessageProgress(Message result, int progress) {
                }

                @Override
                public void onSuccess(Object data) {
                    onMessageSuccess((Message) data);
                }

                public void onMessageSuccess(Message result) {
                    if (result != null && result.messageId() == pendingMessageId) {
                        final MarkdownExtendDo extendDo = CardTextExtractor.getMarkdownExtend(result);
                        if (extendDo != null) {
                            final String cid = extendDo.originalCid;
                            final long originalMsgId = extendDo.originalMsgId;
                            if (!TextUtils.isEmpty(cid) && originalMsgId > 0) {
                                openMessage(cid, originalMsgId, false);
                                UserTracker.getTracker().ctrlClicked("chat_quote_markdown_click");
                            }
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    TraceUtil.recordTrace("im", null,
                            StringUtils3.concat(new String[]{"[getMarkdownMessageAndJump2Original] msgId:", String.valueOf(msgId), ",error, errCode:", code, ",errMsg:", reason}));
                }
            }, Callback.class, this);
            conversation.getMessage(msgId, pendingCallback.asInterface());
        }
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            jumpToMarkdownOriginal(pendingMessageId);
            return true;
        }
    };

    private AdapterCallback<Callback> pendingCallback;
    private long pendingMessageId;

    protected void applyChatTheme() {
        if (conversation == null) {
            return;
        }
        if (!ChatThemeManager.getInstance().isThemeSupported(conversation)) {
            TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"onApplyChatTheme failed due to has old group theme, cid=", getConversationId()}));
            return;
        }
        long themeId = BaseStringUtils.toLong(conversation.privateExtension("chatThemeId"));
        int version = BaseStringUtils.toInt(conversation.privateExtension("chatThemeVersion"));
        if (themeId <= 0L) {
            themeId = BaseStringUtils.toLong(conversation.extension("chatThemeId"));
            version = BaseStringUtils.toInt(conversation.extension("chatThemeVersion"));
        }
        TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"onApplyChatTheme themeId=", String.valueOf(themeId), " cid=", getConversationId()}));

        // 主题被取消后需要重建
        if ((themeId <= 0 || themeId == 1) && chatTheme != null && chatTheme.themeId != 1) {
            recreate();
            return;
        }
        if (themeId <= 1 || (chatTheme != null && chatTheme.themeId == themeId && chatTheme.version >= version)) {
            return;
        }
        DataCallback2<ChatThemeItemObject> callbackProxy = UserTracker.wrapCallback(new DataCallback2<ChatThemeItemObject>() {
            @Override
            public void onDataReceived(ChatThemeItemObject object) {
                chatTheme = object;
                onChatThemeApplied();
            }

            @Override
            public void onProgress(ChatThemeItemObject object, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"handleChatBackgroundThemeChanged failed, code=", errorCode, ", reason=", errorMessage}));
            }
        }, DataCallback2.class, this);
        ChatThemeManager.getInstance().getTheme(themeId, version, callbackProxy);
    }

    protected void onChatThemeApplied() {
    }

    protected void applyGroupTheme() {
        if (conversation == null) {
            return;
        }
        final String groupThemeJson = conversation.extension("groupTheme");
        if (TextUtils.isEmpty(groupThemeJson)) {
            return;
        }
        ActivityUtils.newThread("GroupTheme").start(new Runnable() {
            @Override
            public void run() {
                int version = 0;
                GroupThemeObject groupThemeObject = GroupThemeCache.getInstance().parseTheme(groupThemeJson);
                if (groupThemeObject != null) {
                    version = groupThemeObject.version;
                    groupTheme = GroupThemeVO.parseFromObject(groupThemeObject);
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            onGroupThemeChanged(groupTheme);
                        }
                    });
                }
                GroupThemeCache.getInstance().saveVersion(groupThemeJson, version);
            }
        });
    }

    protected void refreshInputEmotions() {
        if (inputPanel != null) {
            inputPanel.refreshEmotion(EmotionUtils.getEmotionGroups());
        }
    }

    protected void onGroupThemeChanged(GroupThemeVO groupThemeVO) {
    }

    protected String restoreAtMentions(String content, boolean isContainAtOpenId, Map<Long, String> atOpenIdCache) {
        if (!TextUtils.isEmpty(content) && atOpenIdCache != null && !atOpenIdCache.isEmpty()) {
            try {
                DDStringBuilder buffer = DDStringBuilderProxy.getDDStringBuilder();
                buffer.append("(");
                for (Map.Entry<Long, String> entry : atOpenIdCache.entrySet()) {
                    buffer.append(Pattern.quote(StringUtils3.concat(new String[]{"@", isContainAtOpenId ? String.valueOf(entry.getKey()) : entry.getValue(), " "})));
                    buffer.append("|");
                }
                buffer.delete(buffer.length() - 1, buffer.length());
                buffer.append(")");
                Matcher matcher = Pattern.compile(buffer.toString()).matcher(content);
                String oldText;
                String newText;
                while (matcher.find()) {
                    oldText = matcher.group();
                    String uid = oldText.replace("@", "").replace(" ", "");
                    if (isContainAtOpenId) {
                        newText = atOpenIdCache.get(Long.valueOf(uid));
                    } else {
                        newText = uid;
                    }
                    newText = "@" + newText + '\u0007';
                    content = content.replace(oldText, newText);
                }
            } catch (Exception e) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"restoreAtUid failed, error=", e.getMessage()}));
            }
        }
        return content;
    }

    protected void appendTextToInput(String text, Map<Long, String> atOpenIdCache, Map<Long, String> atRoleIdCache) {
        if (TextUtils.isEmpty(text) || inputPanel == null || inputPanel.getSendMessageEditText() == null) {
            return;
        }
        if (atOpenIdCache != null) {
            this.atOpenIdMap.putAll(atOpenIdCache);
        }
        if (atRoleIdCache != null) {
            this.atRoleIdMap.putAll(atRoleIdCache);
        }
        SpannableString spannableString = EmotionUtils.toSpannable(this, text, this.textSize);
        inputPanel.getSendMessageEditText().append(spannableString);
    }

    protected void reeditRecallMessage(final Message message) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (message == null || message.conversation() == null) {
            return;
        }
        MessageContent content = message.messageContent();
        String msgCid = message.conversation().conversationId();
        HashMap<Long, String> _atOpenIds = message.atOpenIds() == null ? null : new HashMap<Long, String>(message.atOpenIds());
        HashMap<Long, String> _atRoleIds = message.atCustomRoleIds() == null ? null : new HashMap<Long, String>(message.atCustomRoleIds());
        if (content instanceof MessageContent.TextContent) {
            String text = ((MessageContent.TextContent) content).text();
            text = restoreAtMentions(text, IMInterface.getInterfaceImpl().getConfigModel().useAtOpenId, _atOpenIds);
            text = AtRoleHelper.replaceAtTokensWithNames(text, _atRoleIds);
            appendTextToInput(text, _atOpenIds, _atRoleIds);
            return;
        } else if (content instanceof MessageContent.RobotMarkdownContent) {
            MarkdownExtendDo mdExtendDo = CardTextExtractor.getMarkdownExtend(message);
            if (mdExtendDo == null) {
                return;
            }
            String value = ((MessageContent.RobotMarkdownContent) content).title();
            value = restoreAtMentions(value, false, _atOpenIds);
            value = AtRoleHelper.replaceAtTokensWithNames(value, _atRoleIds);
            if (!TextUtils.equals(mdExtendDo.originalCid, msgCid)) {
                TraceUtil.recordTrace("im", null, "reeditRecallMsg with different cid");
                appendTextToInput(value, _atOpenIds, _atRoleIds);
            } else {
                final String finalValue = value;
                final HashMap<Long, String> finalAtOpenIds = _atOpenIds;
                final HashMap<Long, String> finalAtRoleIds = _atRoleIds;
                message.conversation().getMessage(mdExtendDo.originalMsgId, false, UserTracker.wrapCallback(new Callback() {
                    @Override
                    public void onProgress(Object data, int progress) {
                        onMessageProgress((Message) data, progress);
                    }

                    public void onMessageProgress(Message data, int progress) {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        onMessageSuccess((Message) data);
                    }

                    public void onMessageSuccess(Message quoteMessage) {
                        if (!ActivityUtils.isActivityAlive(ChatMsgBaseActivity.this)) {
                            return;
                        }
                        if (quoteMessage == null) {
                            TraceUtil.recordTrace("im", null, "reeditRecallMsg getMessage with null");
                            appendTextToInput(finalValue, finalAtOpenIds, finalAtRoleIds);
                        } else if (quoteMessage.recallStatus() == 1 || quoteMessage.shieldStatus() == 1) {
                            TraceUtil.recordTrace("im", null, "reeditRecallMsg getMessage is recall");
                            appendTextToInput(finalValue, finalAtOpenIds, finalAtRoleIds);
                        } else {
                            MenuActionHandler handler = ChatMenuFactory2.create(ChatMsgBaseActivity.this, conversation).resolveHandler(ChatMenuBuilder.MenuItems.REPLY);
                            if (handler instanceof BaseMenuHandler) {
                                BaseMenuHandler baseMenuHandler = (BaseMenuHandler) handler;
                                baseMenuHandler.setSendText(finalValue);
                                baseMenuHandler.setNeedAppendAtInfo(false);
                                baseMenuHandler.setAtUidMap(finalAtOpenIds);
                                baseMenuHandler.handle(ChatMsgBaseActivity.this, quoteMessage.conversation(), quoteMessage, chatId, null, null);
                            }
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"reeditRecallMsg getMessage failed, error=", code, ", reason=", reason}));
                    }
                }, Callback.class, this));
            }
        } else if (content instanceof MessageContent.ReplyMessageContent) {
            final MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent) content;
            Message sourceMessage = replyContent.getSourceMessage();
            if (sourceMessage == null) {
                TraceUtil.recordTrace("im", null, "reedit Recall reply Msg return with sourceMessage null");
                return;
            }
            String value = replyContent.getReplyText();
            value = restoreAtMentions(value, false, _atOpenIds);
            value = AtRoleHelper.replaceAtTokensWithNames(value, _atRoleIds);
            String originalCid = sourceMessage.conversation() == null ? null : sourceMessage.conversation().conversationId();
            originalCid = TextUtils.isEmpty(originalCid) ? replyContent.getSourceCid() : originalCid;
            if (!TextUtils.equals(originalCid, msgCid)) {
                TraceUtil.recordTrace("im", null, "reedit Recall reply msg with different cid");
                appendTextToInput(value, _atOpenIds, _atRoleIds);
                return;
            }
            final String finalValue = value;
            final HashMap<Long, String> finalAtOpenIds = _atOpenIds;
            final HashMap<Long, String> finalAtRoleIds = _atRoleIds;
            message.conversation().getMessage(replyContent.getSourceMessage().messageId(), false, UserTracker.wrapCallback(new Callback() {
                @Override
                public void onProgress(Object data, int progress) {
                    onMessageProgress((Message) data, progress);
                }

                public void onMessageProgress(Message data, int progress) {
                }

                @Override
                public void onSuccess(Object data) {
                    onMessageSuccess((Message) data);
                }

                public void onMessageSuccess(Message quoteMessage) {
                    if (!ActivityUtils.isActivityAlive(ChatMsgBaseActivity.this)) {
                        return;
                    }
                    if (quoteMessage == null) {
                        TraceUtil.recordTrace("im", null, "reeditRecallMsg getMessage with null");
                        appendTextToInput(finalValue, finalAtOpenIds, finalAtRoleIds);
                    } else if (quoteMessage.recallStatus() == 1 || quoteMessage.shieldStatus() == 1) {
                        TraceUtil.recordTrace("im", null, "reeditRecallMsg getMessage is recall");
                        appendTextToInput(finalValue, finalAtOpenIds, finalAtRoleIds);
                    } else {
                        MenuActionHandler handler = ChatMenuFactory2.create(ChatMsgBaseActivity.this, conversation).resolveHandler(ChatMenuBuilder.MenuItems.REPLY);
                        if (handler instanceof BaseMenuHandler) {
                            BaseMenuHandler baseMenuHandler = (BaseMenuHandler) handler;
                            baseMenuHandler.setSendText(finalValue);
                            baseMenuHandler.setNeedAppendAtInfo(false);
                            baseMenuHandler.setAtUidMap(finalAtOpenIds);
                            baseMenuHandler.handle(ChatMsgBaseActivity.this, quoteMessage.conversation(), quoteMessage, chatId, null, null);
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"reeditRecallMsg getMessage failed, error=", code, ", reason=", reason}));
                }

            }, Callback.class, this));
        }
    }

    public String getConversationId() {
        return conversation == null ? null : conversation.conversationId();
    }

    /** The anchor type the conversation was opened at (its "anchorType" local extra), or null. */
    public String getAnchorType() {
        if (conversation == null || conversation.localExtras() == null) {
            return null;
        }
        return conversation.localExtras().get("anchorType");
    }

    protected void finishIfUnavailable() {
        if (ConversationFilter.isBurnChat(conversation)) {
            onPrepareExit();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public void onChatResume() {
    }

    public abstract void openMessage(String cid, long msgId, boolean isDynamicList);

    private void registerScreenReceiver() {
        if (screenReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.setPriority(Integer.MAX_VALUE);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        BootstrapHolder.getInstance().onScreenInterrupted();
                        finishIfUnavailable();
                        break;
                    default:
                        break;
                }
            }
        };
        try {
            registerReceiver(screenReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    public boolean isInputPanelVisible() {
        return inputPanel != null && inputPanel.getVisibility() == View.VISIBLE;
    }

    public void onPrepareExit() {
    }

    public void onConversationChanged(Conversation c) {
    }

    public abstract void onCidChanged(String newCid);
}
