/*
 * For each target, asks ForwardHandlerFactory for a handler built for mMessage and that
 * conversation. When one exists, the message is marked as a forward source and forwarded through
 * it, and the callback reports success or failure to checkIsComplete. When mMessage is null or no
 * handler is created, the inherited MessageForwardHandler path sends it instead.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.DingMessageUtils;
import taurus.ForwardHandler;
import taurus.ForwardHandlerFactory;
import taurus.StringUtils3;
import taurus.TraceUtil;

/**
 * Forwards a message encrypted with the open encryption: its content is re-encrypted for each
 * target conversation by the content type's ForwardHandler and sent there. A message that no
 * handler takes goes the plain MessageForwardHandler way.
 */
public class OpenEncryptMsgForwardHandler extends MessageForwardHandler {

    private static final long serialVersionUID = 1L;

    public OpenEncryptMsgForwardHandler(String messageId, String corpId, long menuSeed, Message message,
                                        int messageCount, String cid, int forwardType) {
        super(messageId, corpId, menuSeed, message, messageCount, cid, forwardType);
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation conversation) {
        // A null message skips the factory and goes straight to the fallback.
        ForwardHandler handler = mMessage == null ? null : ForwardHandlerFactory.create(mMessage, conversation);
        if (handler == null) {
            super.send2ConversationImpl(activity, conversation);
            return;
        }
        DingMessageUtils.putForwardSource(mMessage);
        handler.forward(new Callback<Message>() {
            @Override
            public void onSuccess(Message message) {
                checkIsComplete(activity, conversation, true);
            }

            @Override
            public void onException(String code, String reason) {
                // A failure is only traced, not passed to onFail; the conversation still counts as
                // finished, with success false.
                TraceUtil.recordSimpleTrace("im", StringUtils3.join(code, ", ", reason));
                checkIsComplete(activity, conversation, false);
            }

            @Override
            public void onProgress(Message message, int progress) {
            }
        });
    }
}
