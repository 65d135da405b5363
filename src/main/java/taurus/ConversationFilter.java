package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Conversation, sender and message checks shared by the chat list, chat screen and menus.
 */
public class ConversationFilter {

    private static final int TYPE_SINGLE = 1;

    private static final long TAG_BURN_CHAT = 4L;

    private static final int USER_TYPE_ROBOT = 5;

    /** Longest text a message may carry, as the draft and Ding limits use. */
    private static final int MAX_TEXT_LENGTH = 5000;

    private ConversationFilter() {
    }

    /** Longest text a message may carry. */
    public static int getMaxTextLength() {
        return MAX_TEXT_LENGTH;
    }

    /** Whether the OA conversations hide their to-do box (a gray switch). */
    public static boolean isOaBoxHidden() {
        return ImGrayConfig.isOaBoxHidden();
    }

    /** Whether the OA work-message conversation opens with its to-do box and tabs (a gray switch). */
    public static boolean isOaTodoEnabled() {
        return ImGrayConfig.getImBoolean("oa_todo_enable_android");
    }

    /** Whether the OA to-do runs in its simple mode: the plain title box, hidden, with the filter bar (a gray switch). */
    public static boolean isOaTodoSimpleMode() {
        return ImGrayConfig.getImBoolean("oa_todo_simple_mode_android");
    }

    /** Whether the OA conversations hide the number of their to-dos (a gray switch). */
    public static boolean isTodoCountHidden() {
        return ImGrayConfig.isTodoCountHidden();
    }

    /** Whether the chat features (panel entries, toolbar) may show in the conversation: not the special or burn-after-reading ones. */
    public static boolean isEligible(Conversation conversation) {
        return conversation != null && !isSpecial(conversation) && !isBurnChat(conversation);
    }

    /** Whether the conversation is a group chat. */
    public static boolean isGroupChat(Conversation conversation) {
        return ConversationUtils2.isGroupConversation(conversation);
    }

    public static boolean isGroupConversation(Conversation conversation) {
        return ConversationUtils2.isGroupConversation(conversation);
    }

    public static boolean isOrgConversation(Conversation conversation) {
        return ConversationUtils2.isOrgConversation(conversation);
    }

    /** Whether the conversation is a one-to-one chat (type 1). */
    public static boolean isSingleChat(Conversation conversation) {
        return conversation != null && conversation.type() == TYPE_SINGLE;
    }

    /** Burn-after-reading chats carry tag 4. */
    public static boolean isBurnChat(Conversation conversation) {
        return conversation != null && conversation.tag() == TAG_BURN_CHAT;
    }

    /** The two special conversations, with peers 463775002 and 463775003 (as ConversationHelper2 tells them). */
    public static boolean isSpecial(Conversation conversation) {
        return conversation != null
                && (conversation.getPeerId() == 463775002L || conversation.getPeerId() == 463775003L);
    }

    /** Whether the conversation's own features may show: as isEligible, neither special nor burn-after-reading. */
    public static boolean isFeatureEnabled(Conversation conversation) {
        return isEligible(conversation);
    }

    public static boolean isInvisible(Conversation conversation) {
        return conversation != null && !conversation.isVisible();
    }

    /** A one-to-one chat is the only kind whose peer can be a robot. */
    public static boolean mayBeRobotConversation(Conversation conversation) {
        return isSingleChat(conversation);
    }

    public static boolean isRobotConversation(Conversation conversation, UserProfileObject peerProfile) {
        return mayBeRobotConversation(conversation) && isRobot(peerProfile);
    }

    /** The peer's PC state is shown in one-to-one chats with someone else, when the feature is on. */
    public static boolean isSupported(Conversation conversation) {
        return ImGrayConfig.isPcStateFeatureEnabled() && isSingleChat(conversation)
                && !ConversationUtils2.isSelfConversation(conversation);
    }

    public static boolean supportsAliasTitle(Conversation conversation) {
        return conversation != null && ImGrayConfig.isConversationAliasEnabled();
    }

    public static boolean isCategoryEnabled(Conversation conversation) {
        return conversation != null && ImGrayConfig.isSmartCategoryEnabled();
    }

    /** Robots have user type 5. */
    public static boolean isRobot(UserProfileObject profile) {
        return profile != null && profile.userType == USER_TYPE_ROBOT;
    }

    /** A user outside the current user's main organisation. */
    public static boolean isExternalUser(UserProfileObject profile) {
        return profile != null && !ContactInterface.getInterfaceImpl().isInYourMainOrg(profile);
    }

    /** A robot reads nothing, so an @ of a robot counts as read. */
    public static boolean isTreatedAsRead(UserProfileObject profile) {
        return isRobot(profile);
    }

