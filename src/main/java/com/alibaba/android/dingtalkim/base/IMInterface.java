/*
 * Default implementation of the chat module's service, obtained through ServiceLocator, that other
 * modules call for conversation, message, robot and navigation work. Most methods are fallbacks:
 * asynchronous lookups report onException with an empty code and reason, switches return false,
 * and navigation does nothing, so a subclass overrides only what it supports. A few methods
 * compute their answer locally: conversation-type checks, the peer uid of a single chat, a title
 * joined from nicks, and rewriting nick mentions into uid mentions. ConfigModel keeps the module's
 * switches on each instance; getConfigModel hands out that same object, so a value set through it
 * is the value every later reader sees.
 */
package com.alibaba.android.dingtalkim.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import android.support.v4.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageForwardObject;
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams;
import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ChatEvent;
import taurus.ConversationIdUtils;
import taurus.DataCallback2;
import taurus.ModuleEventDispatcher;
import taurus.PunctuationUtils;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Entry of the chat module for the other modules. Registered as plugin "module_im"; the app
 * registers its implementation (ModularIMInterfaceImpl) at start. This base answers as the
 * placeholder ServiceLocator builds with IMInterface(false): lookups that need the chat engine
 * report an exception, switches are off.
 */
@RegisterPlugin("module_im")
public class IMInterface extends ServiceImpl {

    /** Conversation types as the engine gives them by Conversation.type(). */
    private static final int CONVERSATION_TYPE_SINGLE = 1;
    /**
     * Compared against Conversation.type() by isSingleChat and isGroupConversation, so one
     * conversation can match at most one of them.
     */
    private static final int CONVERSATION_TYPE_GROUP = 2;

    /**
     * Created once with the instance and never replaced, so every caller of getConfigModel shares
     * this object.
     */
    private final ConfigModel mConfigModel = new ConfigModel();

