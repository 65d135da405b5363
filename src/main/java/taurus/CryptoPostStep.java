package taurus;

import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;

/**
 * Last step before a message is sent: a message not yet marked as open-crypto encrypted is
 * encrypted here for its conversation. A message that may not go out fails the pipeline.
 */
public class CryptoPostStep implements Stage2<Message, Message> {

    @Override
    public void run(Message input, Callback2<Message> callback) {
        // An earlier node (such as ImageEncryptNode) may already have encrypted and marked it.
        if (MessageEncryptHelperV2.isCryptoMarked(input) || MessageEncryptHelperV2.encryptMessage(input)) {
            callback.onSuccess(input);
            return;
        }
        ImLog.logError("CryptoPostStep", "encrypt message failed!");
        callback.onError("0", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail));
    }
}
