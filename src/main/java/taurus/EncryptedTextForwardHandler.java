/*
 * Forwards an encrypted text message by sending its plaintext as a new text message to the
 * handler's conversation. forwardMessage sends at once if the message is already decrypted, asks
 * OpenEncryptModule to decrypt it first if decryption is possible, and otherwise fails with 1001.
 * forwardText then reads the text content, formats it with the message's mentioned open ids, and
 * sends it through MessageSender, which reports success or failure to the caller's callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class EncryptedTextForwardHandler extends ForwardHandler {

    public EncryptedTextForwardHandler(Message message, Conversation conversation) {
        super(message, conversation);
    }

    @Override
    protected void forwardMessage(final Message message, final Conversation conversation, final Callback<Message> callback) {

        if (callback == null) {
            return;
        }

        if (message == null || conversation == null) {
            callback.onException(String.valueOf(1001), "OpenEncryptTextForward decryptAndForward params invalid");
            return;
        }

        // The already-decrypted check comes first, so such a message skips the decryption call.
        if (ForwardChecker.getInstance().isDecrypted(message)) {
            forwardText(message, callback);
        } else if (ForwardChecker.getInstance().canDecrypt(message)) {
            // Once decryption succeeds, forwardText reads the content again from the same message
            // object.
            OpenEncryptModule.getInstance().tryDecryptTextMessage(message, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    forwardText(message, callback);
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("OpenEncryptTextForward",
                            new String[]{"tryDecryptTextMessage fail code=", code, ",reason=", reason});
                    callback.onException(code, reason);
                }

                @Override
                public void onProgress(Void data, int progress) {

                }
            });
        } else {
            callback.onException(String.valueOf(1001), "OpenEncryptTextForward message content invalid");
        }

    }

    private void forwardText(Message message, final Callback<Message> callback) {
        String text = null;
        // Content that is not text leaves text null, and the empty check then turns that into
        // error 1001.
        if (message.messageContent() instanceof MessageContent.TextContent) {
            text = ((MessageContent.TextContent) message.messageContent()).text();
        }

        if (TextUtils.isEmpty(text)) {
            callback.onException(String.valueOf(1001), "OpenEncryptTextForward sendText content is empty");
            return;
        }

        // The string that is sent is the text as formatted by StringUtils3.formatAtText using the
        // message's atOpenIds, not the raw text.
        String atIds = StringUtils3.formatAtText(text, message.atOpenIds());
        // This sends to the handler's own conversation field, not to the parameter of
        // forwardMessage; the two are the same when the call comes through forward.
        MessageSender sender = new MessageSender(conversation);
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendProgress(Message message, int progress) {

            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                callback.onException(code, reason);
                TraceUtil.recordTrace("im", "OpenEncryptTextForward",
                        StringUtils3.concat(new String[]{"OpenEncryptTextForward", "failed, code=", code, ", reason=", reason}));
            }
        });
        sender.sendText(atIds, (Map) null);
    }
}
