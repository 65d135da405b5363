package taurus;

import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * The parameters a chat message's media is fetched with: its IM auth parameters (biz type "IM",
 * the message's biz entity, the auth code and the content key of the extension). Each call gives
 * a new, modifiable map.
 */
public class MessageParamsBuilder {
    public static final String BIZ_TYPE_IM = "IM";

    public static Map<String, String> build(Message message, String authCode, Map<String, String> extension) {
        return ImageUrlUtils.buildAuthParams(BIZ_TYPE_IM, ImageUrlUtils.getBizEntity(message), authCode, extension);
    }

    public static Map<String, String> buildParams(Message message, String authCode, Map<String, String> extension) {
        return build(message, authCode, extension);
    }

    public static Map<String, String> buildDownloadParams(Message message, String authCode, Map<String, String> extension) {
        return build(message, authCode, extension);
    }

    public static Map<String, String> buildAuthParams(Message message, String authCode, Map<String, String> extension) {
        return build(message, authCode, extension);
    }
}
