package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.mdrender.util.MdParams;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Opens a tapped markdown link in the app's web page.
     */
    public static void launch(MdParams params) {
        if (params == null || params.activity == null || params.url == null) {
            return;
        }
        WebNavUtils.openWebPage(params.activity, params.url);
    }

    /**
     * Opens the tapped picture of a markdown message in the picture preview.
     */
    public static void launch(Activity activity, View view, Message message, List<String> images, String srcURL,
                              Map<String, AuthMediaParam> paramsMap) {
        DingMessageUtils.previewImage(activity, srcURL, message, "im");
    }
}
