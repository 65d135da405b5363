package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Space files of chat messages: their records, cache keys and the photo objects the image
 * browser shows for them.
 */
public class SpaceDoUtils {

    /**
     * The image cache key of a space file, "spaceId_fileId.fileType"; empty when the space or file
     * id is missing.
     */
    public static String getImageCacheKey(String spaceId, String fileId, String fileType) {
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(fileId)) {
            return "";
        }
        String key = spaceId + "_" + fileId;
        return TextUtils.isEmpty(fileType) ? key : key + "." + fileType;
    }

    /** The cache key of a space file, as getImageCacheKey. */
    public static String getCacheKey(String spaceId, String fileId, String fileType) {
        return getImageCacheKey(spaceId, fileId, fileType);
    }

    /** The cache key of a space file kept under its name: the key, "/" and the name. */
    public static String getCacheKey(String spaceId, String fileId, String fileType, String fileName) {
        String key = getImageCacheKey(spaceId, fileId, fileType);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(fileName)) {
            return key;
        }
        return key + "/" + fileName;
    }

    /** The key a voice file of the space is cached under by the audio artifact, as getImageCacheKey. */
    public static String getAudioCacheKey(String spaceId, String fileId, String fileType) {
        return getImageCacheKey(spaceId, fileId, fileType);
    }

    /** The space file of a message, as MessageUtils2 reads it. */
    public static SpaceDo getSpaceDo(Message message) {
        return MessageUtils2.getSpaceDo(message);
    }

    public static boolean isLocalPath(String path) {
        return FileNameUtils.isLocalPath(path);
    }

    /** The photo of an image message: its url, name, orientation and size. */
    public static PhotoObject createPhotoObject(Message message) {
        PhotoObject photoObject = new PhotoObject();
        if (message == null) {
            return photoObject;
        }
        photoObject.id = message.messageId();
        photoObject.uid = message.senderId();
        if (message.messageContent() instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
            photoObject.url = content.url();
            photoObject.filename = content.filename();
            photoObject.orientation = content.getOrientation();
            photoObject.picSize = content.size();
        }
        return photoObject;
    }

    public static PhotoObject toPhotoObject(Message message) {
        return createPhotoObject(message);
    }

    /**
     * The photo of an encrypted image message: shown from encryptUrl (a cache key or a decrypted
     * file), with its space, file and conversation ids as extension.
     */
    public static PhotoObject createEncryptPhotoObject(Message message, Conversation conversation, String encryptUrl) {
        PhotoObject photoObject = createPhotoObject(message);
        photoObject.url = encryptUrl;
        if (message != null && message.messageContent() instanceof MessageContent.EncryptImageContent) {
            MessageContent.EncryptImageContent content = (MessageContent.EncryptImageContent) message.messageContent();
            HashMap<String, String> extension = new HashMap<String, String>();
            extension.put("spaceId", content.spaceId());
            extension.put("fileId", content.fileId());
            if (conversation != null) {
                extension.put("cid", conversation.conversationId());
            }
            photoObject.extension = extension;
        }
        return photoObject;
    }

    /**
     * The list tip of an OA (approval) message: the plain tip followed by the card's header title,
     * for example "[OA] Leave"; the plain tip when the card has no header title.
     */
    public static String decorateOaTip(String tip, Message message) {
        Object extra = MessageExtras.getMessageExtra(message, false);
        if (!(extra instanceof OADo) || TextUtils.isEmpty(((OADo) extra).headerTitle)) {
            return tip;
        }
        String title = ((OADo) extra).headerTitle;
        return TextUtils.isEmpty(tip) ? title : tip + title;
    }

    /**
     * The text of a lucky-time red packet plan: the sender and the time (month, day, hour and
     * minute) the packets open at.
     */
    public static String formatTimePlan(String senderName, long timePlan) {
        String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timePlan));
        return ResourceUtils.getString(R.string.dt_redenvelop_luckytime_plan_content, senderName == null ? "" : senderName, time);
    }

    /**
     * Fetches the thumbnail of a space file whose picture is not cached yet, so the next bind finds
     * it; listener (may be null) hears of a failure.
     */
    public static void openSpaceFile(SpaceDo spaceDo, ErrorListener listener) {
        if (spaceDo == null) {
            return;
        }
        com.alibaba.dingtalk.cspacebase.space.SpaceInterface.getInterfaceImpl().downloadFile(spaceDo, true, listener);
    }

    /**
     * The message to forward in place of an OA (approval) card that may not be forwarded as is: a
     * text message of the card's header title, body title and body content, one a line; null when
     * the card holds none of them.
     */
    public static Message toForwardMessage(Message message) {
        Object extra = MessageExtras.getMessageExtra(message, false);
        if (!(extra instanceof OADo)) {
            return null;
        }
        OADo oa = (OADo) extra;
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{oa.headerTitle, oa.bodyTitle, oa.bodyContent}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        if (text.length() == 0) {
            return null;
        }
        return IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text.toString());
    }

    /** Marks the photo as one of the conversation's ("cid" in its extension). */
    public static void bindConversation(PhotoObject photoObject, Conversation conversation) {
        if (photoObject == null || conversation == null) {
            return;
        }
        if (photoObject.extension == null) {
            photoObject.extension = new HashMap<String, String>();
        }
        photoObject.extension.put("cid", conversation.conversationId());
    }
}
