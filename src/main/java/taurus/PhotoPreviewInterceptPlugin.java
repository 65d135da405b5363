/*
 * Rewrites a chat photo's PhotoObject urls on click, before it is previewed. The small url becomes
 * the local image path. The big url stays the original url unless picType is 1 and the image is
 * not a gif, in which case it also uses the local path. Remote small and big urls then get
 * "artifact" = "REQUEST" in their own param maps.
 */
package taurus;

import com.alibaba.android.ark.AIMMsgImageFileType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;

@RegisterPlugin("chat_pic_preview_intercept_plugin")
public class PhotoPreviewInterceptPlugin implements PhotoClickListener {

    /**
     * Read once when the class loads, so a later change to "support_pic_preview_opt" takes effect
     * only in a new process.
     */
    private static final boolean picPreviewOptEnabled = AppConfig2.getBoolean("support_pic_preview_opt", true);

    @Override
    public void onPhotoClicked(Message chatMessage, PhotoObject photoObject) {
        if (!picPreviewOptEnabled) { // 开关
            return;
        }
        if (chatMessage.messageContent() instanceof MessageContent.ImageContent) {
            // bigFlag is true only for picType 1.
            boolean bigFlag = ((MessageContent.ImageContent) chatMessage.messageContent()).picType() == 1;
            photoObject.smallUrl = ImageTool.getImageLocalPath(chatMessage);
            // For example, picType 1 with file "a.png" previews the local path, while picType 1
            // with "a.gif" or any other picType keeps the original url.
            if (!bigFlag || isGif((MessageContent.ImageContent) chatMessage.messageContent())) {
                photoObject.bigUrl = photoObject.url;
            } else {
                photoObject.bigUrl = photoObject.smallUrl;
            }
            applySmallUrlParams(photoObject);
            applyBigUrlParams(photoObject);
        }
    }

    private boolean isGif(MessageContent.ImageContent imageContent) {
        // Detects a gif either by the GIF file-type value or by a ".gif" suffix; the suffix check
        // is case-sensitive.
        return imageContent.picType() == AIMMsgImageFileType.IMAGE_FILE_TYPE_GIF.getValue() || imageContent.filename().endsWith(".gif");
    }

    private void applySmallUrlParams(PhotoObject object) {
        if (FileNameUtils.isRemoteUrl(object.smallUrl)) {
            // Copies urlParams only when no small-url map exists yet, so existing entries survive;
            // "artifact" is then put, replacing any earlier value.
            if (object.smallUrlParams == null) {
                object.smallUrlParams = new HashMap<>(object.urlParams);
            }
            object.smallUrlParams.put("artifact", "REQUEST");
        }
    }

    private void applyBigUrlParams(PhotoObject object) {
        if (FileNameUtils.isRemoteUrl(object.bigUrl)) {
            // Same rule as for the small url: create the map from urlParams only if it is absent,
            // then set "artifact".
            if (object.bigUrlParams == null) {
                object.bigUrlParams = new HashMap<>(object.urlParams);
            }
            object.bigUrlParams.put("artifact", "REQUEST");
        }
    }
}
