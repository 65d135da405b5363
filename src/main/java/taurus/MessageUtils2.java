package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks on IM messages by content type, creator, status and sender, and the objects carried in
 * them. Content types: 1 text, 2/251 image (plain/encrypted), 3/252 audio, 102 link, 103/253 video,
 * 202/254 common video, 300/301 OA, 500-502 space file (502 encrypted), 503 space picture,
 * 900-908 red packets, 1200/1201/1400 robot markdown, 1205 reply, 2800 rich text,
 * 2900/2950 interactive card.
 */
public class MessageUtils2 {

    private static final int[] TEXT_TYPES = {1};
    private static final int[] IMAGE_TYPES = {2, 251};
    private static final int[] AUDIO_TYPES = {3, 252};
    private static final int[] VIDEO_TYPES = {103, 253, 202, 254};
    private static final int[] COMMON_VIDEO_TYPES = {202, 254};
    private static final int[] LINK_TYPES = {102};
    private static final int[] OA_TYPES = {300, 301};
    private static final int[] SPACE_FILE_TYPES = {500, 501, 502};
    private static final int[] SPACE_TYPES = {500, 501, 502, 503};
    private static final int[] ENCRYPT_FILE_TYPES = {502};
    private static final int[] RED_PACKET_TYPES = {900, 901, 902, 904, 905, 906, 907, 908};
    private static final int[] MARKDOWN_TYPES = {1200, 1201, 1400};
    private static final int[] REPLY_TYPES = {1205};
    private static final int[] RICH_TEXT_TYPES = {2800};
    private static final int[] INTERACTIVE_CARD_TYPES = {2900, 2950};

    private static boolean contains(int[] types, int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Content type of the message, or -1 when it has no content. */
    private static int typeOf(Message message) {
        if (message == null || message.messageContent() == null) {
            return -1;
        }
        return message.messageContent().type();
    }

    private static boolean hasType(Message message, int[] types) {
        return contains(types, typeOf(message));
    }

    // ---- content types ----

    /** Adds the auth parameters to the image request's parameters. */
    public static void applyAuthParams(ImageLoader2.ImageOptionsBuilder options, Map<String, String> params) {
        if (options == null || params == null || params.isEmpty()) {
            return;
        }
        if (options.requestParams == null) {
            options.requestParams = new HashMap<>();
        }
        options.requestParams.putAll(params);
    }

    public static boolean isTextMessage(Message message) {
        return hasType(message, TEXT_TYPES);
    }

    public static boolean isTextMsg(Message message) {
        return isTextMessage(message);
    }

    public static boolean isImageMessage(Message message) {
        return hasType(message, IMAGE_TYPES);
    }

    /** The url of an image message's picture; null for any other message. */
    public static String getImageUrl(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return null;
        }
        return MessageMediaUtils.getImageUrl((MessageContent.ImageContent) message.messageContent(), message, false);
    }

    /** True for a message of custom content, which carries a third party's object (MessageExtras). */
    public static boolean isThirdPartyMessage(Message message) {
        return message != null && message.messageContent() instanceof MessageContent.CustomMessageContent;
    }

    public static boolean isPicMessage(Message message) {
        return isImageMessage(message);
    }

    public static boolean isPhotoMessage(Message message) {
        return isImageMessage(message);
    }

    public static boolean isAudioMessage(Message message) {
        return hasType(message, AUDIO_TYPES);
    }

    public static boolean isVoiceMessage(Message message) {
        return isAudioMessage(message);
    }

    public static boolean isVideoMessage(Message message) {
        return hasType(message, VIDEO_TYPES);
    }

    public static boolean isCommonVideo(Message message) {
        return hasType(message, COMMON_VIDEO_TYPES);
    }

    /** A message whose row shows a play duration and read state (voice, video), so the row is kept for updates. */
    public static boolean isTrackable(Message message) {
        return isAudioMessage(message) || isVideoMessage(message) || isCommonVideo(message);
    }

    public static boolean isLinkType(int type) {
        return contains(LINK_TYPES, type);
    }

