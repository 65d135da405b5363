/*
 * Offers a save-to-space item for a fixed set of message types and, on tap, opens the content
 * through DiskService2. buildMenuItem hides the item in special conversations, when the
 * disable_disk setting is on, or for unsupported types. The handler for id 50 either opens the
 * linked folder for type 6002, or builds a SpaceLocation and passes it to diskService.openSource.
 * That location comes from a dentry id for type 6003, otherwise from a media id plus file name,
 * size and an EncryptMeta.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.CustomFileDo;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.Map;

@RegisterPlugin(description = "政务钉存到云盘", value = "im_chat_menu_save_space_gb")
public class SaveSpaceMenuPlugin extends MessageMenuBase {
    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation, Message message) {
        // Special conversations get no item regardless of message type.
        if (ConversationUtils2.isSpecialConversation(conversation)) {
            return null;
        }
        if (isSaveable(message)) {
            // Id 50 is what getMenuHandler and the handler check for; the label is two string
            // resources joined, and 0 stands in the string-id position.
            return new MenuItem2(50, 0
                    , activity.getString(StringIds.space_save_to_space)
                    + activity.getString(StringIds.cspace_name),
                    new EmotionItemWrapper(StringIds.icon_addcspace), false,
                    getMenuSortIndex(50));
        }
        return null;
    }

    private boolean isSaveable(Message message) {

        // The disable_disk setting, defaulting to false, turns the item off for every message.
        if (SettingUtil.getBoolean(StringIds.disable_disk, false)) {
            return false;
        }

        // Precondition: messageContent() is non-null, as it is dereferenced directly. Types 2,
        // 103, 202 and 6000 qualify outright; 6002 and 6003 only while ExtensionUtil.isDeleted is
        // false.
        final int type = message.messageContent().type();
        switch (type) {
            case 2:
            case 103:
            case 202:
            case 6000:
                return true;
            case 6002:
            case 6003:
                return !ExtensionUtil.isDeleted(message);
            default:
                break;
        }
        return false;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 menuItem) {
        if (menuItem.id != 50) {
            return null;
        }
        return new MenuActionHandler() {
            @Override
            public void handle(final Context context, final Conversation conversation, final Message message, long targetId, ChatMenuParams chatMenuParams, MenuItem2 menuItem) {
                if (menuItem.id != 50) {
                    return;
                }

                // Without a DiskService2 the tap does nothing, with no toast.
                DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
                if (null == diskService) {
                    return;
                }

                MessageContent body = message.messageContent();
                final int type = body.type();
                // Type 6002 opens the folder addressed by the conversation id and dentry id, then
                // returns before any encryption or media work.
                if (6002 == body.type()) {
                    // A null conversation makes this branch a silent no-op.
                    if (null != conversation) {
                        String dentryId = ExtensionUtil.getDentryId(message);
                        if(dentryId!=null) {
                            BizSpaceDentry spaceDentry = BizSpaceDentry.asTarget("im", conversation.conversationId(), dentryId);
                            diskService.openFolder(SourceWrapper.Folder.create(spaceDentry));
                        }else {
                            ImLog.logError("SaveSpaceMenuPlugin","dentryId is null");
                        }

                    }
                    return;
                }

                // EncryptMeta is chosen in order: the stored meta string parsed as JSON; otherwise
                // a key from getCwkFromMessage, giving a GK meta bound to the conversation;
                // otherwise the old method if the message is crypto-marked; otherwise a
                // no-encryption meta.
                String encryptMetaStr = EncryptUtils.getEncryptMetaPath(message);
                message.extension("open_crypto_version");
                EncryptMeta encryptMeta = null;

                if (TextUtils.isEmpty(encryptMetaStr)) {
                    byte[] cwk = MessageEncryptUtil.getCwkFromMessage(message);
                    if (cwk == null) {
                        if (MessageEncryptHelperV2.isCryptoMarked(message)) {
                            encryptMeta = EncryptMeta.buildOldMethod();
                        } else {
                            encryptMeta = EncryptMeta.buildNoEncryptMeta();
                        }
                    } else {
                        // Uses message.conversation(), not the handler's conversation argument.
                        encryptMeta = EncryptMeta.buildGKMethod(message.conversation().conversationId(), cwk);
                    }
                } else {
                    try {
                        // A parse failure is only logged, leaving encryptMeta null so the check
                        // below aborts.
                        encryptMeta = JSON.parseObject(encryptMetaStr, EncryptMeta.class);
                    } catch (Exception e) {
                        ImLog.logInfo("SaveSpaceMenuPlugin", "encryptMeta format error", e);
                    }
                }
                // Without a meta nothing opens; the user sees the invalid-meta toast.
                if (null == encryptMeta) {
                    ToastUtil.showToast(context, TaurusManager.getApplication()
                            .getString(StringIds.im_invalid_meta_info));
                    return;
                }

                // Types not matched below, such as 6003, keep an empty name and size 0.
                String fileName = "";
                long size = 0;
                // For type 6000 name and size come from a CustomFileDo, with the size string
                // converted by NumberUtils.parseLong; any other object leaves the defaults.
                if (6000 == type) {
                    Object object = MessageExtras.getThirdPartyDo(message);
                    if (object instanceof CustomFileDo) {
                        CustomFileDo customFileDo = (CustomFileDo) object;
                        fileName = customFileDo.mFileName;
                        size = NumberUtils.parseLong(customFileDo.mFileSize);
                    }
                } else if (type == 2) {
                    if (body instanceof MessageContent.ImageContent) {
                        MessageContent.ImageContent imageContent = (MessageContent.ImageContent) body;
                        size = imageContent.size();
                        fileName = imageContent.filename();
                        // A missing name is generated from the app prefix, System.nanoTime and an
                        // extension from getImageFileExtension; for example prefix P, nanoTime 42
                        // and extension jpg give P_42.jpg.
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = ActivityUtils.getAppPrefix() + "_"
                                    + System.nanoTime() + "." + DingMessageUtils.getImageFileExtension(imageContent.fileType());
                        }
                    }
                } else if (type == 103 || type == 202) {
                    if (body instanceof MessageContent.CommonVideoContent) {
                        MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) body;
                        size = videoContent.size();
                        fileName = videoContent.fileName();
                        if (TextUtils.isEmpty(fileName)) {
                            // Same fallback as for images, but the video's fileType() is used as
                            // the extension directly.
                            fileName = ActivityUtils.getAppPrefix() + "_"
                                    + System.nanoTime() + "." + videoContent.fileType();
                        }
                    }
                }

                SpaceLocation spaceLocation;
                // Type 6003 points to an existing space entry by dentry id, so the name, size and
                // meta gathered above are not used in this branch.
                if (6003 == type) {
                    String dentryId = ExtensionUtil.getDentryIdFallback(message);
                    if(TextUtils.isEmpty(dentryId)){
                        ToastUtil.showToast(TaurusManager.getApplication(), "dentryId is null");
                        return;
                    }
                    spaceLocation = BizSpaceDentry.asSource(dentryId);
                }else{
                    // Every other type needs a media id; an empty one aborts with a toast.
                    final String mediaId = resolveMediaId(message);
                    if (TextUtils.isEmpty(mediaId)) {
                        ToastUtil.showToast(TaurusManager.getApplication(), "mediaId is null");
                        return;
                    }
                    spaceLocation = FileServerSpaceDentry.asSource(mediaId, fileName, size, encryptMeta);
                }
                // Both branches end here, with the location wrapped in a SourceHolder.
                diskService.openSource(SourceHolder.create(spaceLocation));
            }
        };
    }

    /**
     * Takes f_mediaId from a custom message's extension, or the url of image or video content,
     * then normalizes it: a value already in media id form is returned as is, an http url goes
     * through MediaUrlResolver2, and anything else is returned unchanged.
     */
    private String resolveMediaId(Message message) {
        MessageContent body = message.messageContent();
        String url = null;
        if (body instanceof MessageContent.CustomMessageContent) {
            Map<String, String> extension = ((MessageContent.CustomMessageContent) body).extension();
            // A missing or empty extension map and a missing f_mediaId both log and return null.
            if (null == extension || 0 == extension.size()) {
                ImLog.logError("SaveSpaceMenuPlugin", "message extension is empty!");
                return null;
            }
            url = extension.get("f_mediaId");
            if (TextUtils.isEmpty(url)) {
                ImLog.logError("SaveSpaceMenuPlugin", "message extension is empty!");
                return null;
            }
        } else if (body instanceof MessageContent.ImageContent) {
            // Image and video content use their url field, which may already hold a media id.
            url = ((MessageContent.ImageContent) body).url();
        } else if (body instanceof MessageContent.VideoContent) {
            url = ((MessageContent.VideoContent) body).url();
        }
        //字符串是mediaId
        if (MediaIdManager.isMediaIdString(url)) {
            return url;
        }
        // http urls are resolved to a media id
        if (UrlUtils2.isHttpUrl(url)) {
            // Only http urls are resolved; the result is returned without further checks.
            return MediaUrlResolver2.resolve(url);
        }
        // Values that are neither media ids nor http urls pass through untouched; the caller
        // rejects empty results with a toast.
        return url;
    }
}
