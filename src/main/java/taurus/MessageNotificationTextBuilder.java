/*
 * Builds the text of a message notification. It first resolves the sender's display name through
 * EduDisplayNames with the notification name scheme, then picks the body text. The choice depends
 * on the unread count, the detail-visibility setting, the conversation tag, encryption and the
 * content type. The result goes to the callback as a String array. The first element is the body;
 * the second, when present, is the sender name for type-1 conversations or the conversation title
 * otherwise. Some cases deliver null or a single element. The single shared instance holds no
 * state besides its own reference.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.AlipayRedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkim.base.model.LuckyTimeRedPacketsRemindDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class MessageNotificationTextBuilder {
    /**
     * Lazily created singleton; getInstance is the only code shown that assigns it.
     */
    private static MessageNotificationTextBuilder instance = null;

    /**
     * The unlocked check avoids taking the class lock once the instance exists. The second check
     * inside the lock stops a thread that waited on the lock from creating another instance.
     */
    public static MessageNotificationTextBuilder getInstance() {
        if (instance == null) {
            synchronized (MessageNotificationTextBuilder.class) {
                if (instance == null) {
                    instance = new MessageNotificationTextBuilder();
                }
            }
        }
        return instance;
    }

    private MessageNotificationTextBuilder() {
    }

    /**
     * Null context, message or conversation answers the callback with null, if a callback is
     * given. Otherwise the org id, sender id and notification scheme feed an asynchronous name
     * lookup, and the notification is assembled only inside that lookup's callback.
     */
    public void buildNotification(final Context context, final Message message, final boolean isDecoded, final int count, final Callback<String[]> callback) {
        if (context == null || message == null || message.conversation() == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        Conversation conversation = message.conversation();
        String cid = conversation.conversationId();
        long corpId = ConversationUtils2.getOrgId(conversation);
        long uid = message.senderId();
        DingtalkBaseConsts.NAME_SCHEME scheme = IMInterface.getInterfaceImpl().getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.NOTIFICATION);

        EduDisplayNames.getDisplayName(cid, corpId, uid, scheme, new Callback<PatchEntry>() {
            @Override
            public void onProgress(PatchEntry displayName, int progress) {

            }

            @Override
            public void onSuccess(PatchEntry displayName) {
                // The entry's getUrl value serves as the sender name only when hasUrl reports one.
                // A missing entry or a lookup error falls back to the localized default user
                // string, so content is always built.
                if (displayName != null && displayName.hasUrl()) {
                    buildNotificationContent(context, displayName.getUrl(), message, isDecoded, count, callback);
                } else {
                    buildNotificationContent(context, context.getString(R.string.msg_notification_default_user), message, isDecoded, count, callback);
                }
            }

            @Override
            public void onException(String code, String reason) {
                buildNotificationContent(context, context.getString(R.string.msg_notification_default_user), message, isDecoded, count, callback);
            }
        });
    }

    /**
     * The checks run in a fixed order, and the first match answers. A zero count gives null,
     * hidden details give a count-only line, and tag 4 gives a count-only line; encrypted messages
     * come next, then content by type. A null callback ends here, after the name lookup has
     * already run.
     */
    private void buildNotificationContent(Context context, final String senderName, Message message, boolean isDecoded, int unreadCount, Callback<String[]> callback) {
        if (callback == null) {
            return;
        }

        // 本次收到多少条
        int count = unreadCount;

        // 名字，类型，内容
        String contentText = null;
        String contentPrefix = "";
        boolean isNoSender = false;

        // 忽略未读数为0
        if (count == 0) {
            // Logs the sender and message id so that a notification dropped for a zero count can
            // be traced.
            Logger3.log("MessageNotificationTextBuilder", "unreadCount=0", " sender=", senderName, " mid=", message.messageId());
            callback.onSuccess(null);
            return;
        }

        Conversation conversation = message.conversation();
        MessageContent messageContent = message.messageContent();
        // Conversation type 1 is treated as a single chat: the second array element is then the
        // sender name instead of the conversation title.
        boolean isSingleChat = conversation.type() == 1;

        // With details hidden, the array holds one element and carries neither sender nor title;
        // isDecoded only selects the encrypted wording.
        if (!ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isDetailShown()) {
            if (isDecoded) {
                callback.onSuccess(new String[]{context.getString(R.string.notification_encrypt_content_not_detail, count)});
            } else {
                callback.onSuccess(new String[]{context.getString(R.string.notification_content_not_detail, count)});
            }
            return;
        }

        // tag 为 4 的会话不显示消息详情
        if (conversation.tag() == 4L) {
            // Unlike the hidden-detail branch, this one ignores isDecoded and always uses the
            // plain wording.
            callback.onSuccess(new String[]{context.getString(R.string.notification_content_not_detail, count)});
        } else if (message.messageType() == Message.MessageType.ENCRYPT) {
            // Encrypted messages never show content. Single chats get the count-only line plus the
            // sender, and groups get the group default line with the sender, wrapped in the count
            // line when more than one message arrived.
            if (isSingleChat) {
                callback.onSuccess(new String[]{context.getString(R.string.notification_encrypt_content_not_detail, count), senderName});
            } else if (count > 1) {
                callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(count), context.getString(R.string.msg_notification_encrypt_group_default, senderName)), conversation.title()});
            } else {
                callback.onSuccess(new String[]{context.getString(R.string.msg_notification_encrypt_group_default, senderName), conversation.title()});
            }
        } else {
            // 正常消息的文本内容
            int type = messageContent.type();
            if (type == 1) {
                // An undecryptable text message uses the same layout as the encrypted case, with
                // the non-encrypted strings, and returns early.
                if (!OpenEncryptUtils.isTextMessageDecryptable(message)) {
                    if (isSingleChat) {
                        callback.onSuccess(new String[]{context.getString(R.string.notification_content_not_detail, count), senderName});
                    } else if (count > 1) {
                        callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(count), context.getString(R.string.msg_notification_group_default, senderName)), conversation.title()});
                    } else {
                        callback.onSuccess(new String[]{context.getString(R.string.msg_notification_group_default, senderName), conversation.title()});
                    }
                    return;
                }
                // The cast relies on type 1 content being a TextContent; any other class here
                // throws ClassCastException.
                MessageContent.TextContent textContent = (MessageContent.TextContent) messageContent;
                Map<Long, String> openIds = message.atOpenIds();
                String text = textContent.text();
                // Mentions by open id are rewritten only in non-empty text; null text becomes an
                // empty string, which later selects the default layout.
                if (!TextUtils.isEmpty(text)) {
                    text = StringUtils3.replaceAtOpenIds(text, openIds);
                }
                contentText = text == null ? "" : text;
            } else if (type == 203) {
                contentText = context.getString(R.string.lst_msg_tip_pic);
            } else if (type == 251 || type == 2) {
                // Image types prefer the tip text from IMInterface and fall back to the generic
                // picture tip when that is empty.
                String imageTips = IMInterface.getInterfaceImpl().getNormalImageContentTips(messageContent);
                if (!TextUtils.isEmpty(imageTips)) {
                    contentText = imageTips;
                } else {
                    contentText = context.getString(R.string.lst_msg_tip_pic);
                }
            } else if (type == 102) {
                contentText = context.getString(R.string.lst_msg_tip_share);
            } else if (type == 252 || type == 204 || type == 3) {
                contentText = context.getString(R.string.lst_msg_tip_voice);
            } else if (type == 4 || type == 501 || type == 502 || type == 500) {
                // 文件
                contentText = context.getString(R.string.lst_msg_tip_file);
            } else if (type == 600) {
                // 个人名片
                contentText = context.getString(R.string.lst_msg_tip_namecard);
            } else if (type == 400) {
                // 邮件
                contentText = context.getString(R.string.lst_msg_tip_mail);
            } else if (type == 700) {
                // Type 700 shows the announcement text only when the attached object is an
                // AnnounceMessageDo with non-empty text; an empty result selects the default
                // layout.
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo != null && thirdPartyDo instanceof AnnounceMessageDo) {
                    AnnounceMessageDo vo = (AnnounceMessageDo) thirdPartyDo;
                    if (!TextUtils.isEmpty(vo.text)) {
                        contentText = vo.text;
                    } else {
                        contentText = "";
                    }
                } else {
                    contentText = "";
                }
            } else if (type == 900) {
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo instanceof RedPacketsMessageBodyDo) {
                    RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) thirdPartyDo;
                    // Red-packet types set a prefix naming the packet kind and take the
                    // description from the packet's congrats and type. If the attached object has
                    // the wrong class, contentText is empty and the prefix stays unset.
                    contentPrefix = context.getString(R.string.rimet_enterprise_lucky_money);
                    contentText = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
                } else {
                    contentText = "";
                }
            } else if (type == 908) {
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo instanceof RedPacketsMessageBodyDo) {
                    RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) thirdPartyDo;
                    contentPrefix = context.getString(R.string.dt_redenvelop_enterprise_new_conversation_content_title);
                    contentText = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
                } else {
                    contentText = "";
                }
            } else if (type == 902 || type == 901) {
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo instanceof RedPacketsMessageBodyDo) {
                    RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) thirdPartyDo;
                    contentPrefix = context.getString(R.string.rimet_lucky_money);
                    contentText = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
                } else {
                    contentText = "";
                }
            } else if (type == 904) {
                //支付宝红包
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo instanceof AlipayRedPacketsMessageBodyDo) {
                    AlipayRedPacketsMessageBodyDo body = (AlipayRedPacketsMessageBodyDo) thirdPartyDo;
                    contentPrefix = context.getString(R.string.rimet_alipay_lucky_money);
                    contentText = body.title;
                } else {
                    contentText = "";
                }
            } else if (type == 906) {
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo instanceof LuckyTimeRedPacketsPlanDo) {
                    LuckyTimeRedPacketsPlanDo body = (LuckyTimeRedPacketsPlanDo) thirdPartyDo;
                    contentPrefix = context.getString(R.string.dt_redenvelop_luckytime_conversation_content_title);
                    // The sender name is built into the time-plan text itself, so isNoSender stops
                    // the group layout from prefixing "name:" a second time.
                    contentText = SpaceDoUtils.formatTimePlan(senderName, body.timePlan);
                    isNoSender = true;
                } else {
                    contentText = "";
                }
            } else if (type == 907) {
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo instanceof LuckyTimeRedPacketsRemindDo) {
                    LuckyTimeRedPacketsRemindDo body = (LuckyTimeRedPacketsRemindDo) thirdPartyDo;
                    contentPrefix = context.getString(R.string.dt_redenvelop_luckytime_conversation_content_title);
                    contentText = body.content;
                    isNoSender = true;
                } else {
                    contentText = "";
                }
            } else if (type == 905) {
                Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
                if (thirdPartyDo instanceof RedPacketsMessageBodyDo) {
                    RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) thirdPartyDo;
                    contentPrefix = context.getString(R.string.dt_session_list_festival_red_packet_prefix);
                    if (!TextUtils.isEmpty(body.packageName)) {
                        // A non-empty package name replaces the default prefix; for example,
                        // packageName "Spring" gives the prefix "[Spring]".
                        contentPrefix = "[" + body.packageName + "]";
                    }
                    contentText = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
                } else {
                    contentText = "";
                }
            } else if (type == 253 || type == 205 || type == 103) {
                contentText = context.getString(R.string.lst_msg_tip_video);
            } else if (type == 104) {
                contentText = context.getString(R.string.lst_msg_tip_gis);
            } else if (type == 254 || type == 206 || type == 202) {
                contentText = context.getString(R.string.dt_im_lst_msg_tip_common_video);
            } else if (type == 1200 || type == 1400 || type == 1201) {
                // Robot messages show their title, with mentions rewritten, only when the title is
                // non-empty and the message supports markdown display. The
                // RobotMarkdownNoAvatarExText display type also suppresses the sender prefix.
                if (messageContent instanceof MessageContent.RobotMarkdownContent) {
                    MessageContent.RobotMarkdownContent markdown = (MessageContent.RobotMarkdownContent) messageContent;
                    String title = markdown.title();
                    if (!TextUtils.isEmpty(title)) {
                        title = StringUtils3.replaceAtOpenIds(title, message.atOpenIds());
                    }
                    contentText = title;

                    boolean isMarkdown = MsgDisplayType.isSupportedMarkdown(message);
                    if (!TextUtils.isEmpty(contentText) && isMarkdown) {
                        boolean isNoneExText = MessageExtras.getMsgDisplayType(message) == MsgDisplayType.RobotMarkdownNoAvatarExText;
                        if (isNoneExText) {
                            isNoSender = true;
                        }
                    } else {
                        contentText = "";
                    }
                } else {
                    contentText = "";
                }
            } else if (type == 1300) {
                // Only a LinkedContent in the first slot supplies a title. Otherwise contentText
                // stays null, as it does for any type not matched above, and the default layout is
                // used.
                if (messageContent instanceof MessageContent.MultiMessageContent) {
                    MessageContent.MultiMessageContent multi = (MessageContent.MultiMessageContent) messageContent;
                    if (multi.size() > 0) {
                        MessageContent.LinkedContent delegate = null;
                        if (multi.contents().get(0) instanceof MessageContent.LinkedContent) {
                            delegate = (MessageContent.LinkedContent) multi.contents().get(0);
                        }
                        if (delegate != null) {
                            contentText = delegate.title();
                            if (TextUtils.isEmpty(contentText)) {
                                contentText = "";
                            }
                        }
                    }
                }
            }
            // Single chats never prefix the sender, because the second element already carries the
            // name. Groups prepend "sender:" unless isNoSender is set. The empty check looks only
            // at contentText, so a prefix with empty text is dropped. For example, a group with
            // count 3, sender "Ann" and text "hi" gives the count line formatted with "3" and
            // "Ann:hi", followed by the title.
            if (isSingleChat) {
                if (TextUtils.isEmpty(contentText)) {
                    callback.onSuccess(new String[]{context.getString(R.string.notification_content_not_detail, count), senderName});
                } else if (count > 1) {
                    callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(count), contentPrefix + contentText), senderName});
                } else {
                    callback.onSuccess(new String[]{contentPrefix + contentText, senderName});
                }
            } else {
                if (TextUtils.isEmpty(contentText)) {
                    if (count > 1) {
                        callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(count), context.getString(R.string.msg_notification_group_default, senderName)), conversation.title()});
                    } else {
                        callback.onSuccess(new String[]{context.getString(R.string.msg_notification_group_default, senderName), conversation.title()});
                    }
                } else if (count > 1) {
                    callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(count), contentPrefix + (isNoSender ? "" : (senderName + ":")) + contentText), conversation.title()});
                } else {
                    callback.onSuccess(new String[]{contentPrefix + (isNoSender ? "" : (senderName + ":")) + contentText, conversation.title()});
                }
            }
        }
    }
}
