/*
 * Encrypts the local file of an image message and points the content at the encrypted file. It
 * clears the media id and thumbnail and marks the mime type as unknown. Width and height are read
 * from the original plaintext file and stored in the message extension. Returns true only when a
 * non-empty encrypted name comes back, in which case the cwk is stored on the message.
 */
package taurus;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelper;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl;

public class ImageMessageEncryptHandler implements MessageEncryptHandler {
    @Override
    public boolean encrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        MessageContent imageContent = msg.messageContent();
        if (!(imageContent instanceof MessageContent.ImageContent)) {
            return false;
        }

        boolean rlt = false;
        MessageContent.ImageContent content = (MessageContent.ImageContent) imageContent;

        // localPath must remain the plaintext path, because the bounds are read from it below
        // after url has been replaced.
        String localPath = content.url();
        MessageEncryptHelper.EncryptResult encryptResult = MessageEncryptHelperV2.encryptFile(sdkParams, localPath);
        String encryptedName = encryptResult != null ? encryptResult.encryptedUrl : null;
        if (!TextUtils.isEmpty(encryptedName)) {

            // set msg content and extra
            //update url
            content.setUrl(encryptedName);

            // read the image bounds of the local file
            String encryptedWholeName = encryptResult.localPath;
            // The cast assumes an ImageContentImpl; any other ImageContent implementation throws
            // here.
            ImageContentImpl contentImp = (ImageContentImpl) content;

            contentImp.getMContent().mimeType = "file/unknown";
            contentImp.getMContent().mediaId = "";
            contentImp.getMContent().thumbnailUrl = "";
            contentImp.getMContent().thumbnailUrl = "";

            // The inner localPath receives encryptResult.localPath, while url holds encryptedUrl.
            contentImp.getMContent().localPath = encryptedWholeName;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without
                // allocating pixels. If the file cannot be decoded, both stay -1 and "-1" is
                // stored.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localPath, options);
                msg.extension().put("image_width", String.valueOf(options.outWidth));
                msg.extension().put("image_height", String.valueOf(options.outHeight));
            } catch (Exception e) {
            }

            rlt = true;
            //加密的cwk
            MessageEncryptUtil.INSTANCE.setCwk(encryptResult.cwk, msg);

        }

        return rlt;
    }
}
