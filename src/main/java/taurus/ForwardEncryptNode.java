/*
 * Re-keys a message forwarded into an encrypted conversation so its content key fits the target
 * conversation. run passes the message on unchanged when the encryption feature is off or the
 * target conversation is not encrypted, when a non-forwardable image still has a local or http
 * url, when there is no content key or no resource extension, or when the resource id equals the
 * target conversation id. Otherwise SecretCryptoApi re-encrypts the key, the result is written
 * back and the message is marked encrypted. The forwarded flag lets isTerminal report that this
 * stage finished the message.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class ForwardEncryptNode implements Stage2<Message, Message> {

    /**
     * Set to true on the paths where run finishes the forward; isTerminal returns it.
     */
    private boolean forwarded = false;

    @Override
    public void run(Message input, Callback2<Message> callback) {
        if(!OpenEncryptModule.getInstance().isFeatureOpen() || !MessageEncryptHelperV2.isEncryptionEnabled(input.conversation())){
            callback.onSuccess(input);
            return;
        }

        // A non-forwardable image whose url is still local or http is passed on and marked
        // terminal without re-keying.
        if(!ForwardChecker.getInstance().isForwardable(input) &&
                input.messageContent() instanceof MessageContent.ImageContent){
            MessageContent.ImageContent imageContent = (MessageContent.ImageContent) input.messageContent();
            if(MediaUrlResolver2.isLocalPath(imageContent.url()) || UrlUtils2.isHttpUrl(imageContent.url())) {
                forwarded = true;
                callback.onSuccess(input);
                return;
            }
        }

        EncryptParams params = MessageEncryptHelperV2.buildEncryptParams(input);
        byte[] cwk = MessageEncryptUtil.getCwkFromMessage(input);
        Conversation currentConversation = input.conversation();
        String resourceId = input.extension("resource");
        // A message with no key or no resource id is passed on without setting forwarded.
        if (cwk == null || TextUtils.isEmpty(resourceId)) {
            callback.onSuccess(input);
            return;
        }
        if(TextUtils.equals(resourceId, currentConversation.conversationId())){
            // 来源会话与当前会话相同，无需转换
            forwarded = true;
            callback.onSuccess(input);
            return;
        }

        SecretCryptoApi aclSecretService = TaurusSdk.getService(SecretCryptoApi.class);
        if(aclSecretService == null){
            ImLog.logError("ForwardNode", "aclSecretService is null!");
            callback.onError("0", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail));
            return;
        }
        // cwk is re-encrypted from the source id to the target id, both turned into bytes in the
        // platform default charset.
        AclSecretResult aclSecretResult  = aclSecretService.encryptWithKeys(4, cwk, resourceId.getBytes(), currentConversation.conversationId().getBytes());
        if(aclSecretResult == null || aclSecretResult.getCode() != 0 || aclSecretResult.getData() == null){
            ImLog.logError("ForwardNode", "cipherHeaderTransform failed!");
            callback.onError("0", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail));
            return;
        }

        // The new key is stored before markEncrypted records the encryption params built at the
        // start of run.
        MessageEncryptUtil.INSTANCE.setCwk(aclSecretResult.getData(), input);
        MessageEncryptHelperV2.markEncrypted(input, params);
        forwarded = true;
        callback.onSuccess(input);
    }

    @Override
    public boolean isTerminal() {
        return forwarded;
    }
}
