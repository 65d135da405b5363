/*
 * Encrypts an outgoing image for an encrypted conversation. A fresh key from newMessage encrypts
 * the upload file and, if there is one, the thumbnail. That key is then encrypted for the
 * conversation id and stored as the message's content key. The content is rewritten to the
 * encrypted url with mime type "file/unknown" and an empty media id, and width and height are read
 * from the plain upload file. The message passes on untouched when the feature is off or the
 * conversation is not encrypted.
 */
package taurus;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelper;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl;

public class ImageEncryptNode implements Stage2<Message, Message> {

    @Override
    public void run(Message input, Callback2<Message> callback) {
        if(!OpenEncryptModule.getInstance().isFeatureOpen() || !MessageEncryptHelperV2.isEncryptionEnabled(input.conversation())){
            callback.onSuccess(input);
            return;
        }

        MessageContent.ImageContent content = (MessageContent.ImageContent) input.messageContent();
        AIMMessage aimMessage = ((MessageDelegate) input).getMAIMMessage();
        String path = aimMessage.getContent().imageContent.uploadPath;
        String thumbnail = ImageTool.getImageThumbnailUrl(input);
        SecretCryptoApi aclSecretService = TaurusSdk.getService(SecretCryptoApi.class);
        if(aclSecretService == null){
            ImLog.logError("EncryptNode", "aclSecretService is null!");
            // A missing crypto service reports "404"; every other failure below reports "0" with
            // the same message text.
            callback.onError("404", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail));
            return;
        }
        AclSecretResult aclSecretResult = aclSecretService.newMessage();
        if(aclSecretResult == null || aclSecretResult.getCode() != 0 || aclSecretResult.getData() == null){
            TaurusLogger.error("_IM_GD_", "EncryptNode", "encrypt image: generateTempKey failed");
            callback.onError("0", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail));
            return;
        }

        // The same key encrypts both the image and its thumbnail.
        byte[] key = aclSecretResult.getData();
        EncryptParams params = MessageEncryptHelperV2.buildEncryptParams(input);
        MessageEncryptHelper.EncryptResult encryptResult = MessageEncryptHelperV2.encryptFile(params, path, true, key);
        String url = encryptResult != null ? encryptResult.url : null;
        if (encryptResult == null || TextUtils.isEmpty(url)) {
            ImLog.logError("EncryptNode", "encrypt image failed!");
            callback.onError("0", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail));
            return;
        }

        // A thumbnail that fails to encrypt is cleared to an empty url and does not stop the send.
        if (!TextUtils.isEmpty(thumbnail)) {
            MessageEncryptHelper.EncryptResult resultThumbnail = MessageEncryptHelperV2.encryptFile(params, thumbnail, true, key);
            String thumbnailUrl = resultThumbnail != null ? resultThumbnail.url : null;
            if(!TextUtils.isEmpty(thumbnailUrl)){
                ImageTool.setImageThumbnailUrl(input, thumbnailUrl);
            } else {
                ImLog.logError("EncryptNode", "thumbnail encrypt failed!");
                ImageTool.setImageThumbnailUrl(input, "");
            }
        }

        // Called with null where the forward path passes the source conversation id. The target is
        // this conversation's id, as bytes in the platform default charset.
        AclSecretResult aclCipherResult = aclSecretService.encryptWithKeys(4, key, null, input.conversation().conversationId().getBytes());
        if(aclCipherResult == null || aclCipherResult.getCode() != 0 || aclCipherResult.getData() == null){
            TaurusLogger.error("_IM_GD_", "EncryptNode", "encrypt image: cipherHeaderTransform failed");
            callback.onError("0", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail));
            return;
        }
        // Content fields are rewritten only after every required crypto step has succeeded;
        // localPath also takes the encrypted url.
        content.setUrl(url);
        ((ImageContentImpl)content).getMContent().mimeType = "file/unknown";
        ((ImageContentImpl)content).getMContent().mediaId = "";
        ((ImageContentImpl)content).getMContent().localPath = url;
        // Bounds come from the plain upload path rather than the encrypted url. Any exception is
        // only logged and the send continues.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            content.setHeight(options.outHeight);
            content.setWidth(options.outWidth);
            input.extension().put("image_width", String.valueOf(options.outWidth));
            input.extension().put("image_height", String.valueOf(options.outHeight));
        } catch (Exception e) {
            ImLog.logError("EncryptNode", "set encrypt image size failed: " + e.getMessage());
        }

        // The key encrypted for the conversation, not the fresh key, is stored before
        // markEncrypted records the params built earlier.
        MessageEncryptUtil.INSTANCE.setCwk(aclCipherResult.getData(), input);
        MessageEncryptHelperV2.markEncrypted(input, params);
        callback.onSuccess(input);
    }
}
