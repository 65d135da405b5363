package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

/**
 * Summaries of robot messages for the conversation list.
 */
public class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Whether the menus use the new style: the same switch as ImGrayConfig's new menu style.
     */
    public static boolean isNewMenuStyle() {
        return ImGrayConfig.isEmotionMenuNewStyleEnabled();
    }

    /**
     * A space file that may only be downloaded: confidential (isESafeNetEncrypt 2) or found unsafe
     * by the security scan.
     */
    public static boolean isRestrictedSpaceFile(com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo spaceDo) {
        return spaceDo != null && (spaceDo.isESafeNetEncrypt == 2 || SpaceFileStatus.isUnsafe(spaceDo));
    }

    /** A photo browser opened on encrypted content, whose photos may not leave it. */
    public static boolean isRestrictedContext(PhotoMenuContext context) {
        return context != null && (context.isEncrypted || isPrivatePhoto(context.photoObject));
    }

    /** A photo of an open-crypto message (its "open_crypto" extension is "1"). */
    public static boolean isPrivatePhoto(com.alibaba.laiwang.photokit.browser.PhotoObject photo) {
        return photo != null && photo.extension != null && TextUtils.equals(photo.extension.get("open_crypto"), "1");
    }

    /** Whether the photo's extension hides the save-to-space entry ("save_space_enter_hide"). */
    public static boolean hasSpecialExtension(com.alibaba.laiwang.photokit.browser.PhotoObject photo) {
        return photo != null && photo.extension != null && photo.extension.containsKey("save_space_enter_hide");
    }

    /** The photo's original address: originUrl, else url; null without a photo. */
    public static String getOriginalUrl(com.alibaba.laiwang.photokit.browser.PhotoObject photo) {
        if (photo == null) {
            return null;
        }
        return photo.originUrl != null ? photo.originUrl : photo.url;
    }

    /**
     * A file name for saving the picture at url: the photo's own file name when it has one, else
     * the url's last path segment (query dropped), else the source id.
     */
    public static String buildFileName(String url, String sourceId, String filename) {
        if (!TextUtils.isEmpty(filename)) {
            return filename;
        }
        if (url != null) {
            int end = url.indexOf('?');
            String path = end >= 0 ? url.substring(0, end) : url;
            String name = FileNameUtils.getFileName(path);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return sourceId;
    }

    /** A message of a burn-after-reading (secret) chat. */
    public static boolean isSecretMessage(Message message) {
        return message != null && ConversationFilter.isBurnChat(message.conversation());
    }

    /**
     * The summary of a message whose processor found the text description (a markdown title, for
     * example): that description when it is not empty, else the list tip of the message's content
     * type. A message without content keeps the description as it is.
     */
    public static String buildDescription(Message message, String description) {
        if (!TextUtils.isEmpty(description) || message == null || message.messageContent() == null) {
            return description;
        }
        return DingMessageUtils.getMessageTipText(message.messageContent().type());
    }

    /**
     * A quick praise: a text message whose whole text is the praise word that the like action
     * uses ("\u8d5e").
     */
    public static boolean isPraiseMessage(Message message) {
        if (!MessageUtils2.isTextMessage(message)) {
            return false;
        }
        String text = ((com.alibaba.wukong.im.MessageContent.TextContent) message.messageContent()).text();
        return text != null && "\u8d5e".equals(text.trim());
    }

    /**
     * Whether the photo browser's current data source holds nothing: no source object, or an
     * empty collection.
     */
    public static boolean isDataSourceEmpty(Object dataSource) {
        return dataSource == null || (dataSource instanceof java.util.Collection && ((java.util.Collection<?>) dataSource).isEmpty());
    }

    /** Whether a photo browser item's source object is a message. */
    public static boolean isMessage(Object item) {
        return item instanceof Message;
    }

    /**
     * Whether forwarding this photo uses the alternate choose mode: only photos whose
     * "open_crypto" extension is exactly "1".
     */
    public static boolean useAltChooseMode(com.alibaba.laiwang.photokit.browser.PhotoObject photo) {
        return photo != null && photo.extension != null && TextUtils.equals(photo.extension.get("open_crypto"), "1");
    }

    /** A picture message that collaborative (tangle) marks can be drawn on: an image, not encrypted. */
    public static boolean isTangleMarkMessage(Message message) {
        return MessageUtils2.isImageMessage(message) && !MessageUtils2.isEncryptMessage(message);
    }

    /**
     * Whether the photo viewer offers tangle marks for the message: the gray switch is open, the
     * chat is not a burn chat, the launch did not disable marks and the message is a markable picture.
     */
    public static boolean isTangleMarkEnabled(Message message, boolean burnChat, boolean disabled) {
        return com.alibaba.lightapp.runtime.TangleManager.isGrayOpen() && !burnChat && !disabled && isTangleMarkMessage(message);
    }

    /** The name a photo is saved under: its own file name, else the last path segment of its original url. */
    public static String getFileName(com.alibaba.laiwang.photokit.browser.PhotoObject photo) {
        if (photo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(photo.filename)) {
            return photo.filename;
        }
        String url = getOriginalUrl(photo);
        if (url == null) {
            return null;
        }
        int end = url.indexOf('?');
        return FileNameUtils.getFileName(end >= 0 ? url.substring(0, end) : url);
    }
}
