package taurus;

import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkim.base.model.BizNameCardDo;
import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Picks the chat detail row kind of a model from its message, and turns a list view type (the
 * kind's ordinal) back into the kind.
 */
public final class ChatItemTypeResolver {

    private ChatItemTypeResolver() {
    }

    /** The kind with this ordinal; Text for an ordinal out of range. */
    public static ChatDetailViewType fromOrdinal(int ordinal) {
        ChatDetailViewType[] types = ChatDetailViewType.values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : ChatDetailViewType.Text;
    }

    /**
     * Cards attached to the message come first, then the content kinds; file, video, location and
     * link-like types that no own kind shows are Multi rows, anything else PlainText.
     */
    public static ChatDetailViewType resolve(ChatDetailModel model) {
        Message message = model == null ? null : model.message;
        MessageContent content = message == null ? null : message.messageContent();
        if (content == null) {
            return ChatDetailViewType.Text;
        }
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        if (thirdPartyDo instanceof NamecardDo) {
            return ChatDetailViewType.Namecard;
        }
        if (thirdPartyDo instanceof BizNameCardDo) {
            return ChatDetailViewType.BizNameCard;
        }
        if (content instanceof MessageContent.RobotMarkdownContent) {
            return ChatDetailViewType.RobotMarkdown;
        }
        if (content instanceof MessageContent.ReplyMessageContent) {
            return ChatDetailViewType.Reply;
        }
        if (content instanceof MessageContent.RichTextMessageContent) {
            return ChatDetailViewType.RichTextCard;
        }
        if (content instanceof MessageContent.EncryptImageContent) {
            return ChatDetailViewType.EncryptImage;
        }
        if (content instanceof MessageContent.ImageContent) {
            return ChatDetailViewType.Image;
        }
        if (content instanceof MessageContent.CommonVideoContent) {
            return ChatDetailViewType.VIDEO;
        }
        // the space file kinds as the space file row reads them
        if (MessageUtils2.isSpaceFileMessage(message) || model.type == 205 || model.type == 206
                || model.type == 502 || model.type == 503) {
            return ChatDetailViewType.SpaceFile;
        }
        if (content instanceof MessageContent.LinkedContent) {
            return ChatDetailViewType.LinkCard;
        }
        if (content instanceof MessageContent.TextContent) {
            return ChatDetailViewType.Text;
        }
        switch (model.type) {
            case 4:
            case 102:
            case 103:
            case 104:
            case 202:
            case 300:
            case 301:
                return ChatDetailViewType.Multi;
            default:
                return ChatDetailViewType.PlainText;
        }
    }
}
