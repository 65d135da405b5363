/*
 * Adds a "message to schedule" item (id 70) to a chat message's menu and, when it is tapped, turns
 * the message into a MessageScheduleBean that is passed to MessageScheduleNavigator. buildMenuItem
 * decides visibility from the conversation and shouldShowSchedule, and getMenuHandler returns a
 * lambda that runs transformToSchedule. The transform takes the title from text, reply or link
 * content, or sets file data for other types, then adds attendees from the conversation.
 * getMediaId and buildEncryptMeta supply the file fields, and isEncryptionReady gates image
 * messages while the secret manager is enabled.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.todo.bean.todo.MessageScheduleBean;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl;
import com.alibaba.wukong.im.adapter.message.content.LinkedContentImpl;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RegisterPlugin(value = "im_chat_menu_message_to_schedule", description = "政务钉钉消息转日程")
public class MessageScheduleMenuPlugin extends MessageMenuBase {

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation, Message message) {
        // All three checks must pass; any failure returns null, so no item is added.
        if (ConversationUtils2.isTaskEnabled(conversation)
                && !ConversationUtil.isSpecialTag(conversation) && shouldShowSchedule(message)) {
            // Id 70 is the value that getMenuHandler and transformToSchedule match on, and the
            // same 70 is passed to getMenuSortIndex.
            return new MenuItem2(
                    70,
                    AppResources9.StringIds.message_to_schedule,
                    "MESSAGE_TO_SCHEDULE",
                    new EmotionItemWrapper(AppResources9.StringIds.icon_calendar_others),
                    false,
                    getMenuSortIndex(70));
        }
        return null;
    }

    /**
     * Rejects the message when the "need_show_message_schedule" flag is off or the message is a
     * Ding message. Otherwise the content type decides: 1, 102 and 1205 pass, 2 depends on
     * isEncryptionReady, and 6003 needs the message not deleted and either the secret manager off
     * or the message crypto-marked. Every other type fails.
     */
    private boolean shouldShowSchedule(Message message) {
        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                // Boolean.parseBoolean returns true only for "true", ignoring case, so a value
                // such as "yes" hides the item. A missing service or the default "true" keeps it.
                if(!Boolean.parseBoolean(configService.getConfig("app_config", "need_show_message_schedule", "true"))){
                    return false;
                }
            }
        } catch (Exception e) {
            TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "配置失败：" + e.getMessage());
        }
        if (DingMessageUtils.isDingMessage(message)) {
            return false;
        }
        int type = message.messageContent().type();
        if (1 == type) {
            return true;
        } else if (2 == type) {
            return isEncryptionReady(message);
        } else if (102 == type || 1205 == type) {
            return true;
        } else if (6003 == type) {
            return !ExtensionUtil.isDeleted(message)
                    && (!DingSecretManager.getInstance().isEnabled() || MessageEncryptHelperV2.isCryptoMarked(message));
        }
        return false;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 i) {

        // Only item 70 gets a handler; any other item gets null.
        if (i.id == 70) {
            // The lambda captures i, so the id check in transformToSchedule sees the item the
            // handler was built for, not the menuItem2 passed at click time.
            return (context, conversation, message, anchorMsgId, menuParams, menuItem2) -> {
                transformToSchedule(i, context, conversation, message, anchorMsgId, menuParams, menuItem2);
            };
        }

        return null;
    }

    private void transformToSchedule(MenuItem2 i, Context context, Conversation conversation, Message message, long anchorMsgId, ChatMenuParams menuParams, MenuItem2 menuItem2) {

        if (i.id != 70) {
            return;
        }

        // Without a conversation, nothing is built and the navigator is never opened.
        if (conversation == null) {
            TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "conversation is null");
            return;
        }

        MessageContent messageContent = message.messageContent();
        MessageScheduleBean messageScheduleBean = new MessageScheduleBean();
        // For text, the title is the text with its @ mentions formatted from atOpenIds. Empty text
        // leaves the title unset.
        if (MessageUtils2.isTextMessage(message)) {
            MessageContent.TextContent textContent = (MessageContent.TextContent) message.messageContent();
            if (!TextUtils.isEmpty(((MessageContent.TextContent) message.messageContent()).text())) {
                messageScheduleBean.setTitle(StringUtils3.formatAtText(textContent.text(), message.atOpenIds()));
            }
        } else if (MessageUtils2.isReplyMessage(message)) {
            MessageContent.ReplyMessageContent replyMessageContent =
                    (MessageContent.ReplyMessageContent) message.messageContent();
            // 支持引用消息
            if (!TextUtils.isEmpty(replyMessageContent.getReplyText())) {
                messageScheduleBean.setTitle(replyMessageContent.getReplyText());
            }
        } else if (MessageUtils2.isLinkMessage(message)) {
            if (messageContent instanceof LinkedContentImpl) {
                LinkedContentImpl linkedContent = (LinkedContentImpl) messageContent;
                // If either the text or the title is empty, the url becomes the title. For
                // example, title "Report" with empty text still yields the url.
                if(TextUtils.isEmpty(linkedContent.text()) || TextUtils.isEmpty(linkedContent.title()) )
                {
                    messageScheduleBean.setTitle(linkedContent.url());
                }else{
                    messageScheduleBean.setTitle(linkedContent.title());
                }

            }

        } else {
            // These defaults stay in place for non-image types, so non-image files are sent with
            // an empty name and size 0.
            String fileName = "";
            long fileSize = 0;
            // For type-2 image content, the name, size and url come from the image, and the url is
            // the implementation's originalUrl.
            if(messageContent.type() == 2 && messageContent instanceof MessageContent.ImageContent) {
                MessageContent.ImageContent imageContent =  (MessageContent.ImageContent) messageContent;
                fileName = imageContent.filename();
                fileSize = imageContent.size();
                messageScheduleBean.setUrl(((ImageContentImpl) imageContent).getMContent().originalUrl);
                if(TextUtils.isEmpty(fileName))
                {
                    // Fallback name: file-name prefix, "_", the current nanoTime, ".", then the
                    // extension mapped from the image file type.
                    fileName = ActivityUtils.getFileNamePrefix() + "_"  + System.nanoTime() + "." + DingMessageUtils.getImageFileExtension(imageContent.fileType());
                }
            }
            // Type 6003 carries a dentry id instead of a media id. A missing id is logged and the
            // bean gets no file reference.
            if(6003 == messageContent.type()){
                String dentryId = ExtensionUtil.getDentryIdFallback(message);
                if (TextUtils.isEmpty(dentryId)) {
                    TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "dentryId is null");
                } else{
                    messageScheduleBean.setDentryId(dentryId);
                }

            } else {
                // Media id, name and size are set together, only when a media id exists and, with
                // the secret manager on, an encryption meta could also be built. Otherwise none of
                // them is set.
                String mediaId = getMediaId(message);
                if (TextUtils.isEmpty(mediaId)) {
                    TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "mediaId is null");
                } else if (!DingSecretManager.getInstance().isEnabled()) {
                    // With the secret manager off, the meta is explicitly null.
                    messageScheduleBean.setEncryptMeta(null);
                    messageScheduleBean.setMediaId(mediaId);
                    messageScheduleBean.setFileName(fileName);
                    messageScheduleBean.setFileSize(fileSize);
                } else {
                    EncryptMeta encryptMeta = buildEncryptMeta(message);
                    if (encryptMeta == null) {
                        TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "meta is null");
                    } else {
                        messageScheduleBean.setEncryptMeta(encryptMeta);
                        messageScheduleBean.setMediaId(mediaId);
                        messageScheduleBean.setFileName(fileName);
                        messageScheduleBean.setFileSize(fileSize);
                    }
                }
            }
        }

        // Attendees are added only for a valid conversation id. Type 1 adds the peer, and type 2
        // adds the conversation id, the sender and the @-mentioned users.
        if (!ConversationUtils2.isInvalidConversationId(conversation.conversationId())) {
            if (conversation.type() == 1) {
                messageScheduleBean.addAttendIds(String.valueOf(conversation.getPeerId()));
            } else if (conversation.type() == 2) {
                messageScheduleBean.setConversationId(conversation.conversationId());
                // The total cap is 299. Once a sender who is not the current user is added, 298
                // slots remain for mentions.
                int maxAttendLimitSize = 299;
                if (!MessageUtils2.isSentBySelf(message)) {
                    messageScheduleBean.addAttendIds(String.valueOf(message.senderId()));
                    maxAttendLimitSize = 298;
                }

                Map<Long, String> atIds = message.atOpenIds();
                if (atIds != null && atIds.size() > 0) {
                    // Working on a copy keeps the removals below from touching the message's own
                    // map. Id 10 and the current user are removed before counting.
                    Set<Long> attendIds = new HashSet<>(atIds.keySet());
                    attendIds.remove(10L);
                    // 不取当前登录用户
                    attendIds.remove(UserEngineInterface.getInterfaceImpl().getCurrentUid());
                    // This is all or nothing: with 300 mentions left against a cap of 299, no
                    // mention is added at all, rather than the first 299.
                    if (attendIds.size() > 0 && attendIds.size() <= maxAttendLimitSize) {
                        for (Long atId : attendIds) {
                            messageScheduleBean.addAttendIds(String.valueOf(atId));
                        }
                    }
                }
            }
        }
        // With no navigator service nothing opens. The context is cast to Activity, so the handler
        // must be given an Activity context.
        MessageScheduleNavigator messageScheduleNavigator = TaurusSdk.getService(MessageScheduleNavigator.class);
        if (messageScheduleNavigator != null) {
            messageScheduleNavigator.openFromActivity(messageScheduleBean, (Activity) context);
        }

    }

    /**
     * 地址可以是 mediaId 或者 url，url 需转为 mediaId
     */
    private String getMediaId(Message message) {
        // Custom content supplies the "f_mediaId" extension, and image content supplies its url;
        // an empty extension or value logs and returns null. A media-id string is returned as is,
        // an http url is converted by MediaUrlResolver2, and anything else, including null for
        // other content types, is returned unchanged.
        MessageContent messageContent = message.messageContent();
        String mediaId = null;
        String mediaIdOrUrl = null;
        if (messageContent instanceof MessageContent.CustomMessageContent) {
            Map<String, String> ext = ((MessageContent.CustomMessageContent) messageContent).extension();
            if (ext == null || ext.size() == 0) {
                TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "message extension is empty!");
                return null;
            }
            mediaIdOrUrl = ext.get("f_mediaId");
            if(TextUtils.isEmpty(mediaIdOrUrl))
            {
                TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "message extension is empty!");
                return null;
            }
        }
        else if (messageContent instanceof MessageContent.ImageContent) {
            mediaIdOrUrl = ((MessageContent.ImageContent) messageContent).url();
        }
        if (MediaIdManager.isMediaIdString(mediaIdOrUrl)) {
            mediaId = mediaIdOrUrl;
        } else  if (UrlUtils2.isHttpUrl(mediaIdOrUrl)) {
            mediaId = MediaUrlResolver2.toMediaId(mediaIdOrUrl);
        } else {
            mediaId = mediaIdOrUrl;
        }
        return mediaId;
    }

    /**
     * A non-empty meta path string is parsed as JSON; a parse failure is logged and gives null,
     * which is the only null result. Without it, the meta depends on the key: with no key and a
     * crypto mark the old method is used, with no key and no mark a no-encryption meta, and with a
     * key the GK method for the conversation id and that key.
     */
    private EncryptMeta buildEncryptMeta(Message message) {
        EncryptMeta meta = null;
        String encryptMetaStr = EncryptUtils.getEncryptMetaPath(message);
        if (!TextUtils.isEmpty(encryptMetaStr)) {
            try {
                meta = JSON.parseObject(encryptMetaStr, EncryptMeta.class);
            } catch (Exception e) {
                TaurusLogger.error("_IM_GD_", "TransformScheduleMenuPlugin", "encryptMeta format error!" + e.getLocalizedMessage());
            }
            return meta;
        } else {
            byte[] key = MessageEncryptUtil.getCwkFromMessage(message);
            if (key == null) {
                if (MessageEncryptHelperV2.isCryptoMarked(message)) {
                    meta = EncryptMeta.buildOldMethod();
                } else {
                    meta = EncryptMeta.buildNoEncryptMeta();
                }
            } else {
                meta = EncryptMeta.buildGKMethod(message.conversation().conversationId(), key);
            }
        }
        return meta;
    }

    /**
     * 判读当前是否可以做加密转日程
     */
    private boolean isEncryptionReady(Message message) {
        // The result is true when the secret manager is off, when a meta path string exists, or
        // when the message has a key, so buildEncryptMeta can then produce a meta.
        if (!DingSecretManager.getInstance().isEnabled()) {
            return true;
        }
        String encryptMeta = EncryptUtils.getEncryptMetaPath(message);
        if (!TextUtils.isEmpty(encryptMeta)) {
            return true;
        }
        byte[] key = MessageEncryptUtil.getCwkFromMessage(message);
        if (key == null) {
            return false;
        }

        return true;
    }
}
