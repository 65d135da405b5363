package taurus;

import android.text.TextUtils;

import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;

/**
 * Space files of chat messages: their image cache keys and the photo objects the image browser
 * shows for them.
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

    /** The photo of an image message: its url, name, orientation and size. */
    public static PhotoObject createPhotoObject(Message message) {
        PhotoObject photoObject = new PhotoObject();
        if (message == null) {
            return photoObject;
        }
        photoObject.id = message.messageId();
        if (message.messageContent() instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
            photoObject.url = content.url();
            photoObject.filename = content.filename();
            photoObject.orientation = content.getOrientation();
            photoObject.picSize = content.size();
        }
        return photoObject;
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
}
