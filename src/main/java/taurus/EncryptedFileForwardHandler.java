/*
 * Forwards an encrypted space file by resolving the message's space record into a request and
 * passing it to the space module's download. A null callback makes the call a no-op. A missing
 * message, content, conversation or space record reports error 1001. The only path from the
 * download back to the callback is the error listener, which logs the failure and passes its code
 * and reason through unchanged.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class EncryptedFileForwardHandler extends ForwardHandler {

    protected EncryptedFileForwardHandler(Message message, Conversation conversation) {
        super(message, conversation);
    }

    @Override
    protected void forwardMessage(Message message, Conversation conversation, final Callback<Message> callback) {

        if (callback == null) {
            return;
        }

        if (message == null || message.messageContent() == null || conversation == null) {
            callback.onException(String.valueOf(1001), "OpenEncryptSpaceFileForward input null");
            return;
        }

        SpaceDo spaceDo = MessageUtils2.getSpaceDo(message);

        if (spaceDo == null) {
            callback.onException(String.valueOf(1001), "OpenEncryptSpaceFileForward spaceDo null");
            return;
        }

        // SourceOperateResolver combines the space record with the message to form what the
        // download receives.
        SpaceInterface.getInterfaceImpl().downloadFile(SourceOperateResolver.resolve(spaceDo, message), new ErrorListener() {
            @Override
            public void onError(String code, String reason) {
                Logger3.log(null, new String[]{"OpenEncryptSpaceFileForward decrypt exception ", code, ", reason ", reason});
                callback.onException(code, reason);
            }
        });

    }
}
