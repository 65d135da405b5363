/*
 * Turns share models into IM Message objects through the IMEngine MessageBuilder service.
 * buildMessage picks a builder from the model's runtime type. Links, images and videos map to the
 * service's typed builders, while files and folders become custom messages whose fields travel in
 * an extension map. Encrypted files are first built as plain files, then get encryption metadata
 * and space file info written onto the message; an unrecognised model yields null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.laiwang.photokit.compress.Compressor;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.im.base.model.share.AudioModel;
import com.alibaba.taurus.im.base.model.share.EncryptFileModel;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.taurus.im.base.model.share.FolderModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.im.base.model.share.LinkModel;
import com.alibaba.taurus.im.base.model.share.ShareModel;
import com.alibaba.taurus.im.base.model.share.VideoModel;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Desc: 构建消息
 */
public class ShareMessageBuilder {
    /**
     * 构建连接消息
     * 链接为空时构建文本消息（优先取描述，其次取标题）；标题、描述均为空时需解析链接
     *
     * @param linkModel LinkModel
     * @return 消息实体
     */
    public static Message buildLinkMessage(LinkModel linkModel) {
        // Without a URL, a text message is built from content, then title, then the empty string;
        // for example, empty content and the title "Report" give "Report".
        if (TextUtils.isEmpty(linkModel.url)) {
            return IMEngine.getIMService(MessageBuilder.class).buildTextMessage(
                    !TextUtils.isEmpty(linkModel.content) ? linkModel.content : (TextUtils.isEmpty(linkModel.title) ? "" : linkModel.title));
        }
        MessageBuilder service = IMEngine.getIMService(MessageBuilder.class);
        Map<String, String> extension = new HashMap<>(2);
        extension.put("source_url", linkModel.url);
        extension.put("source_from", "1");

        // Caller extension entries are added after the defaults, so they can override source_url
        // and source_from.
        if (linkModel.extension != null && !linkModel.extension.isEmpty()) {
            extension.putAll(linkModel.extension);
        }

        // needParseUrl is "true" only when both title and content are empty, as for a bare URL.
        boolean needParseUrl = TextUtils.isEmpty(linkModel.title) && TextUtils.isEmpty(linkModel.content);
        extension.put("needParseUrl", String.valueOf(needParseUrl));

        return service.buildLinkedMessage(linkModel.url, linkModel.title, linkModel.content, linkModel.image, extension);
    }

    /**
     * 构建图片消息
     *
     * @param imageModel ImageModel
     * @return 消息实体
     */
    public static Message buildImageMessage(ImageModel imageModel) {
        MessageBuilder service = IMEngine.getIMService(MessageBuilder.class);
        // facePK is true for a GIF path; a GIF is never flagged as a file-type image.
        boolean facePK = ImageUtils.isGifUrl(imageModel.path);
        ImageLoader2.ImageInfo imageInfo = ImageUtils.getImageInfo(imageModel.path);
        // imageTooLarge needs both the feature switch and ImageUtils.isSuperHugeImage, and
        // fileWithImageType needs a non-GIF at or above the configured attachment size. Either one
        // adds k_upload_super_huge_image=1; otherwise extension stays null.
        boolean imageTooLarge = FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_send_super_huge_image") && ImageUtils.isSuperHugeImage(imageModel.picSize, imageInfo);
        boolean fileWithImageType = !facePK && (imageModel.picSize >= ImGrayConfig.getImageWithAttachmentLimitSize());

        Map<String, String> extension = null;
        if (imageTooLarge || fileWithImageType) {
            extension = new HashMap<>(1);
            extension.put("k_upload_super_huge_image", "1");
        }

        //判断是否需要生成压缩图
        boolean needCompressImg = imageModel.picSize >= 1048576L &&
                FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_send_image_with_thumbnail")
                && !GifEmotionUtils.isGifUrl(imageModel.fileName);
        byte[] extra = null;
        if (needCompressImg) {
            if (facePK) {
                extra = Compressor.getInstance().compress(imageModel.path, 120, 0.8F, true, true);
            } else {
                extra = Compressor.getInstance().compress(imageModel.path, 120, 0.8F);
            }
            // A compressed result of 10240 bytes or more is dropped; for example, 12000 bytes
            // gives extra == null and the plain builder is used.
            if (extra != null && extra.length >= 10240) {
                extra = null;
            }
        }

        Message message;
        // With a thumbnail, fileType is set to 1 on the caller's model itself before the extended
        // builder runs.
        if (extra != null) {
            imageModel.fileType = 1;
            message = service.buildImageMessage(imageModel.path, (String) null, imageModel.fileName, imageModel.picSize, imageModel.picType, imageModel.orientation, imageModel.fileType, extra, extension, imageModel.path);
        } else {
            message = service.buildImageMessage(imageModel.path, imageModel.fileName, imageModel.picSize, imageModel.picType, imageModel.orientation, extension, imageModel.path);
        }
        return message;
    }

