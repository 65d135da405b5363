/*
 * Bundles selected chat messages into one merged custom message and opens the forward screen with
 * it. handle shows a progress dialog and hands the work to forwardAsync, whose IO thread runs
 * buildMergedMessage. Each message becomes a JSON entry through the converter for its content
 * type, with sender names from queryUsers. The entries and a title then form a content of type
 * 6005. isAvailable and getFilterTip decide which messages may join, and the types isAvailable
 * accepts are the ones messageToJson has a converter for.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgImageContent;
import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity;
import com.alibaba.android.dingtalkim.base.model.CustomFileDo;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingtalkadapter.encrypt.IMEncryptMetaWrap;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MergeForwardMenuHandler implements MenuEntry.MenuHandler{

    private Activity activity;

    public MergeForwardMenuHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * An empty input only logs and returns. buildMergedMessage only calls onSuccess, and it does
     * so on the IO thread that built the message. onSuccess dismisses the dialog and starts
     * ModularMsgForwardActivity with the merged message, the conversation, the number of source
     * messages, forward mode 4, the title from buildTitle and "dingding" as the only disabled
     * domain. The exception and progress callbacks do nothing.
     */
    @Override
    public void handle(final Conversation conversation, final Collection<Message> messages) {
        if(CollectionUtils.isEmpty(messages)){
            ImLog.logError("MergeForwardMenuHandler", "message list to merge forward is empty!");
            return;
        }

        final LifecycleProgressDialog dialog = new LifecycleProgressDialog(activity);
        dialog.scheduleShow();
        forwardAsync(conversation, messages, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
                dialog.dismiss();
                Intent intent = new Intent(activity, ModularMsgForwardActivity.class);
                intent.putExtra("intent_key_disable_domains", new ArrayList<String>(Collections.singleton("dingding")));
                intent.putExtra("chat_converstion", conversation);
                intent.putExtra("message", data);
                intent.putExtra("intent_key_forward_count", messages.size());
                intent.putExtra("intent_key_im_forward_mode", 4);
                intent.putExtra("title", buildTitle(messages));
                activity.startActivity(intent);
            }

            @Override
            public void onException(String code, String reason) {

            }

            @Override
            public void onProgress(Message data, int progress) {

            }
        });
    }

    /**
     * Needs at least one message, which handle ensures. Several messages give their count filled
     * into merge_forward_message_tips, so 3 messages fill in "3". A single text message gives its
     * text with at-open-ids replaced, and any other single message gives the tip text of its
     * content type.
     */
    private String buildTitle(Collection<Message> messages) {
        if(messages.size() > 1){
            return activity.getString(AppResources9.string.merge_forward_message_tips, "" + messages.size());
        } else {
            Message message = messages.iterator().next();
            if(message.messageContent() instanceof MessageContent.TextContent){
                return StringUtils3.replaceAtOpenIds(((MessageContent.TextContent) message.messageContent()).text(), message.atOpenIds());
            }
            return DingMessageUtils.getMessageTipText(message.messageContent().type());
        }
    }

    /**
     * A message qualifies only when it has content, its status is SENT and isEncryptedMergeable
     * does not catch it. Types 6003 and 6002 then pass unless forwarding is forbidden for that
     * message. Type 1205 passes when DingMessageUtils.isReplyOfSupportedType accepts it. Types 1,
     * 2, 103, 202, 6000 and 102 always pass, and every other type is refused.
     */
    @Override
    public boolean isAvailable(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        if(message.status() != Message.MessageStatus.SENT){
            return false;
        }
        int type = message.messageContent().type();
        if (isEncryptedMergeable(type, message)) {
            return false;
        }
        if(type == 6003 || type == 6002){
            return !MessageUtils2.isForwardForbidden(message);
        }
        if(type == 1205){
            return DingMessageUtils.isReplyOfSupportedType(message);
        }
        return type == 1
                || type == 2
                || type == 103
                || type == 202
                || type == 6000
                || type == 102;
    }

    /**
     * For types 2, 103, 202, 6000 and 3, a crypto-marked message with a cipher level below 20 is
     * kept out: level 10 blocks it, while level 20 does not. Messages of other types are never
     * blocked here.
     */
    private boolean isEncryptedMergeable(int type, Message message) {
        if (type == 2
                || type == 103
                || type == 202
                || type == 6000
                || type == 3) {
            return MessageEncryptHelperV2.isCryptoMarked(message) && MessageEncryptUtil.getCipherLevel(message) < 20;
        }
        return false;
    }

    /**
     * Sets bit 0x1 when any message's content is not forwardable, and bit 0x2 when any forwardable
     * message already has type 6005, the merged type this class builds. Null messages and messages
     * without content are skipped. Each of the three branches then returns
     * message_more_forward_filter.
     */
    @Override
    public String getFilterTip(Collection<Message> data) {
        int check = 0x0;
        if(data != null){
            for(Message message: data){
                if(message == null || message.messageContent() == null){
                    continue;
                }
                if(!MessageUtils2.isForwardableContent(message)) {
                    check |= 0x1;
                } else if(message.messageContent().type() == 6005){
                    check |= 0x2;
                }
            }
        }
        if((check & 0x1) != 0 && (check & 0x2) != 0){
            return TaurusManager.getApplication().getResources().getString(AppResources9.string.message_more_forward_filter);
        } else if((check & 0x2) != 0) {
            return TaurusManager.getApplication().getResources().getString(AppResources9.string.message_more_forward_filter);
        } else {
            return TaurusManager.getApplication().getResources().getString(AppResources9.string.message_more_forward_filter);
        }
    }


    /**
     * Runs buildMergedMessage on the shared IO executor, so the user lookups, which can query
     * remotely, stay off the caller's thread. The callback therefore runs on that executor thread.
     */
    private void forwardAsync(final Conversation conversation, final Collection<Message> messages, final Callback<Message> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() ->
            buildMergedMessage(conversation, messages, callback)
        );
    }

    /**
     * The title depends on the conversation type. Type 2 uses im_group_chat_record. Otherwise both
     * the current user and the peer are looked up: a chat with oneself gets im_self_chat_record
     * with one name, and any other chat gets im_single_chat_record with the own name first and the
     * peer's name second.
     */
    private void buildMergedMessage(Conversation conversation, Collection messages, Callback callback) {
        Map<String, String> map = new HashMap<String, String>(2);
        String title;
        if (conversation.type() == 2) {
            title = activity.getString(AppResources9.string.im_group_chat_record);
        } else {
            List<String> userIds = new ArrayList<>(2);
            userIds.add(SessionManager.getInstance().getUserId());
            userIds.add(String.valueOf(conversation.getPeerId()));
            List<User> users = queryUsers(userIds);
            // In a self chat both ids are equal, so only one name is read. Names are matched by
            // account id, since the result order need not match the id order.
            if(SessionManager.getInstance().getUserId().equals(String.valueOf(conversation.getPeerId()))){
                title = activity.getString(AppResources9.string.im_self_chat_record,  findUserName(users, SessionManager.getInstance().getUserId()));
            } else {
                title = activity.getString(AppResources9.string.im_single_chat_record,  findUserName(users, SessionManager.getInstance().getUserId()), findUserName(users, String.valueOf(conversation.getPeerId())));
            }
        }
        map.put("title", title);

        // messageToJson gives null for a type without a converter, and such messages are left out,
        // so there can be fewer entries than selected messages.
        JSONArray jsonArray = new JSONArray();
        for (Iterator<Message> itr = messages.iterator(); itr.hasNext(); ) {
            Message message = itr.next();
            JSONObject jo = messageToJson(message);
            if (jo != null)
                jsonArray.add(jo);
        }
        // The entry array is stored as a string under "content" beside "title"; these two keys are
        // the whole payload of the custom content built next, which has 6005 in both type fields.
        map.put("content", jsonArray.toJSONString());
        MessageContent.CustomMessageContent content = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(
                6005,
                6005,
                "url",
                0L,
                map);

        Message message = IMEngine.getIMService(MessageBuilder.class).buildMessage(content);

        // build local extras
        message.localExtras().put("title", title);
        // The summary is kept only in the local extras, not in the payload map.
        message.localExtras().put("summary", buildSummary(jsonArray));
        message.localExtras().put("content", map.get("content"));

        callback.onSuccess(message);
    }

    /**
     * Writes "senderName: preview" for at most the first four entries, with a line break between
     * lines but none after the last. The preview is the text for type-1 entries and the type's tip
     * text otherwise. For example, 6 entries give 4 lines with breaks after entries 0, 1 and 2,
     * and 2 entries give 2 lines with one break. Later entries are still looped over but add
     * nothing.
     */
    private String buildSummary(JSONArray jsonArray){
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; i < jsonArray.size(); i ++){
            JSONObject jo = jsonArray.getJSONObject(i);
            String preview = jo.getIntValue("msgContentType") == 1
                    ? jo.getString("text")
                    : DingMessageUtils.getMessageTipText(jo.getIntValue("msgContentType"));

            if(i < 4){
                sb.append(jo.getString("senderName")).append(": ").append(preview);
                if(i < 3 && i < jsonArray.size() - 1){ // if can append new line in next loop
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Picks one converter by content type, with 103 and 202 sharing the video converter. Any type
     * not listed returns null, and buildMergedMessage skips it.
     */
    private JSONObject messageToJson(Message message) {
        int contentType = message.messageContent().type();
        switch (contentType) {
            case 1:
                return textMessageJson(message);
            case 2:
                return imageMessageJson(message);
            case 102:
                return linkMessageJson(message);
            case 103:
            case 202:
                return videoMessageJson(message);
            case 6000:
                return fileMessageJson(message);
            case 6003:
                return spaceFileMessageJson(message);
            case 6002:
                return folderMessageJson(message);
            case 1205:
                return replyMessageJson(message);
        }
        return null;
    }


    /**
     * Each converter writes the same header fields: msgContentType, msgId as a string, cid and
     * msgTime. This one adds the text with at-open-ids replaced, sender info and the encryption
     * ext block.
     */
    private JSONObject textMessageJson(Message message) {
        MessageContent.TextContent content = (MessageContent.TextContent) message.messageContent();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContentType", message.messageContent().type());
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());
        jsonObject.put("text", StringUtils3.replaceAtOpenIds(content.text(), message.atOpenIds()));

        putSenderInfo(message, jsonObject);
        jsonObject.put("ext", encryptionExtJson(message));
        return jsonObject;
    }


    /**
     * The thumbnail entry reuses the full image url. Media id and file name come from the
     * underlying AIM message, which needs the message to be a MessageDelegate. The thumbnail media
     * id comes from the image_thumbnail_url extension.
     */
    private JSONObject imageMessageJson(Message message) {
        MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContentType", content.type());
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());

        jsonObject.put("image", content.url());
        jsonObject.put("thumbnail", content.url());
        jsonObject.put("fileType", DingMessageUtils.getImageFileExtension(content.fileType()));

        AIMMsgImageContent imageContent = ((MessageDelegate)message).getMAIMMessage().content.imageContent;
        String thumbnailMediaId = message.extension("image_thumbnail_url");
        jsonObject.put("image_mediaId", imageContent.mediaId);
        jsonObject.put("thumbnail_mediaId", thumbnailMediaId);
        jsonObject.put("image_name", imageContent.fileName);
        jsonObject.put("fileName", imageContent.fileName);

        // A zero height or width in the content falls back to the image_height or image_width
        // extension parsed as a number. For example, width 0 with the extension "640" gives 640.
        int height = content.getHeight();
        if (height == 0) {
            height = (int)NumberUtils.parseLong(message.extension("image_height"));
        }
        int width = content.getWidth();
        if (width == 0) {
            width = (int)NumberUtils.parseLong(message.extension("image_width"));
        }

        jsonObject.put("height", height);
        jsonObject.put("width", width);
        jsonObject.put("orientation", content.getOrientation());

        putSenderInfo(message, jsonObject);
        jsonObject.put("ext", encryptionExtJson(message));
        return jsonObject;
    }

    /**
     * Writes msgContentType 7 rather than the message's own type 102 and stores the picture url
     * under mediaId. It is the only converter without an ext block.
     */
    private JSONObject linkMessageJson(Message message) {
        MessageContent.LinkedContent content = (MessageContent.LinkedContent) message.messageContent();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContentType", 7);
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());

        jsonObject.put("title", content.title());
        jsonObject.put("text", content.text());
        jsonObject.put("mediaId", content.picUrl());
        jsonObject.put("url", content.url());

        putSenderInfo(message, jsonObject);
        return jsonObject;
    }

    /**
     * Both 103 and 202 are written with the AIM video type value. The video and cover urls pass
     * through MediaUrlResolver2, and zero dimensions fall back to the video_height and video_width
     * extensions in the same way as images.
     */
    private JSONObject videoMessageJson(Message message) {
        MessageContent.VideoContent content = (MessageContent.VideoContent) message.messageContent();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContentType", AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue());
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());

        jsonObject.put("video", MediaUrlResolver2.resolve(content.url()));
        jsonObject.put("coverPic", MediaUrlResolver2.resolve(content.picUrl()));
        jsonObject.put("fileName", content.fileName());

        int height = content.getHeight();
        if (height == 0) {
            height = (int)NumberUtils.parseLong(message.extension("video_height"));
        }
        int width = content.getWidth();
        if (width == 0) {
            width = (int)NumberUtils.parseLong(message.extension("video_width"));
        }

        jsonObject.put("height", height);
        jsonObject.put("width", width);
        jsonObject.put("size", content.size());
        jsonObject.put("duration", content.duration());
        putSenderInfo(message, jsonObject);
        jsonObject.put("ext", encryptionExtJson(message));
        return jsonObject;
    }

    /**
     * The file details come from the message's third-party object, cast to CustomFileDo, rather
     * than from the content: media id, name, size and encryption flag.
     */
    private JSONObject fileMessageJson(Message message) {

        CustomFileDo cfd = (CustomFileDo) MessageExtras.getThirdPartyDo(message);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContentType", message.messageContent().type());
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());
        jsonObject.put("file", cfd.mMediaId);
        jsonObject.put("fileName", cfd.mFileName);
        jsonObject.put("fileSize", cfd.mFileSize);
        jsonObject.put("fileEncrypt", cfd.mIsEncrypt);

        putSenderInfo(message, jsonObject);
        jsonObject.put("ext", encryptionExtJson(message));
        return jsonObject;
    }

    /**
     * Every file field comes from the content's extension map. dentryId is written twice, under
     * file and under from_dentryId_android.
     */
    private JSONObject spaceFileMessageJson(Message message) {
        CustomContentImpl content = (CustomContentImpl) message.messageContent();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContentType", content.type());
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());

        jsonObject.put("file", content.getExtension().get("dentryId"));
        jsonObject.put("from_dentryId_android", content.getExtension().get("dentryId"));
        jsonObject.put("spaceId", content.getExtension().get("spaceId"));
        jsonObject.put("fileName", content.getExtension().get("fileName"));
        jsonObject.put("fileSize", content.getExtension().get("fileSize"));
        jsonObject.put("fileEncrypt", content.getExtension().get("fileEncrypt"));
        jsonObject.put("thumbnailMediaId", content.getExtension().get("thumbnailMediaId"));
        jsonObject.put("fileType", content.getExtension().get("fileType"));
        jsonObject.put("mediaId", content.getExtension().get("mediaId"));

        putSenderInfo(message, jsonObject);
        jsonObject.put("ext", encryptionExtJson(message));
        return jsonObject;
    }

    /**
     * senderId is always written, but senderName is left out when queryUsers finds no user for the
     * sender.
     */
    private void putSenderInfo(Message message, JSONObject jsonObject) {
        jsonObject.put("senderId", String.valueOf(message.senderId()));
        List<User> users = queryUsers(Collections.singletonList(String.valueOf(message.senderId())));
        if(!CollectionUtils.isEmpty(users)) {
            jsonObject.put("senderName", users.get(0).name);
        }
    }

    /**
     * The folder fields are read from the extension map by the keys dentryId, f_name, f_size,
     * spaceId and f_encrypt, and written as folder, folderName, folderSize, spaceId and
     * folderEncrypt.
     */
    private JSONObject folderMessageJson(Message message){
        JSONObject jsonObject = new JSONObject();
        CustomContentImpl content = (CustomContentImpl) message.messageContent();
        Map<String, String> map = content.extension();
        jsonObject.put("msgContentType", content.type());
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());

        jsonObject.put("folder", map.get("dentryId"));
        jsonObject.put("folderName", map.get("f_name"));
        jsonObject.put("folderSize", map.get("f_size"));
        jsonObject.put("spaceId", map.get("spaceId"));
        jsonObject.put("folderEncrypt", map.get("f_encrypt"));
        jsonObject.put("ext", encryptionExtJson(message));

        putSenderInfo(message, jsonObject);
        return jsonObject;
    }

    /**
     * Nests the reply text, the source nick and the raw atListJson and sourceMessageModel
     * extension strings in replyMessageModel. Its ext holds the platform fields from
     * platformExtJson instead of the encryption block.
     */
    private JSONObject replyMessageJson(Message message){
        JSONObject jsonObject = new JSONObject();
        MessageContent.ReplyMessageContent content = (MessageContent.ReplyMessageContent) message.messageContent();
        Map<String, String> map = content.extension();

        jsonObject.put("msgContentType", content.type());
        jsonObject.put("msgId", String.valueOf(message.messageId()));
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("msgTime", message.createdAt());

        JSONObject replyMessageModel = new JSONObject();
        replyMessageModel.put("atListJson", map.get("atListJson"));
        replyMessageModel.put("replyContent", content.getReplyText());
        replyMessageModel.put("sourceNick", content.getSourceNick());
        replyMessageModel.put("sourceMessageModel", map.get("sourceMessageModel"));

        jsonObject.put("replyMessageModel", replyMessageModel);
        jsonObject.put("ext", platformExtJson(message));

        putSenderInfo(message, jsonObject);

        // Runs after the entry is built and acts on the source message passed in, not on the JSON.
        ExtensionUtil.removeOpenCryptoExtension(message);

        return jsonObject;
    }

    /**
     * Copies the three open_crypto extension values as they are, nulls included. encryptionMetas
     * is parsed with fastjson into IMEncryptMetaWrap and written only when parsing yields an
     * object.
     */
    private JSONObject encryptionExtJson(final Message message) {
        JSONObject extObject = new JSONObject();
        extObject.put("open_crypto_cwk", message.extension("open_crypto_cwk"));
        extObject.put("open_crypto", message.extension("open_crypto"));
        extObject.put("open_crypto_version", message.extension("open_crypto_version"));
        // add encryptionMetas
        IMEncryptMetaWrap metaWrap = JSON
                .parseObject(message.extension("encryptionMetas"), IMEncryptMetaWrap.class);
        if (metaWrap != null) {
            extObject.put("encryptionMetas", metaWrap);
        }

        return extObject;
    }

    /**
     * Matches users by the string form of accountId. When no user matches, the uid itself is
     * returned, so the title shows the id in place of a name.
     */
    private String findUserName(List<User> users, String uid) {
        if (users != null) {
            for (User user : users) {
                if (user != null && uid.equals(String.valueOf(user.accountId))) {
                    return user.name;
                }
            }
        }
        return uid;
    }

    private JSONObject platformExtJson(Message message){
        JSONObject extObject = new JSONObject();
        extObject.put("from_platform", message.extension("from_platform"));
        extObject.put("app_version", message.extension("app_version"));

        return extObject;
    }

    /**
     * Reads users from the local repository first. When fewer users come back than ids were asked
     * for, it removes the found account ids from uidList, which changes the caller's list. It then
     * queries the remaining ids remotely with page size 4096 and appends any remote data. The
     * result lists local users first and then remote ones, not in uidList order.
     */
    private List<User> queryUsers(List<String> uidList){
        UserRepository userService = TaurusSdk.getService(UserRepository.class);
        List<User> users = userService.getUsers(uidList);
        if(users.size() < uidList.size()) { // query the uids missing from the local result remotely
            for (User user : users) {
                uidList.remove(user.accountId);
            }

            ServiceResult<List<User>> remoteResult = userService.queryUsers(new StaffQuery.StaffQueryBuilder().ids(uidList).pageSize(4096).build());
            if(remoteResult != null && remoteResult.data != null){
                users.addAll(remoteResult.data);
            }
        }
        return users;
    }
}