    public static boolean isLinkMessage(Message message) {
        return isLinkType(typeOf(message));
    }

    /** A message of a group of more than ConversationUtils2's large group size. */
    public static boolean isLargeGroupMessage(Message message) {
        return message != null && ConversationUtils2.isLargeGroup(message.conversation());
    }

    public static boolean isOaMsg(Message message) {
        return hasType(message, OA_TYPES);
    }

    public static boolean isSpaceFileType(int type) {
        return contains(SPACE_FILE_TYPES, type);
    }

    public static boolean isSpaceFileMessage(Message message) {
        return isSpaceFileType(typeOf(message));
    }

    public static boolean isFileMessage(Message message) {
        return isSpaceFileMessage(message);
    }

    public static boolean isDocMessage(Message message) {
        return isSpaceFileMessage(message);
    }

    /** A file or picture kept in the space (types 500 to 503). */
    public static boolean isSpaceMessage(Message message) {
        return hasType(message, SPACE_TYPES);
    }

    /**
     * A file kept in the space (types 500 to 502): it is received (fetched) rather than read, so its
     * status reads received/unreceived.
     */
    public static boolean isReceiptStatusMessage(Message message) {
        return isSpaceFileMessage(message);
    }

    /** A picture kept in the space (type 503), whose status reads received/unreceived as a file's. */
    public static boolean isReceiptStatusSubMessage(Message message) {
        return isSpaceMessage(message) && !isSpaceFileMessage(message);
    }

    public static boolean isEncryptFile(Message message) {
        return hasType(message, ENCRYPT_FILE_TYPES);
    }

    public static boolean isRedPacketMsg(Message message) {
        return hasType(message, RED_PACKET_TYPES);
    }

    public static boolean isMarkdownMsg(Message message) {
        return hasType(message, MARKDOWN_TYPES);
    }

    public static boolean isMarkdownMessage(Message message) {
        return isMarkdownMsg(message);
    }

    public static boolean isReplyMessage(Message message) {
        return hasType(message, REPLY_TYPES);
    }

    public static boolean isRichTextMsg(Message message) {
        return hasType(message, RICH_TEXT_TYPES);
    }

    public static boolean isRichTextMessage(Message message) {
        return isRichTextMsg(message);
    }

    public static boolean isCardType(int type) {
        return contains(INTERACTIVE_CARD_TYPES, type);
    }

    public static boolean isInteractiveCardMessage(Message message) {
        return isCardType(typeOf(message));
    }

    public static boolean isCardMsg(Message message) {
        return isInteractiveCardMessage(message);
    }

    public static boolean isCardMessage(Message message) {
        return isInteractiveCardMessage(message);
    }

    /** A message sent from a group message template: it carries the template's id. */
    public static boolean isTemplateMessage(Message message) {
        return message != null && !TextUtils.isEmpty(message.extension("groupTemplateId"));
    }

    /** The content types of the messages, each once, in the order met, as the forward page reads them. */
    public static String[] getMessageTypes(List<Message> messages) {
        Set<String> types = new LinkedHashSet<>();
        if (messages != null) {
            for (Message message : messages) {
                if (message != null && message.messageContent() != null) {
                    types.add(String.valueOf(message.messageContent().type()));
                }
            }
        }
        return types.toArray(new String[0]);
    }

    // ---- creator, status, sender ----

    public static boolean isSystemMessage(Message message) {
        return message != null && message.creatorType() == Message.CreatorType.SYSTEM;
    }

    public static boolean isSystemMsg(Message message) {
        return isSystemMessage(message);
    }

    public static boolean isRecalled(Message message) {
        return message != null && message.recallStatus() == 1;
    }

    public static boolean isShieldedMessage(Message message) {
        return message != null && message.shieldStatus() == 1;
    }

    /** Content that no preview can show: anything but an image content with a url. */
    public static boolean isUnpreviewable(MessageContent content) {
        return !(content instanceof MessageContent.ImageContent)
                || TextUtils.isEmpty(((MessageContent.ImageContent) content).url());
    }

    public static boolean isEncryptMessage(Message message) {
        return message != null && message.messageType() == Message.MessageType.ENCRYPT;
    }