    /**
     * 构建视频消息
     *
     * @param videoModel VideoModel
     * @return 消息实体
     */
    public static Message buildVideoMessage2(VideoModel videoModel) {
        MessageBuilder service = IMEngine.getIMService(MessageBuilder.class);
        // Every field is passed straight through, and path is given both as the source and as the
        // last argument.
        return service.buildVideoMessage(videoModel.path, videoModel.size, videoModel.title, videoModel.duration, videoModel.width, videoModel.height, videoModel.fileType, videoModel.bitrate, videoModel.picUrl, videoModel.path);
    }

    /**
     * 构建文件夹消息
     *
     * @param folderModel FolderModel
     * @return 消息实体
     */
    public static Message buildFolderMessage(FolderModel folderModel) {
        return buildFolderMessage(folderModel.folderName, folderModel.size, folderModel.dentryId, folderModel.spaceId);
    }

    public static Message buildFolderMessage(String folderName, long fileSize, String dentryId, String spaceId) {
        MessageBuilder service = IMEngine.getIMService(MessageBuilder.class);
        Map<String, String> extension = new HashMap<>();
        // f_encrypt records whether the encryption module's feature is open at the moment the
        // message is built, not when it is sent.
        boolean encrypt = OpenEncryptModule.getInstance().isFeatureOpen();

        extension.put("f_encrypt", String.valueOf(encrypt));
        extension.put("f_name", folderName);
        extension.put("f_size", String.valueOf(fileSize));
        extension.put("dentryId", dentryId);
        extension.put("spaceId", spaceId);

        // Custom content 6002 carries the folder fields only through the extension keys f_encrypt,
        // f_name, f_size, dentryId and spaceId.
        return service.buildMessage(service.buildCustomMessageContent(6002, 6002, null, 0L, extension));
    }

    /**
     * 构建文件消息
     *
     * @param fileModel FileModel
     * @return 消息实体
     */
    public static Message buildFileMessage(FileModel fileModel) {
        MessageBuilder service = IMEngine.getIMService(MessageBuilder.class);
        Map<String, String> extension = new HashMap<>();
        boolean encrypt = OpenEncryptModule.getInstance().isFeatureOpen();

        extension.put("f_encrypt", String.valueOf(encrypt));
        // FileModel.path is stored under the dentryId key, and fileType holds the lower-cased
        // extension from getFileExtension; the content code is 6003.
        extension.put("dentryId", fileModel.path);
        extension.put("fileName", fileModel.fileName);
        extension.put("fileSize", String.valueOf(fileModel.size));
        String fileType = getFileExtension(fileModel.fileName);
        extension.put("fileType", fileType);

        return service.buildMessage(service.buildCustomMessageContent(6003, 6003, null, 0L, extension));
    }

    /**
     * Returns the text after the last dot, lower-cased with the default locale: "Plan.V2.PDF"
     * gives "pdf", while a null name, a name with no dot or one ending in a dot such as "notes."
     * gives "".
     */
    private static String getFileExtension(String fileName) {
        String extension = "";
        if (fileName != null) {
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex != -1 && dotIndex != fileName.length() - 1) {
                extension = fileName.substring(dotIndex + 1).toLowerCase(Locale.getDefault());
            }
        }
        return extension;
    }

    /**
     * 一键构建消息
     *
     * @param shareModel ShareModel
     * @return 消息实体
     */
    public static Message buildMessage(ShareModel shareModel) {
        if (shareModel instanceof LinkModel) {
            return buildLinkMessage((LinkModel) shareModel);
        } else if (shareModel instanceof ImageModel) {
            return buildImageMessage((ImageModel) shareModel);
        } else if (shareModel instanceof AudioModel) {
            return buildFileMessage((FileModel) shareModel);
        } else if (shareModel instanceof VideoModel) {
            return buildVideoMessage2((VideoModel) shareModel);
        } else if (shareModel instanceof FolderModel) {
            return buildFolderMessage((FolderModel) shareModel);
        } else if (shareModel instanceof EncryptFileModel) {
            Message encryptFileMessage = buildFileMessage((FileModel) shareModel);
            EncryptFileModel encryptFileModel = (EncryptFileModel) shareModel;
            EncryptMeta encryptMeta = encryptFileModel.encryptMeta;
            // A missing encryptMeta is only logged; writeEncryptionMeta still receives the null
            // value.
            if (encryptMeta == null) {
                ImLog.logError("MessageBuilderHelper", "buildMessage encryptMeta is null");
            } else {
                ImLog.logDebug("MessageBuilderHelper", "shareEncryptFiles cipherHeaderType = " + encryptMeta.method);
            }
            MessageEncryptHelperV2.writeEncryptionMeta(encryptFileMessage, encryptMeta);
            // Space file info uses the encrypted model's path, spaceId and mediaId.
            DingMessageUtils.saveSpaceFileInfo(encryptFileMessage, encryptFileModel.path, encryptFileModel.spaceId, encryptFileModel.mediaId);
            return encryptFileMessage;
        } else if (shareModel instanceof FileModel) {
            return buildFileMessage((FileModel) shareModel);
        }
        // Reached for any other model type, including null input, since instanceof is false for
        // null.
        return null;
    }
}