    /** The robot mark for robots, "" for everyone else. */
    public static String getRobotLabel(UserProfileObject profile) {
        return isRobot(profile) ? ResourceUtils.getString(AppResources9.StringIds.dt_im_robot_robotmark) : "";
    }

    /** The title tag image shown beside the sender's nick, kept in the extension map. */
    public static String getTitleTagUrl(UserProfileObject profile) {
        if (profile == null || profile.extensionMap == null) {
            return null;
        }
        return profile.extensionMap.get("title_tag_url");
    }

    /** A robot whose settings live in a bot model (the extension map names one). */
    public static boolean isConfigurableBot(UserProfileObject profile) {
        return isRobot(profile) && profile.extensionMap != null
                && !TextUtils.isEmpty(profile.extensionMap.get("bot_model_id"));
    }

    /** Text selection uses the dark background while the app is in dark mode. */
    public static boolean isDarkMode(Message message) {
        return ThemeHelper.isDarkMode();
    }

    /** Whether a row offers its comment bar (like and comment) for the message: only in group conversations. */
    public static boolean isCommentSupported(Message message) {
        return message != null && isGroupConversation(message.conversation());
    }

    /** A reaction count kept in the message extension under key; 0 when absent or not a number. */
    public static int getReactionCount(Message message, String key) {
        if (message == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        String value = message.extension(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opens the page a link message points at in the common web view; nothing without a url. */
    public static void openLinkedContent(Message message, Activity activity) {
        if (activity == null || message == null
                || !(message.messageContent() instanceof MessageContent.CustomMessageContent)) {
            return;
        }
        String url = ((MessageContent.CustomMessageContent) message.messageContent()).url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("url", url);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, extras);
    }

    /**
     * Posts the param's text (with its at-mentions) as a comment on the message; the comment the
     * server made comes back through the callback.
     */
    public static void sendComment(Message message, com.alibaba.wukong.im.message.MessageBuilderParam param,
            boolean anonymous, DataCallback2<com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel> callback) {
        if (message == null || param == null || message.conversation() == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR");
            }
            return;
        }
        com.laiwang.idl.client.ServiceFactory.get(com.alibaba.android.dingtalkim.rpc.idl.MessageCommentIService.class)
                .addComment(message.conversation().conversationId(), message.messageId(), param.text, param.atOpenIds,
                        anonymous, new ForwardingCallback<com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel>(callback) {});
    }

    // ---- menu types a message declares ----

    /**
     * The message menu actions a message declares for itself in its "menuTypes" extension, comma
     * separated ("ding", "forward", "reply", "favorite", "task", "calendar", "select"). The same
     * names are the tags of the multi-select handlers, so the declaration also limits which of
     * those handlers take the message.
     */
    private static final String EXT_MENU_TYPES = "menuTypes";

    private static final java.util.Set<String> MENU_TYPES = new java.util.HashSet<>(java.util.Arrays.asList(
            "ding", "forward", "reply", "favorite", "task", "calendar", "select"));

    public static boolean hasTypeFilter(Message message) {
        return message != null && message.extension(EXT_MENU_TYPES) != null;
    }

    /** The declared menu types, in order; empty when none are declared. */
    public static java.util.Set<String> getTypeFilter(Message message) {
        java.util.Set<String> types = new java.util.LinkedHashSet<>();
        String value = message == null ? null : message.extension(EXT_MENU_TYPES);
        if (!TextUtils.isEmpty(value)) {
            for (String type : value.split(",")) {
                if (!TextUtils.isEmpty(type.trim())) {
                    types.add(type.trim());
                }
            }
        }
        return types;
    }

    public static boolean hasTagLimit(Message message) {
        return hasTypeFilter(message);
    }

    /** Whether a message's declaration can limit the handler with this tag. */
    public static boolean isLimitedTag(String tag) {
        return tag != null && MENU_TYPES.contains(tag);
    }

    public static java.util.Set<String> getAllowedTags(Message message) {
        return getTypeFilter(message);
    }

    /** Whether the conversation can carry the org tag: a group conversation. */
    public static boolean isTagSupported(Conversation conversation) {
        return isGroupConversation(conversation);
    }

    /** Whether the conversation carries the org tag (tag 2); false for null. */
    public static boolean isTagged(Conversation conversation) {
        return conversation != null && conversation.tag() == 2L;
    }

    /**
     * Tells callback whether the group can use its organisation's wiki: so for an org group (tag 2),
     * whose organisation the wiki belongs to.
     */
    public static void queryBaikeEnabled(Conversation conversation, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onDataReceived(isOrgConversation(conversation));
        }
    }
}
