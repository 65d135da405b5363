package taurus;

import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;

/**
 * Builds what the picture preview opens from a picture shown in a bubble.
 */
public class MdLauncher {

    /**
     * The photo at photoUrl, named by the message it is shown in; the auth parameters of the
     * bubble's picture go with every request for it.
     */
    public static PhotoObject createPhotoObject(Message message, String photoUrl, ImageInfoBuilder.ImageInfo imageInfo) {
        PhotoObject photo = new PhotoObject();
        if (message != null) {
            photo.id = message.messageId();
        }
        photo.url = photoUrl;
        photo.originUrl = photoUrl;
        if (imageInfo != null && imageInfo.extraParams != null) {
            photo.urlParams = new HashMap<String, String>(imageInfo.extraParams);
            photo.originUrlParams = new HashMap<String, String>(imageInfo.extraParams);
        }
        return photo;
    }
}