    /**
     * Returns whatever ServiceLocator currently resolves for this class; the call does no caching
     * of its own.
     */
    public static IMInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(IMInterface.class);
    }

    public IMInterface() {
    }

    public IMInterface(boolean flag) {
        // The flag is handed unchanged to ServiceImpl.
        super(flag);
    }

    /**
     * Switches of the chat module. The app sets them once when it registers the implementation;
     * the chat pages read them.
     */
    public static class ConfigModel {
        public boolean useAtOpenId;
        public boolean memberCacheDisabled;
        /**
         * The only switch that starts true; every other field stays false until set.
         */
        public boolean isSessionListEnabled = true;
        public boolean showCategorySettingFooter;
        public boolean enableFoldPullRefresh;
        public boolean concernListEnabled;
        public boolean audioStreamEnabled;
        public boolean optionA;
        public boolean optionC;
        public boolean optionE;
        public boolean optionF;
        public boolean optionG;
        public boolean optionH;
        public boolean optionJ;
        public boolean optionK;
        public boolean optionL;
        public boolean optionM;
        public boolean optionN;
        public boolean optionP;
        public boolean optionQ;
    }

    /**
     * Hides conversations from a conversation list: filter works on the engine's list, filterDisplay
     * on the list the page shows. Both remove in place.
     */
    public interface ConversationFilter {
        void filter(List<Conversation> conversations);

        void filterDisplay(List<DingtalkConversation> conversations);
    }

    /** Routes a chat event to the module that handles it. */
    public interface ChatEventDispatcher {
        void dispatch(ChatEvent event);
    }

    /** Per-type message processors that know a message's third-party payload. */
    public interface ChatMessageProcessorManager {
        Object getThirdPartyDo(Message message);

        boolean skipThirdPartyDo(Message message);
    }

    /**
     * A message to send from outside a chat page: messageType 1 text (messageData a String),
     * 2 picture (a PicMessageObject), 500 space file (a SpaceDo).
     */
    public static class SendMessageObject implements Serializable {
        public int messageType;
        public Object messageData;
    }

    /** A local picture to send. */
    public static class PicMessageObject implements Serializable {
        public String url;
        public String filename;
        public long fileSize;
    }

    /** A video message's play data as other modules (favorites, player) take it. */
    public static class VideoMessageObject implements Serializable {
        public String videoUrl;
        public String videoAuthUrl;
        public String thumbUrl;
        public String thumbAuthUrl;
        public long size;
        public String authType;
        public String authEntity;
        public String authCode;
        public String picAuthCode;
    }

    /**
     * Always the same instance, so writes made through it persist for later readers.
     */
    public ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public ChatEventDispatcher getChatEventDispatcher() {
        // Each call returns a new, stateless dispatcher that forwards every event to the shared
        // ModuleEventDispatcher instance.
        return new ChatEventDispatcher() {
            @Override
            public void dispatch(ChatEvent event) {
                ModuleEventDispatcher.getInstance().handle(event);
            }
        };
    }

    /** Null when no processor knows third-party payloads. */
    public ChatMessageProcessorManager getChatMessageProcessorManager() {
        // Callers must expect null from this base.
        return null;
    }

    /**
     * Lifecycle hooks have no body here; a subclass overrides the ones it needs.
     */
    public void attachOnCreate() {
    }

    public void onLoginSuccess() {
    }

    public void onUserLogout() {
    }

    // ---- conversations ----

    public boolean isSingleChat(Conversation conversation) {
        // A null conversation is never a single chat.
        return conversation != null && conversation.type() == CONVERSATION_TYPE_SINGLE;
    }

    public boolean isGroupConversation(Conversation conversation) {
        // A null conversation is never a group.
        return conversation != null && conversation.type() == CONVERSATION_TYPE_GROUP;
    }

    public boolean isOAConversation(Conversation conversation) {
        return false;
    }

    public boolean isClassGroupOrTeacherStudentGroup(Conversation conversation) {
        return false;
    }

    /** The other side's uid of a single chat, whose id is "uid1:uid2"; 0 when there is none. */
    public long getUidFromSingleChatConversation(String conversationId) {
        // The peer part of the id comes from ConversationIdUtils. An empty result and a
        // non-numeric one both give 0: "200" gives 200L, while "abc" throws NumberFormatException
        // inside and returns 0L.
        String peer = ConversationIdUtils.getPeerAccountId(conversationId);
        if (TextUtils.isEmpty(peer)) {
            return 0L;
        }
        try {
            return Long.parseLong(peer);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getConversationIcon(Conversation conversation) {
        // Null-safe, giving null for a null conversation.
        return conversation != null ? conversation.icon() : null;
    }

    public long getConversationOrgId(Conversation conversation) {
        return 0L;
    }

    public String getConversationTitleFromUserList(List<UserProfileObject> users, boolean withSelf) {
        // Joins the nicks with the locale's list separator. Null users and empty nicks are
        // skipped, and the separator only goes between two names. For nicks "A", empty and "B" the
        // result is "A", separator, "B"; a null or empty list gives "".
        StringBuilder title = new StringBuilder();
        if (users != null) {
            for (UserProfileObject user : users) {
                if (user == null || TextUtils.isEmpty(user.nick)) {
                    continue;
                }
                if (title.length() > 0) {
                    title.append(PunctuationUtils.getListSeparator());
                }
                title.append(user.nick);
            }
        }
        return title.toString();
    }

    public Message buildSystemMessage(List<UserProfileObject> users, int type) {
        return null;
    }

    public DingtalkBaseConsts.NAME_SCHEME getNameScheme(Conversation conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY category) {
        // The default scheme for every conversation and category.
        return DingtalkBaseConsts.NAME_SCHEME.DEFAULT;
    }

    public boolean isShowStrictOrgSetting(long orgId) {
        return false;
    }

    public boolean isSessionEfficientModeOpen() {
        return false;
    }

    public void getTotalUnreadCount(DataCallback2 callback) {
        // Every callback-based lookup in this base follows this pattern: a null callback is
        // ignored, and any other callback gets onException("", "") before the method returns.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getCustomGroupRingById(Context context, String groupRingId, DataCallback2 callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getFileExpiredTime(String conversationId, Callback<Long> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public List<MicroAPPObject> getMicroAppList(Conversation conversation) {
        // A new empty list rather than null, so callers can iterate or add to it directly.
        return new ArrayList<>();
    }

    // ---- messages ----

    public void getMessageById(String conversationId, long messageId, DataCallback2<Message> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getEncryptImageThumb(Message message, Callback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void sendCustomMessage(Conversation conversation, SendMessageObject message, DataCallback2 callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void replyGoodLikeToMessage(Message message, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean isMessageHasGookLike(Message message) {
        return false;
    }

    public void sendMsgClickInteraction(String conversationId, long messageId) {
    }

    public boolean isGifImage(Message message) {
        return false;
    }

    public String getNormalImageContentTips(MessageContent content) {
        return null;
    }

    public boolean isMessageDragEnabled() {
        return false;
    }

    public boolean dingCardV2() {
        return false;
    }

    public boolean enableMySpace() {
        return false;
    }

    public boolean isTopEmotionCustomEnable() {
        return false;
    }

    /**
     * Rewrites "@nick" mentions in text to "@uid " ones, by the atOpenIds map (uid to nick); each
     * replaced nick is recorded in openIdToNick. The typed mention ends at the given end marker;
     * the uid form ends with a space, as MentionFormatter.replaceMentions reads it back.
     */
    public String transformNickTextToUidText(String text, Map<Long, String> atOpenIds, Map<Long, String> openIdToNick, char endMarker) {
        // Null or empty text, and a missing or empty map, return the text untouched.
        if (TextUtils.isEmpty(text) || atOpenIds == null || atOpenIds.isEmpty()) {
            return text;
        }
        String result = text;
        for (Map.Entry<Long, String> entry : atOpenIds.entrySet()) {
            // Entries with a null uid or an empty nick cannot form a mention and are skipped.
            if (entry.getKey() == null || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            // The mention must end with the marker to match. For uid 42, nick "Ann" and marker m,
            // "@Ann" followed by m becomes "@42 ", and String.replace rewrites every such
            // occurrence.
            String nickMention = "@" + entry.getValue() + endMarker;
            if (result.contains(nickMention)) {
                result = result.replace(nickMention, "@" + entry.getKey() + " ");
                // Only nicks actually found in the text are recorded, keyed by uid.
                if (openIdToNick != null) {
                    openIdToNick.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    public SpannableString handleEmotions(Context context, String text, float sizeSp, boolean withCustom) {
        // Wraps the text without turning emotions into images; null in gives null out.
        return text == null ? null : new SpannableString(text);
    }

    public void selectEmotion(FragmentActivity activity, Callback<EmotionGridView.EmotionGridItemModel> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public String checkVideoUrlAndOpenWithApp(Activity activity, OpenVideoParams params) {
        // Opens nothing and hands back the params' URL unchanged, or null without params.
        return params != null ? params.mUrl : null;
    }

    public void downloadVideo(int taskId, String url, String fileName, Map<String, String> headers, Map<String, String> params, DataCallback2 callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public VoiceTranscriberInterface getV2VoiceTranscriber() {
        return null;
    }

    // ---- robots ----

    public boolean needDisplayRobotOperation() {
        return false;
    }

    public void getBotModel(long botId, DataCallback2<BotModelObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getBotTemplateByTemplateId(long templateId, DataCallback2<BotTemplateModelObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void nav2RobotMarket(Activity activity, Bundle extras) {
    }

    public void nav2RobotConversation(Activity activity, BotModelObject botModel) {
    }

    public void nav2AddRobotActivity(Activity activity, BotTemplateModelObject templateModel, Bundle extras) {
    }

    // ---- navigation ----

    public void navToConversationPage(Context context, String conversationId, IntentRewriter rewriter) {
    }

    public void navToConversationPage(Context context, String conversationId, boolean clearTop) {
    }

    public void navToConversationPage(Context context, String conversationId, Bundle extras, boolean clearTop) {
    }

    public void navToConversationPage(Context context, Conversation conversation, boolean clearTop) {
        // Delegates to the id overload; a null conversation does nothing.
        if (conversation != null) {
            navToConversationPage(context, conversation.conversationId(), clearTop);
        }
    }

    public void navToMineGroupConversationPage(Activity activity) {
    }

    public void navToMessageRecipientsSelectResult(Activity activity, Bundle data) {
    }

    public void nav2MsgForwardPage(Context context, Bundle extras, String action, String type) {
        // Delegates with flags 0.
        nav2MsgForwardPage(context, extras, action, type, 0);
    }

    public void nav2MsgForwardPage(Context context, Bundle extras, String action, String type, int flags) {
    }

    public void nav2MsgForwardPage(Context context, String messageId, Bundle args) {
        // Delegates with flags 0.
        nav2MsgForwardPage(context, messageId, args, 0);
    }

    public void nav2MsgForwardPage(Context context, String messageId, Bundle args, int flags) {
    }

    public void forwardMsg(Activity activity, MessageForwardObject forwardObject) {
    }

    public void nav2FileHelperSettingPage(Activity activity, String conversationId) {
    }

    public void nav2ConfirmCreatingConversation(Activity activity, ArrayList<UserProfileObject> users, Bundle args) {
    }

    public void go2CreateConversation(Activity activity, String from) {
    }
}
