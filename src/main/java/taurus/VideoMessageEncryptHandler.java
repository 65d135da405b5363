/*
 * Encrypts a video message before upload. It gets a fresh message key from the secret crypto
 * service, encrypts the video file and its cover with that key, and wraps the key for the
 * conversation. It then records the encrypted files as upload paths, stores the cover's
 * dimensions, and finally sets the wrapped key on the message. Non-video content returns false.
 */
package taurus;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelper;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.VideoContentImpl;

public class VideoMessageEncryptHandler implements MessageEncryptHandler {
  @Override
  public boolean encrypt(Message message, CryptoProvider cryptoProvider, EncryptParams params) {
    MessageContent content = message.messageContent();
    boolean ret = true;

    if (content instanceof MessageContent.CommonVideoContent) {
      MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) content;
      String mediaKey = null;
      String coverKey = null;
      // Without the service or a valid new key, nothing is encrypted and the method returns false.
      SecretCryptoApi aclSecretService = TaurusSdk.getService(SecretCryptoApi.class);
      if(aclSecretService == null) {
        TaurusLogger.error("_IM_GD_", "VideoMessageEncryptHandler", "encrypt video: aclSecretService is null");
        return false;
      }
      AclSecretResult aclSecretResult = aclSecretService.newMessage();
      if (aclSecretResult == null || aclSecretResult.getCode() != 0 || aclSecretResult.getData() == null) {
        TaurusLogger.error("_IM_GD_", "VideoMessageEncryptHandler", "encrypt video: generateTempKey failed");
        return false;
      }
      byte[] newMessageKey = aclSecretResult.getData();
      MessageEncryptHelper.EncryptResult mediaFile = MessageEncryptHelperV2.encryptFile(params, videoContent.url(), true, newMessageKey);
      if (mediaFile != null) {
        mediaKey = mediaFile.localPath;
      }

      String pic = videoContent.picUrl();
      MessageEncryptHelper.EncryptResult coverFile = MessageEncryptHelperV2.encryptFile(params, pic, true, newMessageKey);
      if (coverFile != null) {
        coverKey = coverFile.localPath;
      }
      // Wraps the new key with the conversation id bytes; the result's data becomes the message's
      // cwk at the end.
      AclSecretResult resultV2 = aclSecretService.encryptWithKeys(4, newMessageKey, null, message.conversation().conversationId().getBytes());
      if (resultV2 == null || resultV2.getCode() != 0 || resultV2.getData() == null) {
        TaurusLogger.error("_IM_GD_", "VideoMessageEncryptHandler", "encrypt video: cipherHeaderTransform failed");
        return false;
      }
      // Both encrypted paths must exist. This check comes after wrapping, so a failed file
      // encryption still returns false before any content is changed.
      if(TextUtils.isEmpty(mediaKey) || TextUtils.isEmpty(coverKey)) {
        return false;
      }
      // For a remote cover, the encrypted local file is decoded when there is one, and otherwise
      // the URL itself; a local cover path is decoded directly.
      String originPic = UrlUtils2.isHttpUrl(pic) ? (coverFile != null ? coverFile.localPath : pic) : pic;
      VideoContentImpl impl = (VideoContentImpl)videoContent;
      impl.getMContent().uploadPath = mediaKey;
      impl.getMContent().coverUploadPath = coverKey;
      videoContent.setPicMimeType("file/unknown");
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are read; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originPic, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The cover size is used for both the video and the cover dimensions, in the extension and
        // in the content.
        message.extension().put("video_width", String.valueOf(width));
        message.extension().put("video_height", String.valueOf(height));
        ((VideoContentImpl)videoContent).getMContent().height = options.outHeight;
        ((VideoContentImpl)videoContent).getMContent().width = options.outWidth;
        ((VideoContentImpl)videoContent).getMContent().coverHeight = options.outHeight;
        ((VideoContentImpl)videoContent).getMContent().coverWidth = options.outWidth;
      } catch (Exception e) {
        TaurusLogger.errorWithThrowable("_IM_GD_", "VideoMessageEncryptHandler", "set video size failed:", e);
      }
      // This runs only after every earlier check has passed, so the key is set only on a message
      // whose files were encrypted.
      MessageEncryptUtil.INSTANCE.setCwk(resultV2.getData(), message);
    } else {
      ret = false;
    }
    return ret;
  }
}
