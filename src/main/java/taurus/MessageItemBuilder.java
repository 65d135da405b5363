/*
 * Turns a Message into a QuoteInfo that carries text, a link, or an image, video or space-file
 * payload for a quoted-message view. buildMessageItem is the entry point: it rejects a null
 * message or null content, delegates to createItem, and falls back to a summary string when
 * createItem returns null. createItem checks forward restriction first, then dispatches on the
 * content type code, in most branches also requiring a matching content subclass. applyAtMentions
 * is called from the text and reply branches to swap in cached text while keeping the earlier text
 * as originalText.
 */
package taurus;

import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;

/**
 * 解析{@link Message}对象，返回{@link BaseReplyMsgViewHolder.QuoteInfo}用于后续创建UI
 */
public class MessageItemBuilder {
    /***
     * 解析{@link Message}对象，无法识别类型时使用消息标题
     *
     * @param message {@link Message}
     * @return {@link BaseReplyMsgViewHolder.QuoteInfo}
     */
    public static BaseReplyMsgViewHolder.QuoteInfo buildMessageItem(Message message) {
        // Both null checks protect createItem, which calls message.messageContent() and uses the
        // result without checking it.
        if (message != null && message.messageContent() != null) {
            BaseReplyMsgViewHolder.QuoteInfo item = createItem(message);
            // A null from createItem means the type is unsupported or its data is incomplete, so
            // the fallback item gets only the summary text.
            if (item == null) {
                item = new BaseReplyMsgViewHolder.QuoteInfo();
                item.text = MessageSummaryUtils.buildSummary(message);
            }
            return item;
        }
        // Null only when the message or its content is missing, so callers must handle it.
        return null;
    }

