/*
 * Receives the source message fetched from the current chat and decides how to forward it to the
 * target conversation. forwardMessage rejects recalled, shielded or content-less messages and
 * sends content type 1500 as a batch transform forward. Every other message is converted into the
 * form to send, given its send attributes, and then either forwarded with transform or passed to
 * sendTo. The result goes to one of the three nested callbacks, each wrapped together with the
 * activity.
 */
package com.alibaba.android.dingtalkim.activities;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.MessageUtils2;
import taurus.ResourceIds;
import taurus.SendNameAppenderImpl;
import taurus.SpaceDoUtils;
import taurus.ImGrayConfig;
import taurus.UserTracker;

class ChatMsgActivity$95$1$1 implements Callback<Message> {
    final ChatMsgActivity$95$1 outer;

    ChatMsgActivity$95$1$1(ChatMsgActivity$95$1 chatMsgActivity$95$1) {
        this.outer = chatMsgActivity$95$1;
    }

    @Override
    public void onSuccess(Message message) {
        forwardMessage(message);
    }

    @Override
    public void onProgress(Message message, int progress) {
        onMessageProgress(message, progress);
    }

    @Override
    public void onException(String code, String reason) {
        // Only a failure to fetch the source message lands here; it is counted without any toast.
        ForwardStatisticImpl.INSTANCE.onForwardFailed(code, reason);
    }

    public void forwardMessage(Message message) {
        Message sendMessage;
        if (message != null) {
            // A recalled message (recallStatus not 0) is never forwarded; it shows the recall
            // failure toast at the end of the method.
            if (message.recallStatus() == 0) {
                // A shielded message only shows a tip and then reaches the return below, so
                // nothing is sent.
                if (message.shieldStatus() != 0) {
                    ActivityUtils.showToast(this.outer.outer.activity.getString(ResourceIds.AltStringIds.dt_message_shielded_tip));
                } else if (message.messageContent() == null) {
                    return;
                } else {
                    // Type 1500 skips every conversion below and is forwarded as a one-item batch
                    // to the target conversation id.
                    if (message.messageContent().type() == 1500) {
                        List<Message> msgList = new ArrayList<>(1);
                        msgList.add(message);
                        IMEngine.getIMService(MessageService.class).forwardWithTransformBatch(msgList, this.outer.conversation.conversationId(), new SendNameAppenderImpl(), (Callback) UserTracker.wrapCallback(new ChatMsgActivity$95$1$1$1(this), Callback.class, this.outer.outer.activity));
                        return;
                    }
                    if (message.messageContent().type() == 201 || message.messageContent().type() == 101) {
                        MessageContent.MultiMessageContent mmc = (MessageContent.MultiMessageContent) message.messageContent();
                        // In a non-empty multi content, only the first item is used, rebuilt as a
                        // linked message; an empty one is sent unchanged.
                        if (mmc.size() > 0) {
                            MessageContent.LinkedContent content = (MessageContent.LinkedContent) mmc.contents().get(0);
                            sendMessage = IMEngine.getIMService(MessageBuilder.class).buildLinkedMessage(content.url(), content.title(), content.text(), content.picUrl());
                        } else {
                            sendMessage = message;
                        }
                    } else if (ImGrayConfig.isOaForwardPermissionEnabled() || !(message.messageContent().type() == 301 || message.messageContent().type() == ((short) 300))) {
                        if (message.messageContent().type() == 1201) {
                            sendMessage = MessageUtils2.toForwardMessage(message);
                        } else if (message.messageContent().type() == ((short) 1200) && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_markdown_reply_filter_src", false) && (message.messageContent() instanceof MessageContent.RobotMarkdownContent)) {
                            String title = ((MessageContent.RobotMarkdownContent) message.messageContent()).title();
                            // A markdown message with an empty title is forwarded unchanged
                            // instead of becoming an empty text message.
                            if (TextUtils.isEmpty(title)) {
                                sendMessage = message;
                            } else {
                                sendMessage = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(title);
                            }
                        } else {
                            sendMessage = message;
                        }
                    } else {
                        sendMessage = SpaceDoUtils.toForwardMessage(message);
                    }
                    // A conversion may return null, which ends the forward with no feedback.
                    if (sendMessage == null) {
                        return;
                    }
                    boolean isTransform;
                    isTransform = MessageUtils2.needsTransformForward(message);
                    if (this.outer.conversation.tag() == 4) {
                        IMEngine.getIMService(MessageBuilder.class).appendAttributes(sendMessage, 1);
                    }
                    this.outer.outer.appendSendAttributes(message, sendMessage, this.outer.conversation);
                    // The transform path targets the outer cid, while the fallback sends to the
                    // fetched conversation object.
                    if (isTransform && ImGrayConfig.isFineCardForwardEnabled()) {
                        IMEngine.getIMService(MessageService.class).forwardWithTransform(message, this.outer.outer.cid, new SendNameAppenderImpl(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ChatMsgActivity$95$1$1$2(this), Callback.class, this.outer.outer.activity));
                        return;
                    } else {
                        sendMessage.sendTo(this.outer.conversation, new SendNameAppenderImpl(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ChatMsgActivity$95$1$1$3(this), Callback.class, this.outer.outer.activity));
                        return;
                    }
                }
                return;
            }
            ActivityUtils.showToast(this.outer.outer.activity.getString(ResourceIds.AltStringIds.msg_forward_failed_recall));
        }
    }

    public void onMessageProgress(Message message, int progress) {
    }
}
