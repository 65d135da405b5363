/*
 * Produces a short one-line text preview of an IM message, or null when the message should not be
 * summarized. buildSummary first drops null, system, recalled, shielded, system-hidden and locally
 * deleted messages. It then lets a registered summary provider answer, and only after that picks a
 * localized string by the content type code. Several branches take their text from the message
 * itself, such as mention-formatted text, a link title, a combined-forward title or a name-card
 * name.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class MessageSummaryUtils {

    public static String buildSummary(Message message) {
        // Each filter below returns null before any provider or resource lookup, so a filtered
        // message never reaches the summary provider.
        if (message == null || message.messageContent() == null) {
            return null;
        }

        //系统消息
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            return null;
        }

        //已经撤回
        if (message.recallStatus() == 1) {
            return null;
        }

        //会话被屏蔽
        if (message.shieldStatus() == 1) {
            return null;
        }

        //已经标记隐藏不展示
        if (MessageFilter.isSystemHidden(message)) {
            return null;
        }

        //在本地隐藏不展示
        if (MessageFilter.isDeletedLocally(message)) {
            return null;
        }

        String summary = null;
        MessageContent mc = message.messageContent();

        int msgType = mc.type();

        //如果自定义的summaryProvider提供了信息，则以summaryProvider为主
        if (SummaryProviderHolder.getInstance() != null) {
            // Any non-null provider result, even an empty string, is returned as is; only null
            // falls through to the type switch.
            summary = SummaryProviderHolder.getInstance().getSummary(message);
            if (summary != null) {
                return summary;
            }
        }

        switch (msgType) {
            case 1:
                // Type 1 content is cast to TextContent, which throws if a message reports this
                // code with other content. The message's at-mention map goes along with the raw
                // text.
                Map<Long, String> atOpenIds = message.atOpenIds();
                summary = StringUtils3.formatWithAtMentions(((MessageContent.TextContent) mc).text(),
                        atOpenIds);
                break;

            case 2:
            case 251:
                // Both codes share one branch: emotion content gets the emotion tip, and any other
                // content gets the picture tip.
                if (MessageUtils2.isEmotionContent(mc)) {
                    summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_lst_msg_tip_emotion);
                } else {
                    summary = AppContext2.getInstance().getApplication().getString(
                            ResourceIds.AltStringIds.dt_im_trans_to_multiple_pic_message_tip);
                }

                break;

            case 104:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.lst_msg_tip_gis);
                break;

            case 102:
                MessageContent.LinkedContent lc = (MessageContent.LinkedContent) mc;

                // A link with an empty title leaves the summary null rather than falling back to a
                // generic tip.
                if (!TextUtils.isEmpty(lc.title())) {
                    summary = AppContext2.getInstance().getApplication().getString(
                            ResourceIds.AltStringIds.dt_im_trans_to_multiple_link_message_tip, lc.title());
                }
                break;

            case 103:
            case 253:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.lst_msg_tip_video);
                break;

            case 202:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_lst_msg_tip_common_video);
                break;

            case 254:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_lst_msg_tip_common_video);
                break;

            case 300:
            case 301:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.lst_msg_tip_oa);
                // The OA tip is passed through SpaceDoUtils.decorateOaTip together with the
                // message, and that result becomes the summary.
                summary = SpaceDoUtils.decorateOaTip(summary, message);
                break;

            case 1500:
                // The title is used only when the content really is a ForwardCombineContent;
                // otherwise the summary stays null.
                if (mc instanceof MessageContent.ForwardCombineContent) {
                    MessageContent.ForwardCombineContent fcc = (MessageContent.ForwardCombineContent) mc;
                    summary = fcc.title();
                }
                break;

            case 600:
                // The name card comes from the message extras, not the content. A missing object,
                // or one that is not a NamecardDo, leaves the summary null.
                Object shareNameCard = MessageExtras.getThirdPartyDo(message);
                if (shareNameCard instanceof NamecardDo) {
                    NamecardDo cardDo = (NamecardDo) shareNameCard;
                    summary = AppContext2.getInstance().getApplication().getString(
                            ResourceIds.AltStringIds.dt_im_trans_to_multiple_namecard_tip, cardDo.name);
                }

                break;

            case 1205:
                summary = MessageUtils2.getFallbackSummary(message);
                break;

            case 2003:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_linkcard_attachment_type_content);
                break;

            case 2000:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_linkcard_attachment_type_item);
                break;
            case 2001:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_linkcard_attachment_type_coupon);
                break;
            case 2002:
                summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_linkcard_attachment_type_redenvelop);
                break;

            case 2900:
            case 2950:
                summary = MessageUtils2.getInteractiveCardSummary(message);
                // Falls back to the generic interactive-card tip when the helper returns null or
                // empty.
                if (TextUtils.isEmpty(summary)) {
                    summary = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_lst_msg_tip_interactive_card);
                }
                break;
            // Unlisted codes return null, so callers have to handle a missing summary.
            default:
                break;
        }
        return summary;
    }
}
