/*
 * Copies the selected message to the clipboard, first recording a more_copy_click event with the
 * content type and, for conversations tagged 16, a retail flag. Text from
 * MessageUtils2.getTextContent is used when present. Otherwise the content type picks the source:
 * raw text, the first inner message of a combined message, card text or its fallback, an
 * announcement, a voice translation or a rich-text description. Image messages open the image
 * viewer instead of copying.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyMenuHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message selectedMessage,
                       long seed, ChatMenuParams chatMenuParams, MenuItem2 item) {
        /**
         * 复制支持三种可能
         * 1.文本内容，直接获取text_content
         * 2.卡片类型，优先获取谈论组属性设定的fall back name
         * 3.自定义中间端消息类型
         * */
        if(selectedMessage == null || context == null) {
            return;
        }
        
        Map<String, String> map = new HashMap<String, String>();
        if (conversation != null && conversation.tag() == 16L) {
            map.put("isretail", String.valueOf(true));
        }
        // attachmentsType is -1 when the message has no content, the same default contentType
        // takes below.
        map.put("attachmentsType", String.valueOf(selectedMessage.messageContent() == null ? -1 : selectedMessage.messageContent().type()));
        ReplyTracker.trackClick(conversation, "more_copy_click", map);

        String copyContent = MessageUtils2.getTextContent(selectedMessage);
        int contentType = -1;
        if(selectedMessage.messageContent() != null){
            contentType = selectedMessage.messageContent().type();
        }

        if (!TextUtils.isEmpty(copyContent)) {
            // Type 1 text has its @-mentions rewritten through atOpenIds before copying. Other
            // types copy the extracted text as is.
            if(1 == contentType){
                copyContent = StringUtils3.formatAtText(copyContent, selectedMessage.atOpenIds());
            }
            ClipboardUtils.copyText(context, copyContent, AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.chat_copy_is_success));
        } else {
            // This branch runs only when getTextContent gave nothing. For type 1 the text is read
            // directly from TextContent, and copyContent stays empty if that text is empty.
            if(contentType == 1){
                Map<Long, String> atOpenIds = selectedMessage.atOpenIds();
                String text = ((MessageContent.TextContent) selectedMessage.messageContent()).text();
                if(!TextUtils.isEmpty(text)){
                    copyContent = StringUtils3.formatAtText(text, atOpenIds);
                }
            }else if(contentType == 2609) {
                Message message = getFirstCombinedMessage(selectedMessage);
                if (message == null || message.messageContent() == null) {
                    return;
                }
                if (message.messageContent().type() == 1) {
                    Map<Long, String> atOpenIds = message.atOpenIds();
                    if(!TextUtils.isEmpty(((MessageContent.TextContent)message.messageContent()).text())){
                        copyContent = StringUtils3.formatAtText(((MessageContent.TextContent)message.messageContent()).text(), atOpenIds);
                    }
                }
                if (TextUtils.isEmpty(copyContent)) {
                    return;
                }
            } else if(contentType == 2) {
                ImageViewerLauncher.open(context, selectedMessage);
                return;
            } else if (contentType == 1200 || contentType == 1205) {
                copyContent = CardTextExtractor.extractText(selectedMessage);
                if (TextUtils.isEmpty(copyContent) && chatMenuParams != null && !TextUtils.isEmpty(chatMenuParams.getFallbackText())) { // 取兜底
                    copyContent = chatMenuParams.getFallbackText();
                }
                if (TextUtils.isEmpty(copyContent)) {
                    return;
                }
            } else if (contentType == 700){
                // Only an AnnounceMessageDo supplies text for type 700. Otherwise copyContent
                // stays as it was and still reaches the copy call below.
                Object objectDo = MessageExtras.getThirdPartyDo(selectedMessage);
                if (objectDo != null && objectDo instanceof AnnounceMessageDo) {
                    copyContent = ((AnnounceMessageDo)objectDo).text;
                }
            } else if (contentType == 3 || contentType == 204 || contentType == 252) {
                if (selectedMessage != null && selectedMessage.localExtras() != null) {
                    copyContent = selectedMessage.localExtras().get("voice_translate_content");
                }

                if (TextUtils.isEmpty(copyContent)) {
                    return;
                }
            } else if (3100 == contentType) {
                if (selectedMessage.messageContent() instanceof MessageContent.RichTextMessageContent) {
                    MessageContent.RichTextMessageContent richTextMessageContent = (MessageContent.RichTextMessageContent) selectedMessage.messageContent();
                    if (!TextUtils.isEmpty(richTextMessageContent.getDesc())) {
                        copyContent = richTextMessageContent.getDesc();
                    }
                }
            }
            // Types 1, 700, 3100 and any unlisted type have no early return, so this call can
            // receive an empty copyContent.
            ClipboardUtils.copyText(context, copyContent, AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.chat_copy_is_success));
        }
    }

    /**
     * Returns the first non-null message in the CombineBox, or null when there is no box or the
     * list is empty or holds only nulls.
     */
    private Message getFirstCombinedMessage(Message combinedMessage) {
        CombineBox combinedModel = CombineMsgUtils.getCombineBox(combinedMessage);
        if(combinedModel != null) {
            List<Message> messages  = combinedModel.getNormalMessages();
            if(CollectionUtils4.isEmpty(messages)) {
                return null;
            }
            for(Message message : messages) {
                if(message != null) {
                    return message;
                }
            }
        }
        return null;
    }
}