    /**
     * 创建消息内容Item，会识别消息类型
     * 如果需要添加新的消息类型，增改该方法
     *
     * @param message 消息
     * @return {@link BaseReplyMsgViewHolder.QuoteInfo}，不支持的消息返回null
     */
    public static BaseReplyMsgViewHolder.QuoteInfo createItem(Message message) {
        MessageContent msgContent = message.messageContent();
        BaseReplyMsgViewHolder.QuoteInfo item = new BaseReplyMsgViewHolder.QuoteInfo();
        // Restricted messages short-circuit before any type dispatch: messageType is forced to 1
        // and the text becomes the encrypted-message placeholder, so none of the message content
        // reaches the quote.
        if (ForwardChecker.getInstance().isRestricted(message)) {
            item.messageType = 1;
            item.text = ResourceUtils.getString(R.string.dt_message_merge_encrypt_msg);
            return item;
        }
        int msgType = msgContent.type();
        // messageType is set to the raw code before dispatch. Some branches can leave text unset,
        // for example a 104 message whose content is not GeoContent, or a 1205 message that is not
        // ReplyMessageContent. Those branches still return a non-null item carrying only the type,
        // so buildMessageItem does not fall back to the summary.
        item.messageType = msgType;
        if (msgType == 1 && msgContent instanceof MessageContent.TextContent) {
            MessageContent.TextContent content = (MessageContent.TextContent) msgContent;
            // Null text returns null, so buildMessageItem shows the summary instead.
            if (content.text() == null) {
                return null;
            }
            // Blocked or undecrypted text shows the placeholder. Only otherwise are the at-mention
            // IDs joined in, custom-role tokens replaced by names, and cached text applied.
            if (ForwardChecker.getInstance().isBlocked(message) || !message.isDecrypted()) {
                item.text = ResourceUtils.getString(R.string.dt_message_merge_encrypt_msg);
            } else {
                item.text = StringJoiner.join(content.text(), message.atOpenIds());
                item.text = AtRoleHelper.replaceAtTokensWithNames(item.text, message.atCustomRoleIds());
                applyAtMentions(message, item);
            }
        } else if (msgType == 102 && msgContent instanceof MessageContent.LinkedContent) {
            // 外链
            MessageContent.LinkedContent content = (MessageContent.LinkedContent) msgContent;
            String sourceUrl;
            // Prefers the extension's source_url over the content url. A missing value becomes an
            // empty string, so linkUrl is never null in this branch.
            if (content.extension() != null && content.extension().containsKey("source_url")) {
                sourceUrl = content.extension().get("source_url");
            } else {
                sourceUrl = content.url();
            }
            if (sourceUrl == null) {
                sourceUrl = "";
            }
            String title = content.title();
            // An empty title, or one equal to the link-recognition placeholder string, is replaced
            // by the URL so the tip still names something.
            if (TextUtils.isEmpty(title) || TextUtils.equals(title, ResourceUtils.getString(R.string.dt_im_start_recognise_link))) {
                title = sourceUrl;
            }
            item.linkUrl = sourceUrl;
            item.text = AppContextHolder.getInstance().getContext().getResources().getString(
			        R.string.dt_im_trans_to_multiple_link_message_tip, title);
        } else if (msgType == 500 ||
                msgType == 501 ||
                msgType == 502) {
            // 空间文件
            KeyValuePair spaceViewModel = SpaceInterface.getInterfaceImpl().makeSpaceCommonViewModel(AppContext2.getInstance().getApplication(), message);
            // The view model's key becomes linkUrl and its value the displayed name; if either is
            // empty the item is dropped. Example: key "k" and value "a.pdf" give the file tip
            // string, a space, then "a.pdf".
            if (spaceViewModel == null || TextUtils.isEmpty(spaceViewModel.getValue()) || TextUtils.isEmpty(spaceViewModel.getKey())) {
                return null;
            }
            item.linkUrl = spaceViewModel.getKey();
            item.text = StringJoiner.join(new String[] { AppContextHolder.getInstance().getContext().getResources().getString(R.string.lst_msg_tip_file), " ",
                    spaceViewModel.getValue()
            });
        } else if ((msgType == 301 || msgType == 300) && msgContent instanceof MessageContent.MultiMessageContent) {
            // 多内容消息，取第一条自定义内容的链接和OA标题
            MessageContent.MultiMessageContent content = (MessageContent.MultiMessageContent) msgContent;
            // Only the first sub-content is used, and it must be a CustomMessageContent; any other
            // shape returns null.
            if (content.contents() == null || content.contents().isEmpty() ||
                    content.contents().get(0) == null ||
                    !(content.contents().get(0) instanceof MessageContent.CustomMessageContent)) {
                return null;
            }
            MessageContent.CustomMessageContent subContent = (MessageContent.CustomMessageContent) content.contents().get(0);
            String linkUrl = subContent.url();
            String bodyTitle = "";
            String headerTitle = "";
            // Titles come from the message extra only when it is an OADo. Otherwise they stay
            // empty and the check below returns null.
            Object msgExtra = MessageExtras.getMessageExtra(message, false);
            if (msgExtra instanceof OADo) {
                OADo oado = (OADo) msgExtra;
                bodyTitle = oado.bodyTitle;
                headerTitle = oado.headerTitle;
            }
            if (TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(bodyTitle) || TextUtils.isEmpty(headerTitle)) {
                return null;
            }
            item.linkUrl = linkUrl;
            // Example: header "Leave" and body "Approved" give "[Leave] Approved".
            item.text = StringJoiner.join(new String[] { "[", headerTitle, "]", " ", bodyTitle });
        } else if (msgType == 104) {
            // 位置
            if (msgContent instanceof MessageContent.GeoContent) {
                MessageContent.GeoContent content = (MessageContent.GeoContent) msgContent;
                String location = content.locationName();
                String linkUrl = content.url();
                // A missing url or location name returns the item with only messageType set, not
                // null.
                if (TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(location)) {
                    return item;
                }
                item.linkUrl = linkUrl;
                item.text = StringJoiner.join(new String[] { ResourceUtils.getString(R.string.lst_msg_tip_gis), " ", location });
            }
        } else if (msgType == 1200) {
            if (msgContent instanceof MessageContent.RobotMarkdownContent) {
                MessageContent.RobotMarkdownContent content = (MessageContent.RobotMarkdownContent) msgContent;
                // A markdown message without a title is dropped; the markdown body itself is never
                // used.
                if (TextUtils.isEmpty(content.title())) {
                    return null;
                } else {
                    item.text = content.title();
                }
            }
        } else if (msgType == 1205) {
            // 回复的消息
            if (msgContent instanceof MessageContent.ReplyMessageContent) {
                MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent) msgContent;
                // Reply quotes use the reply text joined with the at-mention IDs, then the
                // cached-text swap; no role-token replacement happens here.
                if (TextUtils.isEmpty(replyContent.getReplyText())) {
                    return null;
                }
                item.text = StringJoiner.join(replyContent.getReplyText(), message.atOpenIds());
                applyAtMentions(message, item);
            }
        } else if ((msgType == 2 || msgType == 251) && msgContent instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent imageContent = (MessageContent.ImageContent) msgContent;
            // Two MD5 keys are derived: one from the local image path and one from the resolved
            // remote URL. The local hash falls back to the URL hash, so a message with only a
            // remote URL uses the URL hash for both. If either hash is still empty, the item is
            // dropped.
            String orgLocalPath = ImageTool.getImageLocalPath(message);
            String resourceUrl = ImageUrlUtils.resolveUrl(imageContent, message, true);
            String authCode = imageContent.getAuthCode();
            String orgLocalMd5 = HashUtils.md5(orgLocalPath);
            String orgUrlMd5 = HashUtils.md5(resourceUrl);
            if (TextUtils.isEmpty(orgLocalMd5)) {
                orgLocalMd5 = orgUrlMd5;
            }
            if (TextUtils.isEmpty(orgLocalMd5) || TextUtils.isEmpty(orgUrlMd5)) {
                return null;
            }
            // The map links the display key (the local hash) to the auth code and to the URL hash
            // as media ID; ImageInfoBuilder receives it together with that key.
            HashMap<String, AuthMediaParam> authMediaIdMap = new HashMap<>();
            AuthMediaParam authMediaParam = new AuthMediaParam();
            authMediaParam.authCode = authCode;
            authMediaParam.authMediaId = orgUrlMd5;
            authMediaIdMap.put(orgLocalMd5, authMediaParam);
            // 图片按固定URL样式展示
            item.imageInfo = ImageInfoBuilder.build(orgLocalMd5, message, authMediaIdMap, ImageStyle.FIXED_URL);
            // The load type is written straight into the ImageInfo returned by build.
            item.imageInfo.imageType = ImageLoadHelper.resolveLoadType(message);
        } else if (msgType == 203) {
            // The space file object is the whole payload; without it the item is dropped.
            item.spaceFile = SpaceDoUtils.getSpaceDo(message);
            if (item.spaceFile == null) {
                return null;
            }
        } else if (msgType == 103 || msgType == 253 || msgType == 202 || msgType == 254) {
            // 视频消息
            if (msgContent instanceof MessageContent.CommonVideoContent) {
                MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) msgContent;
                // Video content of another class leaves the item with only messageType set.
                item.videoInfo = VideoInfoBuilder.build(videoContent, message, ImageStyle.FIXED_URL);
            }
        } else if (msgType == 902 || msgType == 901) {
            //红包
            Object redPacket = MessageExtras.getThirdPartyDo(message);
            // Text is the summary followed by the congrats line. A third-party object of any other
            // class drops the item.
            if (redPacket instanceof RedPacketsMessageBodyDo) {
                RedPacketsMessageBodyDo redPacketsMessageBodyDo = (RedPacketsMessageBodyDo) redPacket;
                item.text = StringJoiner.join(new String[] { MessageSummaryUtils.buildSummary(message), " ", redPacketsMessageBodyDo.congrats });
            } else {
                return null;
            }
        } else if (msgType == 6003) {
            // 文件
            Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
            // linkUrl carries the dentryId rather than a URL. The text is the file tip plus the
            // string from getFileNameExtension.
            if (!(thirdPartyDo instanceof SpaceFileDo)) {
                return null;
            }
            SpaceFileDo fileDo = (SpaceFileDo) thirdPartyDo;
            item.linkUrl = fileDo.dentryId;
            String fileExtension = ExtensionUtil.getFileNameExtension(message);
            item.text = StringJoiner.join(new String[] { AppContextHolder.getInstance().getContext().getResources().getString(R.string.lst_msg_tip_file), " ",
                    fileExtension });
        } else {
            // 不关注的消息暂时不做处理
            return null;
        }
        return item;
    }

    /**
     * When cached text exists for the message, the current text moves to originalText, and the
     * cached text joined with the at-mention IDs becomes text. With no cached text the item is
     * untouched. In the text branch this runs after role-token replacement, so originalText keeps
     * the replaced version while the new text gets no role replacement.
     */
    public static void applyAtMentions(Message message, BaseReplyMsgViewHolder.QuoteInfo item) {
        String originalText = TranslateCacheHelper.getCachedText(message);
        if (!TextUtils.isEmpty(originalText)) {
            item.originalText = item.text;
            item.text = StringJoiner.join(originalText, message.atOpenIds());
        }
    }
}
