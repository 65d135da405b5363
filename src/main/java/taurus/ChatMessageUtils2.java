/*
 * Turns IM messages, mainly search hits, into display models. Custom messages with type codes
 * 6000, 6002, 6003 or 6008 become ChatMsgExtra file entries, each with a name, an icon URL, a size
 * text and a deleted flag. Every other message becomes a TextChatMsg. Its text starts from the
 * message's bizText and is rebuilt from structured or custom content so that @-mentions are
 * resolved. Icons depend on two static extension lists, and size text comes from formatFileSize.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgCustomContent;
import com.alibaba.android.ark.AIMMsgStructElement;
import com.alibaba.android.ark.AIMMsgStructElementType;
import com.alibaba.android.ark.AIMSearchChatResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.models.BaseChatMsgModel;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.MessageDelegate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChatMessageUtils2 {

    /**
     * Holds lower-case image extensions, matched by getFileIcon. The list starts empty, so until
     * entries are added no file name matches it.
     */
    public static ArrayList<String> imageExtensions = new ArrayList<>();

    /**
     * Holds video extensions. These are matched without lower-casing, so an upper-case extension
     * only matches if it is listed in that case.
     */
    public static ArrayList<String> videoExtensions = new ArrayList<>();

    /**
     * 搜索用的model
     */
    public static BaseChatMsgModel buildSearchResultModel(AIMSearchChatResult message) {
        // Returns null when the hit has no message or no content. Any exception while building,
        // such as malformed attachment JSON, is caught and replaced by an empty text model, so one
        // hit cannot break a result list.
        BaseChatMsgModel baseChatMsgModel = null;
        if (message.message != null && message.message.content != null) {
            AIMMsgCustomContent aimMsgCustomContent = message.message.getContent().getCustomContent();
            try {
                // These four custom type codes are treated as file entries. Every other code goes
                // to the text path.
                if (aimMsgCustomContent.getType() == 6002 || aimMsgCustomContent.getType() == 6008 || aimMsgCustomContent.getType() == 6000 || aimMsgCustomContent.getType() == 6003) {
                    baseChatMsgModel = buildFileModel(message.message);
                } else {
                    baseChatMsgModel = buildMessageModel(message.message);
                }
            } catch (Exception e) {
                baseChatMsgModel = new TextChatMsg("");
                e.printStackTrace();
            }
        }
        // bizText and the highlight ranges are copied onto the model only when bizText is
        // non-empty. This applies to file models as well as text models.
        if (baseChatMsgModel != null && message.message.bizInfo != null && !TextUtils.isEmpty(message.message.bizInfo.bizText)) {
            baseChatMsgModel.bizText = message.message.bizInfo.bizText;
            baseChatMsgModel.ranges = message.ranges;
        }
        return baseChatMsgModel;
    }

    /**
     * Picks the display text in this order. With a non-empty bizText, the method starts from
     * bizText and then replaces it with rebuilt struct or custom reply text when available.
     * Without bizText, it uses the plain text content, or an empty string if there is none.
     * Exceptions from the JSON steps propagate to the caller.
     */
    public static BaseChatMsgModel buildMessageModel(AIMMessage message) {
        String text = "";
        if (message.bizInfo != null && !TextUtils.isEmpty(message.bizInfo.bizText)) {
            text = message.bizInfo.bizText;
            if (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_STRUCT) {
                ArrayList<AIMMsgStructElement> structElements = message.content.getStructContent().elements;
                if (structElements != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // UID elements add their prefix plus default nick, and text elements add their
                    // text; all other element types are dropped. For example, the elements [text
                    // "hi ", uid prefix "@" nick "user1"] give "hi @user1".
                    for (AIMMsgStructElement structElement : structElements) {
                        if (structElement.elementType == AIMMsgStructElementType.ELEMENT_TYPE_UID) {
                            stringBuilder.append(structElement.uidElement.prefix);
                            stringBuilder.append(structElement.uidElement.defaultNick);
                        } else if (structElement.elementType == AIMMsgStructElementType.ELEMENT_TYPE_TEXT) {
                            stringBuilder.append(structElement.textContent.text);
                        }
                    }
                    // Only a non-empty rebuild replaces bizText. The mention ids are then read
                    // through a Message wrapper around the same AIMMessage, and formatAtText
                    // applies them.
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        text = stringBuilder.toString();
                        Message msg = MessageDelegate.Companion.createDelegate(message);
                        text = StringUtils3.formatAtText(text, MessageTextConverter.INSTANCE.getAtOpenIds(msg.messageContent()));
                    }
                }

            } else if (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_CUSTOM) {
                // The custom content is JSON. The first attachment's extension holds replyContent
                // and an optional atListJson map from id strings to names. A missing attachments
                // array or a non-numeric key throws.
                JSONObject contentJson = (JSONObject) JSON.parse(message.content.customContent.binaryData);
                if (null != contentJson) {
                    JSONArray attachments = contentJson.getJSONArray("attachments");
                    if (attachments.size() > 0) {
                        JSONObject list = ((JSONObject) attachments.get(0)).getJSONObject("extension").getJSONObject("atListJson");
                        // replyContent replaces the text even when the key is missing, and in that
                        // case the text becomes null.
                        text = ((JSONObject) attachments.get(0)).getJSONObject("extension").getString("replyContent");
                        if (list != null) {
                            Set<String> keySet = list.keySet();
                            Map<Long, String> atOpenIds = new HashMap();
                            for (String key : keySet) {
                                atOpenIds.put(Long.parseLong(key), list.getString(key));
                            }
                            text = StringUtils3.formatAtText(text, atOpenIds);
                        }
                    }
                }


            }
        } else {
            if (message.content.textContent != null) {
                text = message.content.textContent.text;
            }
        }
        BaseChatMsgModel resultModel = new TextChatMsg(text);

        return resultModel;
    }

    /**
     * Requires binaryData JSON with at least one attachment, whose extension supplies the fields.
     * For 6002 the name comes from f_name, with the folder icon and an empty summary. For 6003 and
     * 6008 the method reads fileName and fileSize. For any other code it reads f_name and f_size
     * from the attachment only.
     */
    private static ChatMsgExtra buildFileModel(AIMMessage message) {
        ChatMsgExtra chatMsgExtra = new ChatMsgExtra();
        AIMMsgCustomContent aimMsgCustomContent = message.getContent().getCustomContent();
        JSONObject object = (JSONObject) JSON.parse(aimMsgCustomContent.getBinaryData());
        JSONObject jsonObject = (JSONObject) object.getJSONArray("attachments").get(0);
        JSONObject extension = jsonObject.getJSONObject("extension");
        if (aimMsgCustomContent.getType() == 6002) {
            // The name in the message's own extension map wins over the attachment's. is_delete
            // becomes the pinned flag, and it parses to false unless the value is "true" in any
            // case.
            String content = message.extension.get("f_name");
            chatMsgExtra.setContent(TextUtils.isEmpty(content) ? extension.getString("f_name") : content);
            chatMsgExtra.setTitle(getFolderIcon());
            chatMsgExtra.setPinned(Boolean.parseBoolean(message.extension.get("is_delete")));
            chatMsgExtra.setSummary("");
            chatMsgExtra.setCreatedAt(message.getCreatedAt());
            chatMsgExtra.setMessage(message);
        } else if (aimMsgCustomContent.getType() == 6003 || aimMsgCustomContent.getType() == 6008) {
            String content = message.extension.get("fileName");
            if (TextUtils.isEmpty(content)) {
                content = extension.getString("fileName");
            }
            chatMsgExtra.setContent(content);
            chatMsgExtra.setTitle(getFileIcon(content));
            chatMsgExtra.setPinned(Boolean.parseBoolean(message.extension.get("is_delete")));
            // A missing size is shown as 0.0KB. A size that is not numeric throws
            // NumberFormatException.
            String fileSize = extension.getString("fileSize");
            if (fileSize != null) {
                chatMsgExtra.setSummary(formatFileSize(Long.parseLong(fileSize)));
            } else {
                chatMsgExtra.setSummary(formatFileSize(0));
            }
            chatMsgExtra.setCreatedAt(message.getCreatedAt());
            chatMsgExtra.setMessage(message);
        } else {
            String content = extension.getString("f_name");
            chatMsgExtra.setContent(content);
            chatMsgExtra.setTitle(getFileIcon(content));
            String fileSize = extension.getString("f_size");
            if (fileSize != null) {
                chatMsgExtra.setSummary(formatFileSize(Long.parseLong(fileSize)));
            } else {
                chatMsgExtra.setSummary(formatFileSize(0));
            }
            chatMsgExtra.setCreatedAt(message.getCreatedAt());
            chatMsgExtra.setMessage(message);
        }

        return chatMsgExtra;
    }

    public static String getFolderIcon() {
        return FileTypeMapper.getIconUrl(ChatResources.drawable.ic_folder);
    }

    /**
     * Takes the text after the last dot as the extension. For example, "a.B.JPG" gives "JPG",
     * which is lower-cased to "jpg" for the image check. Names with no dot, and extensions found
     * in neither list, are passed whole to FileIconHelper. A null name throws.
     */
    public static String getFileIcon(String fileName) {
        String[] strings = fileName.split("\\.");
        int resId = ChatResources.drawable.ic_file_pic;
        if (strings.length > 1) {
            String extension = strings[strings.length - 1];
            if (imageExtensions.contains(extension.toLowerCase())) {
                resId = ChatResources.drawable.ic_file_pic;
            } else if (videoExtensions.contains(extension)) {
                resId = ChatResources.drawable.ic_file_video;
            } else {
                resId = getFileIconResId(fileName);
            }
        } else {
            resId = getFileIconResId(fileName);
        }
        return FileTypeMapper.getIconUrl(resId);
    }

    public static int getFileIconResId(String fileName) {
        return FileIconHelper.INSTANCE.getFileIconRes(fileName, "");
    }

    /**
     * Formats with binary units and one decimal place: below 1 MiB in KB, below 1024 MiB in MB,
     * and GB above that. For example, 1536 gives 1.5KB, 5242880 gives 5.0MB and 0 gives 0.0KB.
     */
    public static String formatFileSize(long fileS) {
        // 获取文件大小 -->**MB
        DecimalFormat df = new DecimalFormat("0.0");
        double fileSizeMB = (double) fileS / (1024 * 1024);
        if (fileSizeMB < 1) {
            double fileSizeKB = (double) fileS / 1024;
            return df.format(fileSizeKB) + "KB";
        } else if (fileSizeMB < 1024) {
            return df.format(fileSizeMB) + "MB";
        } else {
            // 1024*1024*1024 equals 1073741824, which still fits in an int, so the divisor does
            // not overflow.
            double fileSizeGB = (double) fileS / (1024 * 1024 * 1024);
            return df.format(fileSizeGB) + "GB";
        }
    }

}
