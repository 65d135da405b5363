package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * Turns an image message into the request that downloads its picture: the URL that keys it and
 * the auth parameters and headers that go with it.
 */
public final class RequestEncoder {

    private RequestEncoder() {
    }

    public static final class EncodedRequest {
        public String uniqueKey;
        public Map<String, String> params;
        public Map<String, String> headers;
    }

    /** Null for a message without an image URL. */
    public static EncodedRequest encode(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return null;
        }
        MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
        if (TextUtils.isEmpty(content.url())) {
            return null;
        }
        String messageKey = ImageUrlUtils.getMessageKey(message);
        EncodedRequest request = new EncodedRequest();
        request.uniqueKey = MediaUrlResolver2.mediaIdToUrl(content.url());
        request.params = ImageUrlUtils.buildAuthParams("IM", messageKey, content.getAuthCode(), message.extension());
        request.headers = ImageUrlUtils.buildAuthHeaders("IM", messageKey, content.getAuthCode(), message.extension());
        return request;
    }
}
