/*
 * Gates outgoing media messages on file size before they are sent. Subclasses call checkSizeLimit,
 * which rereads both limits, takes a local path from the content according to its type code, and
 * rejects the send through the callback when the file is larger than sizeLimit. As a side effect
 * it records in overLimit whether the file is larger than sizeThreshold, so subclasses can read
 * that flag after the call.
 */
package taurus;

import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.io.File;

/**
 * pre send plugin base
 * 增加文件大小校验，根据配置分别上传时拦截超限文件。
 */
public abstract class BasePreSendPlugin implements MessagePreSendPlugin {

  protected long sizeThreshold = MessageEncryptUtil.getMaxUnencryptedFileSize();
  protected long sizeLimit = UploadLimits.getImMaxUploadSize();
  protected boolean overLimit = false;

  /**
   * Resets overLimit and rereads both limits on every call, so a flag or limit from an earlier
   * message never carries over. It returns false only after the error has already been sent to the
   * callback.
   */
  protected boolean checkSizeLimit(MessageContent content, XpnCallback callback) {
    overLimit = false;
    sizeThreshold = MessageEncryptUtil.getMaxUnencryptedFileSize();
    sizeLimit = UploadLimits.getImMaxUploadSize();

    return checkFileSizeLimit(content, callback);
  }

  private boolean checkFileSizeLimit(MessageContent content, XpnCallback callback) {

    // The check passes when the path stays empty, when the content class does not match its type
    // code, or when the file does not exist.
    String localFilePath = "";
    if(content.type() == 2) {
      if(content instanceof MessageContent.ImageContent) {
        localFilePath = ((MessageContent.ImageContent) content).url();
      }
    } else if(content.type() == 103
        || content.type() == 202) {
      if(content instanceof MessageContent.CommonVideoContent) {
        localFilePath = ((MessageContent.CommonVideoContent) content).url();
      }
    } else if(content.type() == 6003 ||
      content.type() == 6008) {
      if(content instanceof MessageContent.CustomMessageContent) {
        localFilePath = ((MessageContent.CustomMessageContent) content).extension().get("dentryId");
      }
    } else if(content.type() == 6002) {
      if(content instanceof CustomContentImpl) {
        localFilePath = ((CustomContentImpl) content).extension().get("f_mediaId");
      }
    }


    if(StringUtils4.isNotEmpty(localFilePath)) {
      File file = new File(localFilePath);
      if(file.exists()) {
        setOverLimit(file.length());
      }

      // The comparison is strictly greater: with sizeLimit 100, a 100-byte file passes and a
      // 101-byte file is rejected with callback code 0.
      if (file.exists() && file.length() > sizeLimit) {
        callback.onError(0, String.format(TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_file_limit_tip),
            DingMessageUtils.formatFileSize(sizeLimit)));
        ImLog.logError("BasePreSendPlugin", String.format(TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_file_limit_tip),
            DingMessageUtils.formatFileSize(sizeLimit)));
        return false;
      }
    }

    return true;
  }

  private void setOverLimit(long realFileSize) {
    overLimit = realFileSize > sizeThreshold;
  }

}
