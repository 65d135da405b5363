package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * What a chat bubble needs to show a video of a message: its cover, size and length, and the
 * content the player opens.
 */
public class VideoInfoBuilder {

    public static class VideoInfo {
        /** The address of the cover picture. */
        public String thumbnailUrl;
        /** Auth parameters sent with the cover download. */
        public Map<String, String> extraParams;
        /** File size in bytes. */
        public long size;
        /** Length as the content gives it. */
        public long duration;
        /** The content the player opens. */
        public MessageContent.CommonVideoContent playSource;
    }

    public static VideoInfo build(MessageContent.CommonVideoContent content, Message message, ImageStyle style) {
        if (content == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        String cover = !TextUtils.isEmpty(content.getPicAuthUrl()) ? content.getPicAuthUrl() : content.picUrl();
        info.thumbnailUrl = TextUtils.isEmpty(cover) ? null : MediaUrlResolver2.resolve(cover);
        String cid = message != null && message.conversation() != null ? message.conversation().conversationId() : null;
        info.extraParams = ImageUrlUtils.buildAuthParams("im", cid, content.getPicAuthCode(), content.getExtension());
        info.size = content.size();
        info.duration = content.duration();
        info.playSource = content;
        return info;
    }
}
