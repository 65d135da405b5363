package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * What a chat bubble needs to show a picture of a message: the address to load, the address to
 * preview, and the auth parameters the download must carry.
 */
public class ImageInfoBuilder {

    public static class ImageInfo {
        /** The address the bubble loads. */
        public String url;
        /** The address the picture preview opens. */
        public String photoUrl;
        /** The media id the picture was built from. */
        public String mediaId;
        public int imageType;
        /** The message the picture belongs to, named in the image load report. */
        public Message reportTag;
        /** Auth parameters sent with the download. */
        public Map<String, String> extraParams;
    }

    /**
     * key is the media id of the picture; mediaIds maps it to its auth code. The url is resolved
     * from the media id once, here (FIXED_URL), and the preview uses the same address.
     */
    public static ImageInfo build(String key, Message message, Map<String, AuthMediaParam> mediaIds, ImageStyle style) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ImageInfo info = new ImageInfo();
        info.mediaId = key;
        info.url = MediaUrlResolver2.resolve(key);
        info.photoUrl = info.url;
        info.reportTag = message;
        AuthMediaParam param = mediaIds == null ? null : mediaIds.get(key);
        Map<String, String> extension = null;
        if (message != null && message.messageContent() instanceof MessageContent.MediaContent) {
            extension = ((MessageContent.MediaContent) message.messageContent()).getExtension();
        }
        String cid = message != null && message.conversation() != null ? message.conversation().conversationId() : null;
        info.extraParams = ImageUrlUtils.buildAuthParams("im", cid, param == null ? null : param.authCode, extension);
        return info;
    }

    /** The picture's own size as its image message gives it; null for any other message. */
    public static ImageLoader2.ImageInfo getImageSize(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return null;
        }
        MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
        return new ImageLoader2.ImageInfo(content.getWidth(), content.getHeight());
    }

    /** The video's own size as its video message gives it; null for any other message. */
    public static ImageLoader2.ImageInfo getVideoSize(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.CommonVideoContent)) {
            return null;
        }
        MessageContent.CommonVideoContent content = (MessageContent.CommonVideoContent) message.messageContent();
        return new ImageLoader2.ImageInfo(content.getWidth(), content.getHeight());
    }

    /**
     * Where the pictures of the list's shown rows are on screen, one Rect per row picture (the view
     * with imageViewId), top to bottom; the photo browser swipes back to them when dismissed.
     */
    public static java.util.ArrayList<android.graphics.Rect> collectSwipeObjects(android.view.ViewGroup listView, int imageViewId) {
        java.util.ArrayList<android.graphics.Rect> rects = new java.util.ArrayList<>();
        if (listView == null) {
            return rects;
        }
        int[] location = new int[2];
        for (int i = 0; i < listView.getChildCount(); i++) {
            android.view.View row = listView.getChildAt(i);
            android.view.View image = row == null ? null : row.findViewById(imageViewId);
            if (image == null || image.getVisibility() != android.view.View.VISIBLE) {
                continue;
            }
            image.getLocationOnScreen(location);
            rects.add(new android.graphics.Rect(location[0], location[1],
                    location[0] + image.getWidth(), location[1] + image.getHeight()));
        }
        return rects;
    }
}