    public static boolean isSpecialMessage(Message message) {
        return isEncryptMessage(message);
    }

    public static void markCustomRead(Message message) {
        if (message != null) {
            message.read(true);
        }
    }

    /** A recalled or encrypted message shows no global tags. */
    public static boolean shouldHideTags(Message message) {
        return isRecalled(message) || isEncryptMessage(message);
    }

    /** Content types a message can be recalled in: text, image, audio, video and file. */
    private static final int[] RECALLABLE_TYPES = {1, 2, 251, 3, 252, 103, 253, 202, 254, 500, 501, 502, 503};

    /** Whether the message's content type is one that can be recalled. */
    public static boolean isRecallableType(Message message) {
        return contains(RECALLABLE_TYPES, typeOf(message));
    }

    /** Whether a combine card can be recalled: its box holds a message that the engine lets recall, of a recallable type. */
    public static boolean canRecallCombined(Message message) {
        CombineBox box = CombineMsgUtils.getCombineBox(message);
        List<Message> items = box == null ? null : box.getNormalMessages();
        if (items == null) {
            return false;
        }
        for (Message item : items) {
            if (item != null && item.canRecall() && isRecallableType(item)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the message can still be recalled: the engine allows it and it is not recalled yet. */
    public static boolean checkRecallable(Message message) {
        return message != null && message.canRecall() && !isRecalled(message);
    }

    /** Whether a secret message's own expiry time (its "expiredAt" extension, ms) has passed. */
    public static boolean isSecretExpired(Message message) {
        if (message == null) {
            return false;
        }
        long expiredAt = NumberUtils.parseLong(message.extension("expiredAt"), 0L);
        return expiredAt > 0 && expiredAt <= System.currentTimeMillis();
    }

    /** Summary of a reply message: the reply text, or null for other content. */
    public static String getFallbackSummary(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ReplyMessageContent)) {
            return null;
        }
        return ((MessageContent.ReplyMessageContent) message.messageContent()).getReplyText();
    }

    /** Summary an interactive card carries in its "summary" extension, else null. */
    public static String getInteractiveCardSummary(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.CustomMessageContent)) {
            return null;
        }
        Map<String, String> extension = ((MessageContent.CustomMessageContent) message.messageContent()).extension();
        return extension != null ? extension.get("summary") : null;
    }

    /** A file kept outside any drive space (no space id), as plain chat files are. */
    public static boolean isOssFile(SpaceDo spaceDo) {
        return spaceDo != null && (TextUtils.isEmpty(spaceDo.spaceId) || "0".equals(spaceDo.spaceId));
    }

    /** A message whose files are protected: it lies in a restricted (view-only) conversation. */
    public static boolean isProtectedMessage(Message message) {
        return message != null && ConversationUtils2.isRestrictedConversation(message.conversation());
    }

    /**
     * A message that may be forwarded or deleted before it reached the server: one this user sent
     * from this device.
     */
    public static boolean isOfflineEligible(Message message) {
        return message != null && isSentByMe(message);
    }

    /** A message kept on this device only: the server gave it no id yet. */
    public static boolean isDraftMessage(Message message) {
        return message != null && message.messageId() <= 0;
    }

    /** A message still being sent from this device. */
    public static boolean isLocalPending(Message message) {
        return message != null && message.status() == Message.MessageStatus.SENDING;
    }

    /** Whether the file operations under a bubble are hidden: recalled or still sending messages. */
    public static boolean isOperationHidden(Message message) {
        return isRecalled(message) || isLocalPending(message);
    }

    /** Whether the message carries a space file that file operations apply to. */
    public static boolean supportsFileOperations(Message message) {
        return getSpaceDo(message) != null;
    }

    /** Whether files of the message may be saved: not in a restricted conversation. */
    public static boolean hasSavePermission(Conversation conversation, Message message) {
        return message != null && !ConversationUtils2.isRestrictedConversation(conversation);
    }

    /** Whether the message's file can be saved: a space file that is not encrypted. */
    public static boolean isSaveSupported(Message message) {
        SpaceDo spaceDo = getSpaceDo(message);
        return spaceDo != null && !spaceDo.isEncrypt();
    }

    /** Where the message's file came from (its "bizSource" extension), or null. */
    public static String getBizSource(Message message) {
        return message == null ? null : message.extension("bizSource");
    }

    public static boolean isSentByMe(Message message) {
        return message != null
                && AppContext2.getInstance().getAppDelegate().getUid() == message.senderId();
    }

    public static boolean isOwn(Message message) {
        return isSentByMe(message);
    }

    public static boolean isSentBySelf(Message message) {
        return isSentByMe(message);
    }

    public static boolean isToMessage(Message message) {
        return isSentByMe(message);
    }

    public static boolean isDingMessage(Message message) {
        return message != null && DingMessageUtils.isDingMessage(message);
    }

    /** The message mentions someone (named members or all). */
    public static boolean isAtMsg(Message message) {
        if (message == null) {
            return false;
        }
        Map<Long, String> atOpenIds = message.atOpenIds();
        return message.isAtAll() || (atOpenIds != null && !atOpenIds.isEmpty());
    }

    /** An at-all message I sent: it can be turned into a group announcement or a Ding. */
    public static boolean isConvertibleToGroup(Message message) {
        return message != null && message.isAtAll() && isSentByMe(message);
    }

    /** The message mentions the current user, by name or through at-all. */
    public static boolean isAtMineMsg(Message message) {
        return message != null && (message.isAt() || message.isAtAll());
    }

    public static boolean isAtMyRole(Message message) {
        return message != null && message.isAtMyRole();
    }

    public static boolean hasAtMyRole(Message message) {
        return isAtMyRole(message);
    }

    public static boolean isAtRoleVisible(Message message) {
        return isAtMyRole(message);
    }

    /** At-mentions are not drawn as spans in a system message. */
    public static boolean isAtSpanDisabled(Message message) {
        return isSystemMessage(message);
    }

    /** The message asks not to show who read it: its "hideReadStatus" extension is "true". */
    public static boolean isReadStatusHidden(Message message) {
        return message != null && message.extension() != null
                && Boolean.parseBoolean(message.extension().get("hideReadStatus"));
    }

    /** The id of the mention drawn highlighted: the reader's own uid; 0 (none) for a null message. */
    public static long getHighlightedAtId(Message message) {
        if (message == null) {
            return 0L;
        }
        return com.alibaba.android.dingtalk.userbase.UserEngineInterface.getInterfaceImpl().getCurrentUid();
    }

    public static String getConversationId(Message message) {
        if (message == null || message.conversation() == null) {
            return null;
        }
        return message.conversation().conversationId();
    }

    public static String getTopicKey(Message message) {
        return getConversationId(message);
    }

    public static String getTopicSource(Message message) {
        return getConversationId(message);
    }

    // ---- carried content and objects ----

    /** The text of a text message, or null for any other content. */
    public static String getTextContent(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.TextContent)) {
            return null;
        }
        return ((MessageContent.TextContent) message.messageContent()).text();
    }

    /** The text a reply message shows under its quote, with its @ mentions as written; null for any other message. */
    public static String getMentionInfo(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ReplyMessageContent)) {
            return null;
        }
        return ((MessageContent.ReplyMessageContent) message.messageContent()).getReplyText();
    }

    public static String getText(Message message) {
        return getTextContent(message);
    }

    public static String getRawContent(Message message) {
        return getTextContent(message);
    }

    public static SpaceDo getSpaceDo(Message message) {
        Object extra = MessageExtras.getThirdPartyDo(message);
        return extra instanceof SpaceDo ? (SpaceDo) extra : null;
    }

    public static SpaceDo toSpaceDo(Message message) {
        return getSpaceDo(message);
    }

    public static SpaceDo extractSpaceDo(Message message) {
        return getSpaceDo(message);
    }

    /**
     * The space record of an encrypted image: the content's extension fields (org, app, creator),
     * with its space and file ids, name, type and size.
     */
    public static SpaceDo getSpaceDo(MessageContent.EncryptImageContent content) {
        if (content == null) {
            return null;
        }
        SpaceDo spaceDo = null;
        Map<String, String> extension = content.getExtension();
        if (extension != null) {
            spaceDo = DoUtils.StringMap2Do(extension, SpaceDo.class);
        }
        if (spaceDo == null) {
            if (TextUtils.isEmpty(content.spaceId()) && TextUtils.isEmpty(content.fileId())) {
                return null;
            }
            spaceDo = new SpaceDo();
        }
        if (!TextUtils.isEmpty(content.spaceId())) {
            spaceDo.spaceId = content.spaceId();
        }
        if (!TextUtils.isEmpty(content.fileId())) {
            spaceDo.fileId = content.fileId();
        }
        if (TextUtils.isEmpty(spaceDo.fileName)) {
            spaceDo.fileName = content.filename();
        }
        if (TextUtils.isEmpty(spaceDo.fileType)) {
            spaceDo.fileType = content.fileType();
        }
        if (spaceDo.fileSize <= 0) {
            spaceDo.fileSize = content.size();
        }
        spaceDo.picWidth = content.getPicWidth();
        spaceDo.picHeight = content.getPicHeight();
        spaceDo.isEncrypt = 1;
        return spaceDo;
    }

    public static MiniAppDo getMiniAppDo(Message message) {
        Object extra = MessageExtras.getThirdPartyDo(message);
        return extra instanceof MiniAppDo ? (MiniAppDo) extra : null;
    }

    public static SystemLinkDo getSystemLink(Message message) {
        Object extra = MessageExtras.getThirdPartyDo(message);
        return extra instanceof SystemLinkDo ? (SystemLinkDo) extra : null;
    }

    /** The auth media parameters of a custom content of the given type, or null. */
    public static Map<String, AuthMediaParam> getAuthMediaParams(Message message, int type) {
        if (message == null || !(message.messageContent() instanceof MessageContent.CustomMessageContent)) {
            return null;
        }
        MessageContent.CustomMessageContent content = (MessageContent.CustomMessageContent) message.messageContent();
        if (content.type() != type) {
            return null;
        }
        return content.authMediaParamMap();
    }

    /** An image whose extension names an emotion ("e_id"). */
    public static boolean isEmotionContent(MessageContent content) {
        if (!(content instanceof MessageContent.ImageContent)) {
            return false;
        }
        Map<String, String> extension = ((MessageContent.ImageContent) content).getExtension();
        return extension != null && extension.get("e_id") != null;
    }

    public static boolean isEmotionMessage(Message message) {
        return message != null && isEmotionContent(message.messageContent());
    }

    /** A message left out of counting and handling: recalled or shielded. */
    public static boolean isFilteredMessage(Message message) {
        return isRecalled(message) || isShieldedMessage(message);
    }

    /** Whether the message can be saved to a memo: text, markdown, image, rich text or file. */
    public static boolean isMemoSupported(Message message) {
        return isTextMessage(message) || isMarkdownMessage(message) || isImageMessage(message)
                || isRichTextMessage(message) || isFileMessage(message);
    }

    /** Marks in the message's local extras ("emotion_saved") that its image was saved as an emotion. */
    public static void markEmotionSaved(Message message) {
        if (message == null) {
            return;
        }
        Map<String, String> extras = new java.util.HashMap<>();
        extras.put("emotion_saved", "1");
        message.updateLocalExtrasByKeys(extras);
    }

    /** The emotion package id ("p_id") of an emotion image, or 0. */
    public static long getEmotionPackageId(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return 0;
        }
        Map<String, String> extension = ((MessageContent.ImageContent) message.messageContent()).getExtension();
        return extension == null ? 0 : NumberUtils.parseLong(extension.get("p_id"));
    }

    /** The emotion package name ("p_name") of an emotion image, or null. */
    public static String getEmotionPackageName(MessageContent content) {
        if (!(content instanceof MessageContent.ImageContent)) {
            return null;
        }
        Map<String, String> extension = ((MessageContent.ImageContent) content).getExtension();
        return extension == null ? null : extension.get("p_name");
    }

    // ---- building ----

    /**
     * A system-created text message in the conversation, dated createdAt (now when createdAt is 0
     * or less), for local tips.
     */
    public static Message createSystemMessage(Conversation conversation, String text, long createdAt) {
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Message message = builder.buildTextMessage(text, createdAt > 0 ? createdAt : System.currentTimeMillis());
        builder.appendAttributes(message, Message.CreatorType.SYSTEM);
        if (conversation != null) {
            message.setConversation(conversation);
        }
        return message;
    }

    public static Message createLocalTipMessage(Conversation conversation, String text, long createdAt) {
        return createSystemMessage(conversation, text, createdAt);
    }

    /**
     * The protected flag handed to the hybrid-edit lookup: true when the message's space file is
     * encrypted.
     */
    public static boolean getHybridEditArg(Message message) {
        SpaceDo spaceDo = getSpaceDo(message);
        return spaceDo != null && spaceDo.isEncrypt();
    }

    /**
     * The space extension string the message carries under "spaceExtension"; null when absent.
     */
    public static String getSpaceExtension(Message message) {
        return message != null ? message.extension("spaceExtension") : null;
    }

    /**
     * A message can be forwarded unless it is encrypted, recalled or shielded.
     */
    public static boolean canForward(Message message) {
        return message != null && !isEncryptMessage(message) && !isRecalled(message)
                && !isShieldedMessage(message);
    }

    /** A message is unsupported when it carries no content this client could parse. */
    public static boolean isUnsupported(Message message) {
        return message == null || message.messageContent() == null;
    }

    /** A text message whose text is empty. */
    public static boolean isEmptyMsg(Message message) {
        return isTextMessage(message) && message.messageContent() instanceof MessageContent.TextContent
                && TextUtils.isEmpty(((MessageContent.TextContent) message.messageContent()).text());
    }

    public static boolean isSupported(Message message) {
        return !isUnsupported(message);
    }

    /**
     * Whether the message was forwarded from another conversation: its "resource" extension holds
     * the source conversation's id, as the image and video forwarders set it.
     */
    public static boolean isResourceMessage(Message message) {
        return message != null && !TextUtils.isEmpty(message.extension("resource"));
    }

    /**
     * Whether the message's media is shown locked down (watermarked, not saved or forwarded): its
     * conversation is restricted.
     */
    public static boolean needsWatermark(Message message) {
        return message != null && ConversationUtils2.isRestrictedConversation(message.conversation());
    }

    /** Marks a voice message as played: clicked and read by me. */
    public static void markVoiceRead(Message message) {
        if (message == null) {
            return;
        }
        if (!message.isClicked()) {
            message.click();
        }
        if (!message.iHaveRead()) {
            message.read();
        }
    }

    // ---- chat message menu and forwarding checks ----

    /** A message whose sender turned forwarding off: its "forbidForward" extension is "true". */
    public static boolean isForwardForbidden(Message message) {
        return message != null && Boolean.TRUE.toString().equals(message.extension("forbidForward"));
    }

    /** A message whose content can be forwarded, and whose sender didn't turn forwarding off. */
    public static boolean isForwardableContent(Message message) {
        return canForward(message) && !isForwardForbidden(message);
    }

    /** A message sent by another user that can be forwarded. */
    public static boolean isForwardableFromOthers(Message message) {
        return !isSentByMe(message) && isForwardableContent(message);
    }

    // ---- copy rules (the copy menu items and CopyMenuHandler) ----

    /** Content types whose text CopyMenuHandler copies: text, announcement, markdown, reply, combined. */
    private static final int[] COPYABLE_TYPES = {1, 700, 1200, 1205, 2609};
    /** Voice types whose translated text can be copied. */
    private static final int[] VOICE_COPY_TYPES = {3, 204, 252};

    public static boolean isCopyableType(int type) {
        return contains(COPYABLE_TYPES, type);
    }

    /** With the optimized long-click menu, a plain picture offers copy too (it opens the viewer). */
    public static boolean supportsOptimizedCopy(Message message) {
        return typeOf(message) == 2;
    }

    /** Encrypted messages are left out of the optimized copy. */
    public static boolean isCopyExcluded(Message message) {
        return isEncryptMessage(message);
    }

    /** A message that holds text to copy. */
    public static boolean isCopyable(Message message) {
        return !TextUtils.isEmpty(getTextContent(message));
    }

    /** A voice message whose translation is done and gave text. */
    public static boolean canCopyWithTranslation(Message message, VoiceTranslateManager.TranslateStatus status) {
        return contains(VOICE_COPY_TYPES, typeOf(message)) && status != null
                && status.state == VoiceTranslateManager.STATE_DONE && !TextUtils.isEmpty(status.text);
    }

    /** A message whose menu always offers multiple choice: its "multiSelectOnly" extension is "1". */
    public static boolean isMultiSelectOnly(Message message) {
        return message != null && "1".equals(message.extension("multiSelectOnly"));
    }

    /** A message that was forwarded into the chat: its "isForwardMsg" extension is "1". */
    public static boolean isForwardMessage(Message message) {
        return message != null && "1".equals(message.extension("isForwardMsg"));
    }

    /** A space file that the sender shared in protection mode: its "protectMode" extension is "1". */
    public static boolean isProtectedMode(Message message) {
        return isSpaceFileMessage(message) && TextUtils.equals(message.extension("protectMode"), "1");
    }

    /** A link the chat restricts: one that is empty or not an http(s) address. */
    public static boolean isRestrictedLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return !(lower.startsWith("http://") || lower.startsWith("https://"));
    }

    /** A message whose content the client can't show (not decrypted yet, or unsupported): only Delete applies. */
    public static boolean isRestrictedMessage(Message message) {
        return isUnsupported(message) || (isEncryptMessage(message) && !message.isDecrypted());
    }

    /** Text messages take the organisation's extra menu items. */
    public static boolean isMenuConfigMessage(Message message) {
        return isTextMessage(message);
    }

    /** Image messages take the organisation's extra menu items. */
    public static boolean isCustomMenuMessage(Message message) {
        return isImageMessage(message);
    }

    /** Space file messages take the organisation's extra menu items. */
    public static boolean isSystemMenuMessage(Message message) {
        return isSpaceMessage(message);
    }

    /** Link messages take the organisation's extra menu items. */
    public static boolean isMenuExtMessage(Message message) {
        return isLinkMessage(message);
    }

    /** Whether the message belongs to the conversation (same conversation id). */
    public static boolean isValidInConversation(Conversation conversation, Message message) {
        return conversation != null && message != null && message.conversation() != null
                && TextUtils.equals(conversation.conversationId(), message.conversation().conversationId());
    }

    /** A calendar invitation message: it carries a "calendarId" private extension. */
    public static boolean isInvitation(Message message) {
        return message != null && !TextUtils.isEmpty(message.privateExtension("calendarId"));
    }

    /** A message sent by a "+1" tap: its "fromPlusOne" extension is "true". */
    public static boolean isPlusOneMsg(Message message) {
        return message != null && Boolean.TRUE.toString().equals(message.extension("fromPlusOne"));
    }

    /** A message whose text a +1 may not copy: recalled, shielded or encrypted. */
    public static boolean isPlusOneExcluded(Message message) {
        return isFilteredMessage(message) || isEncryptMessage(message);
    }

    /** Whether a plugin menu item is shown for the message: a supported message of this conversation. */
    public static boolean isVisibleFor(Conversation conversation, Message message) {
        return isSupported(message) && isValidInConversation(conversation, message);
    }

    /** Whether the message is pinned in its conversation: its extension "msg_top" is "1" or "true". */
    public static boolean isTopMessage(Message message) {
        if (message == null) {
            return false;
        }
        String top = message.extension("msg_top");
        return "1".equals(top) || "true".equalsIgnoreCase(top);
    }

    /** Whether the message is a real-time combined box of praise messages. */
    public static boolean isPraiseMsg(Message message) {
        CombineBox box = CombineMsgUtils.getCombineBox(message);
        return box != null && box.getDisplayType() == MsgDisplayType.CombinedPraiseRealTime;
    }

    /** Whether the message is a real-time combined box of repeated text messages. */
    public static boolean isDupTextMsg(Message message) {
        CombineBox box = CombineMsgUtils.getCombineBox(message);
        return box != null && box.getDisplayType() == MsgDisplayType.CombinedDupTextMsgRealTime;
    }

    /** Whether the message can be pinned or unpinned: it was sent and has a server id. */
    public static boolean canBeTopped(Message message) {
        return message != null && message.status() == Message.MessageStatus.SENT && message.messageId() > 0;
    }

    /** Adds the request headers (as ImageUrlUtils.buildAuthHeaders gives them) to the image options. */
    public static void applyAuthHeaders(ImageLoader2.ImageOptionsBuilder options, Map<String, String> headers) {
        if (options == null || headers == null || headers.isEmpty()) {
            return;
        }
        if (options.headers == null) {
            options.headers = new HashMap<>();
        }
        options.headers.putAll(headers);
    }

    /** Adds the download params of a message's picture (as MessageParamsBuilder gives them) to the image options. */
    public static void applyExtras(ImageLoader2.ImageOptionsBuilder options, Map<String, String> params) {
        if (options == null || params == null || params.isEmpty()) {
            return;
        }
        if (options.extras == null) {
            options.extras = new HashMap<>();
        }
        options.extras.putAll(params);
    }

    /** Keeps the urls a message's media is loaded from on the message (memory cache "media_urls"). */
    public static void setMediaUrls(Context context, Message message, String[] urls) {
        if (message == null) {
            return;
        }
        message.putMemoryCache("media_urls", urls);
    }

    /**
     * A message the chat list shows no row for: null, without content, or one that no message
     * processor handles.
     */
    public static boolean isHiddenMessage(Message message) {
        if (message == null || message.messageContent() == null) {
            return true;
        }
        for (MessageDisplayHandler processor : MessageViewModelProvider.getInstance().getProcessors()) {
            if (processor.canHandle(message)) {
                return false;
            }
        }
        return true;
    }

    /** A message that a smart group sent: it carries the smart group's id ("groupId" extension). */
    public static boolean isSmartGroupMessage(Message message) {
        return message != null && !TextUtils.isEmpty(message.extension("groupId"));
    }

    /** An interactive card made from a smart-group template ("groupTemplateId" extension). */
    public static boolean isSmartGroupCardMessage(Message message) {
        return isInteractiveCardMessage(message) && !TextUtils.isEmpty(message.extension("groupTemplateId"));
    }

    /**
     * Whether the message is forwarded by the server's transform forward rather than sent anew: an
     * interactive card, whose card instance the target must share.
     */
    public static boolean needsTransformForward(Message message) {
        return isInteractiveCardMessage(message);
    }

    /**
     * The message to forward in place of a markdown card with actions (type 1201): a text message
     * of its text, or of its title when it has no text; null when it holds no markdown or neither.
     */
    public static Message toForwardMessage(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.RobotMarkdownContent)) {
            return null;
        }
        MessageContent.RobotMarkdownContent content = (MessageContent.RobotMarkdownContent) message.messageContent();
        String text = TextUtils.isEmpty(content.text()) ? content.title() : content.text();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text);
    }

    /** Loads the picture with the request key's parameters (a copy; empty when there is none). */
    public static void applyRequestKey(ImageLoader2.ImageOptionsBuilder builder, java.util.Map<String, String> requestKey) {
        if (builder == null) {
            return;
        }
        builder.requestParams = requestKey == null ? new java.util.HashMap<String, String>()
                : new java.util.HashMap<String, String>(requestKey);
    }

    /**
     * A link whose page asks to be shown without the menu (query "showmenu=false") is sent as a
     * no-menu link. Null, empty or unparsable urls are ordinary links.
     */
    public static boolean isNoMenuLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return "false".equalsIgnoreCase(android.net.Uri.parse(url).getQueryParameter("showmenu"));
        } catch (Exception e) {
            return false;
        }
    }
}
