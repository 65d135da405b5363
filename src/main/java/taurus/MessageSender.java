package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMMsgDisplayStyle;
import com.alibaba.android.ark.AIMMsgStructContent;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkim.base.model.AlipayRedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.android.dingtalkim.imtools.EmotionObjectWrapper;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl;
import com.alibaba.wukong.im.adapter.message.object.SourceMessage;
import com.alibaba.wukong.im.model.MessageModel;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends messages of every kind into one conversation. Messages are made by the IM engine's
 * MessageBuilder and sent with Message.sendTo; the listener hears each message's progress and
 * outcome. A share app set with setShareApp marks every message sent afterwards.
 */
public class MessageSender {

    private static final String TAG = "MessageSender";

    /** Custom body types of the carried objects (see MessageExtras.getThirdPartyDo). */
    private static final int TYPE_ALIPAY_RED_PACKETS = 904;
    private static final int TYPE_MINI_APP = 1203;
    private static final int TYPE_SPACE_LINK = 504;

    /** Conversation tag of a burn-after-reading chat. */
    private static final long TAG_BURN_CHAT = 4L;

    private final Conversation conversation;

    private volatile SendListener listener;

    private String shareAppId;
    private String shareAppName;
    private String shareAppIcon;

    public MessageSender(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Hears how each sent message fares.
     */
    public interface SendListener {
        void onSendSuccess(Message message);

        void onSendFailed(Message message, String code, String reason);

        void onSendProgress(Message message, int progress);
    }

    /**
     * Makes the message for a local file (the "chat_custom_file_message_builder" plugin).
     */
    public interface ContentMessageBuilder {
        Message buildFileMessage(Conversation conversation, String filePath);
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** The chat this sender works for; its conversation is getConversation(). */
    public MessageSender getChatInfo() {
        return this;
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    public void setSendListener(SendListener listener) {
        setListener(listener);
    }

    /**
     * Marks the messages sent afterwards as shared from the app: its name and icon show on them.
     */
    public void setShareApp(String appId, String appName, String thumbMediaId) {
        this.shareAppId = appId;
        this.shareAppName = appName;
        this.shareAppIcon = thumbMediaId;
    }

    /** Whether there is a conversation to send to that still takes messages. */
    public boolean canSend() {
        return conversation != null && conversation.status() != Conversation.ConversationStatus.KICKOUT;
    }

    // ---- statics ----

    /**
     * An encrypted or burn-after-reading conversation shows no message text in its pushes, so
     * its messages take a push template.
     */
    public static boolean shouldUseXpn(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        return conversation.tag() == TAG_BURN_CHAT || OpenEncryptUtils.isConversationEncrypted(conversation);
    }

    /** Whether the message belongs to a burn-after-reading chat. */
    public static boolean isBurnChat(Message message) {
        return message != null && message.conversation() != null && message.conversation().tag() == TAG_BURN_CHAT;
    }

    // ---- text ----

    public void send(String text, Map<String, String> extension) {
        sendText(text, extension);
    }

    public void sendText(String text, Map<String, String> extension) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message message = builder().buildTextMessage(text);
        if (extension != null) {
            message = builder().appendAttributes(message, 0L, extension);
        }
        send(message, false);
    }

    /**
     * Makes (and does not send) the text message of param: a text that mentions people carries
     * the mentions as struct elements. The attributes go into the message's extension.
     */
    public Message buildTextMessage(MessageBuilderParam param, Map<String, String> attributes) {
        Message message;
        if (!TextUtils.isEmpty(param.text) && param.atOpenIds != null && !param.atOpenIds.isEmpty()) {
            AIMMsgStructContent content = new AIMMsgStructContent(
                    new ArrayList<>(MessageTextConverter.INSTANCE.toStructElements(param.text, param.atOpenIds)));
            message = builder().buildMessage(new StructContentImpl(content, AIMMsgDisplayStyle.DISPLAY_STYLE_USER));
        } else {
            message = builder().buildTextMessage(param.text);
        }
        if (attributes != null) {
            message = builder().appendAttributes(message, 0L, attributes);
        }
        return message;
    }

    /** Sends the text message of param (with its mentions), the attributes in its extension. */
    public void send(MessageBuilderParam param, Map<String, String> attributes) {
        if (param == null || TextUtils.isEmpty(param.text)) {
            return;
        }
        send(buildTextMessage(param, attributes), false);
    }

    /**
     * Sends param's text as a reply (custom type 1205) quoting source, in the form the reply's
     * content (ReplyContentImpl) reads: the text, the quoted message (its type, summary and model),
     * its sender's name and conversation, and the people the text mentions.
     */
    public void sendReply(MessageBuilderParam param, Message source, String sourceNick) {
        if (param == null || TextUtils.isEmpty(param.text) || source == null) {
            return;
        }
        MessageModel model;
        try {
            model = MessageConverter.toMessageModel(source);
        } catch (CloneNotSupportedException e) {
            Logger3.log(TAG, "reply source not converted: " + e);
            return;
        }
        SourceMessage quoted = new SourceMessage();
        quoted.setSourceType(model.content == null || model.content.contentType == null ? 0 : model.content.contentType);
        quoted.setText(MessageSummaryUtils.buildSummary(source));
        quoted.setSourceContent(JSON.toJSONString(model));
        Map<String, String> extension = new HashMap<>();
        extension.put("replyContent", param.text);
        extension.put("sourceMessageModel", JSON.toJSONString(quoted));
        extension.put("sourceNick", sourceNick == null ? "" : sourceNick);
        extension.put("sourceCid", model.cid);
        if (param.atOpenIds != null && !param.atOpenIds.isEmpty()) {
            extension.put("atListJson", JSON.toJSONString(param.atOpenIds));
        }
        send(builder().buildMessage(builder().buildCustomMessageContent(1205, 1205, null, 0L, extension)), false);
    }

    /** As send(param, attributes). */
    public void sendWithOptions(MessageBuilderParam param, Map<String, String> attributes) {
        send(param, attributes);
    }

    /** Sends the text a forward carries along, if there is any. */
    public void send(ForwardAppendInfo info) {
        if (!ForwardAppendInfo.shouldSend(info)) {
            return;
        }
        sendText(info.appendText, null);
    }

    public void sendAppendInfo(ForwardAppendInfo info) {
        send(info);
    }

    // ---- images and files ----

    public void sendImage(String url, int sendOrigin) {
        sendImage(url, null, sendOrigin, false);
    }

    public void sendImage(String url, String originUrl) {
        sendImage(url, originUrl, 0, false);
    }

    public void sendImage(String url, String originUrl, int sendOrigin) {
        sendImage(url, originUrl, sendOrigin, false);
    }

    public void sendImageWithOrigin(String url, String originUrl, int sendOrigin) {
        sendImage(url, originUrl, sendOrigin, false);
    }

    /**
     * Sends an image (a local path, URL or media id); originUrl is the original file it was
     * made from, sendOrigin 1 when the original size is sent. With checkFile a local image that
     * does not exist is not sent, and false is returned.
     */
    public boolean sendImage(String url, String originUrl, int sendOrigin, boolean checkFile) {
        return sendImageDetail(url, originUrl, sendOrigin, 0L, 0, checkFile);
    }

    public void sendImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        send(builder().buildImageMessage(url, fileName(url)), false);
    }

    public void sendFile(String filePath, String originPath, int sendOrigin) {
        sendImage(filePath, originPath, sendOrigin, false);
    }

    public boolean sendFileDetail(String filePath, int sendOrigin, long size, int orientation, boolean checkFile) {
        return sendImageDetail(filePath, filePath, sendOrigin, size, orientation, checkFile);
    }

    /** Sends a local file as a file message. */
    public void sendFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return;
        }
        ContentMessageBuilder fileBuilder = ServiceLocatorImpl.getInstance().findPlugin(
                "chat_custom_file_message_builder", null, ContentMessageBuilder.class, false);
        if (fileBuilder == null) {
            Logger3.log(TAG, "no file message builder");
            return;
        }
        send(fileBuilder.buildFileMessage(conversation, filePath), false);
    }

    private boolean sendImageDetail(String url, String originUrl, int sendOrigin, long size, int orientation,
                                    boolean checkFile) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean local = isLocalPath(url);
        String path = local && url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        if (checkFile && local && (path == null || !new File(path).isFile())) {
            return false;
        }
        if (size <= 0 && local && path != null) {
            size = new File(path).length();
        }
        Message message = builder().buildImageMessage(url, fileName(url), size, 0, orientation, null,
                local ? path : null);
        Map<String, String> localExtra = new HashMap<>();
        localExtra.put("local_k_original_file_path", TextUtils.isEmpty(originUrl) ? url : originUrl);
        localExtra.put("send_origin_file", String.valueOf(sendOrigin == 1));
        builder().appendLocalExtra(message, localExtra);
        send(message, false);
        return true;
    }

    /**
     * Sends an emotion: an image message of the emotion's media id whose extension names the
     * emotion. An emotion without a media id is not sent.
     */
    public void send(EmotionObjectWrapper emotion) {
        if (emotion == null || TextUtils.isEmpty(emotion.getMediaId())) {
            return;
        }
        Message message = builder().buildImageMessage(emotion.getMediaId(), fileName(emotion.getMediaId()), 0L, 0, 0,
                emotion.toExtension(), null);
        send(message, false);
    }

    // ---- audio ----

    /** Sends an audio message that streams while it is recorded. */
    public void sendAudioMessage(Message message, String audioPath) {
        send(message, false);
    }

    /** Sends a streaming audio message at once, without the send checks. */
    public void sendAudioMessageDirectly(Message message, String audioPath) {
        send(message, true);
    }

    /** Sends a recorded audio file; duration in milliseconds. */
    public void sendAudioFile(String audioPath, long duration, List<Integer> volumes) {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        send(builder().buildAudioMessage(audioPath, duration, volumes), false);
    }

    /** A recording cut short sends what was recorded; duration in seconds. */
    public void onAudioInterrupted(String audioPath, long duration, List<Integer> volumes) {
        if (TextUtils.isEmpty(audioPath) || duration <= 0 || !new File(audioPath).isFile()) {
            return;
        }
        sendAudioFile(audioPath, duration * 1000L, volumes);
    }

    // ---- video and location ----

    /** A video (content type 103); duration in milliseconds. */
    public void sendVideo(String url, long size, long duration, int width, int height, long bitrate, String picUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        send(builder().buildVideoMessage(url, size, fileName(url), duration, width, height, fileType(url), bitrate,
                picUrl, isLocalPath(url) ? url : null), false);
    }

    /** A common video (content type 202). */
    public void sendCommonVideo(String url, long size, long duration, int width, int height, String picUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MessageContent.CommonVideoContent content = builder().buildCommonVideoContent(url, size, fileName(url),
                fileType(url), duration, width, height, picUrl);
        send(builder().buildMessage(content), false);
    }

    public boolean sendLocation(String picUrl, double latitude, double longitude, String locationName) {
        if (TextUtils.isEmpty(picUrl)) {
            return false;
        }
        send(builder().buildGeoMessage(picUrl, latitude, longitude, locationName), false);
        return true;
    }

    // ---- links, cards and carried objects ----

    public void sendLink(String url, String title, String text, String picUrl, boolean pass) {
        send(builder().buildLinkedMessage(url, title, text, picUrl), pass);
    }

    public void sendLink(String url, String title, String text, byte[] thumbData, boolean pass) {
        sendLink(url, title, text, saveThumb(thumbData), pass);
    }

    /** A link the chat shows without its long-press menu. */
    public void sendNoMenuLink(String url, String title, String text, String picUrl, boolean pass) {
        sendLink(url, title, text, picUrl, pass);
    }

    public void sendNoMenuLink(String url, String title, String text, byte[] thumbData, boolean pass) {
        sendLink(url, title, text, thumbData, pass);
    }

    /** Sends a built link message whose card (url, picture) has been filled in. */
    public void sendLink(Message message, String url, String picUrl, boolean pass) {
        send(message, pass);
    }

    /** An interactive card (customType) of a mini app's widget. */
    public void send(int customType, long cardInstanceId, String miniAppId, String widgetName,
                     Map<String, String> extension) {
        send(builder().buildInteractiveCardMessage(customType, cardInstanceId, miniAppId, widgetName, extension),
                false);
    }

    public void sendCardMessage(Message message, boolean pass, boolean silent) {
        send(message, pass);
    }

    public void sendMiniApp(MiniAppDo miniApp) {
        if (miniApp != null) {
            sendCustom(TYPE_MINI_APP, DoUtils.Do2StringMap(miniApp));
        }
    }

    /** Sends a link to a cloud space file or folder (the content type that MessageExtras reads as a SpaceLinkDo). */
    public void sendSpaceLink(SpaceLinkDo link) {
        if (link != null) {
            sendCustom(TYPE_SPACE_LINK, DoUtils.Do2StringMap(link));
        }
    }

    /** Sends a cloud space file as the content type (500-503) that MessageExtras reads as a SpaceDo. */
    public void sendSpaceFile(int contentType, SpaceDo space) {
        if (space != null) {
            sendCustom(contentType, DoUtils.Do2StringMap(space));
        }
    }

    public void sendAlipayRedPackets(AlipayRedPacketsMessageBodyDo body) {
        if (body != null) {
            sendCustom(TYPE_ALIPAY_RED_PACKETS, DoUtils.Do2StringMap(body));
        }
    }

    private void sendCustom(int customType, Map<String, String> extension) {
        MessageContent.CustomMessageContent content = builder().buildCustomMessageContent(customType, customType,
                null, 0L, extension);
        send(builder().buildMessage(content), false);
    }

    // ---- sending ----

    /** Sends a copy of an existing message here. */
    public void forward(Message message, boolean pass) {
        send(message, pass);
    }

    public void sendMessage(Message message, boolean pass) {
        send(message, pass);
    }

    /** Sends a text message with the given extension; pass sends it without the engine's pre-send checks. */
    public void sendMessage(String text, Map<String, String> extension, boolean pass) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message message = builder().buildTextMessage(text);
        if (extension != null) {
            message = builder().appendAttributes(message, 0L, extension);
        }
        send(message, pass);
    }

    /**
     * Sends the message into the conversation; pass sends it without the engine's pre-send
     * checks. The listener hears its progress and outcome.
     */
    public void send(Message message, boolean pass) {
        if (message == null || conversation == null) {
            return;
        }
        final Message marked = markShareApp(message);
        Callback<Message> callback = new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
                SendListener l = listener;
                if (l != null) {
                    l.onSendSuccess(data);
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log(TAG, "send failed: " + code + " " + reason);
                SendListener l = listener;
                if (l != null) {
                    l.onSendFailed(marked, code, reason);
                }
            }

            @Override
            public void onProgress(Message data, int progress) {
                SendListener l = listener;
                if (l != null) {
                    l.onSendProgress(data, progress);
                }
            }
        };
        if (pass) {
            marked.passSendTo(conversation, callback);
        } else {
            marked.sendTo(conversation, callback);
        }
    }

    private Message markShareApp(Message message) {
        if (TextUtils.isEmpty(shareAppId) && TextUtils.isEmpty(shareAppName)) {
            return message;
        }
        Map<String, String> extension = new HashMap<>();
        if (shareAppId != null) {
            extension.put("share_origin_app_id", shareAppId);
        }
        if (shareAppName != null) {
            extension.put("share_origin_name", shareAppName);
        }
        if (shareAppIcon != null) {
            extension.put("share_origin_icon", shareAppIcon);
        }
        Message marked = builder().appendAttributes(message, 0L, extension);
        return marked != null ? marked : message;
    }

    // ---- helpers ----

    private static MessageBuilder builder() {
        return IMEngine.getIMService(MessageBuilder.class);
    }

    private static boolean isLocalPath(String value) {
        return value.startsWith("/") || value.startsWith("file:");
    }

    private static String fileName(String url) {
        int end = url.indexOf('?') >= 0 ? url.indexOf('?') : url.length();
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String fileType(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    /** Keeps thumbnail bytes in a cache file, whose path the link carries; null if none. */
    private static String saveThumb(byte[] thumbData) {
        if (thumbData == null || thumbData.length == 0) {
            return null;
        }
        File file = new File(AppContext2.getInstance().getApplication().getCacheDir(),
                "link_thumb_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(thumbData);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger3.log(TAG, "thumb not saved: " + e.getMessage());
            return null;
        }
    }
}
