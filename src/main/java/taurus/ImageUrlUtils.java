package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Auth parameters for media requests (images, videos, emotions) and the keys they are built from.
 *
 * <p>A media request names its business ({@code bizType}: "IM", "DINGDRIVE", "CUSTOM_EMOTION"),
 * the business object it belongs to ({@code bizEntity}; for a chat message the JSON
 * {@code {"cid":<conversation id>,"mid":<message id>}}) and the file's auth code. They travel as the
 * url parameters {@code auth_bizType}, {@code auth_bizEntity} and {@code authCode}; an encrypted
 * message's content key goes along as {@code open_crypto_cwk}.
 */
public final class ImageUrlUtils {

    public static final String KEY_AUTH_CODE = "authCode";
    public static final String KEY_AUTH_BIZ_TYPE = "auth_bizType";
    public static final String KEY_AUTH_BIZ_ENTITY = "auth_bizEntity";
    public static final String KEY_CRYPTO_CWK = "open_crypto_cwk";

    private ImageUrlUtils() {
    }

    /**
     * The auth parameters of one media request: auth_bizType, and auth_bizEntity / authCode when
     * given; the content key of the message extension is added when it has one. Always a new,
     * modifiable map (callers add their own entries).
     */
    public static Map<String, String> buildAuthParams(String bizType, String bizEntity, String authCode,
                                                      Map<String, String> extension) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bizType)) {
            params.put(KEY_AUTH_BIZ_TYPE, bizType);
        }
        if (!TextUtils.isEmpty(bizEntity)) {
            params.put(KEY_AUTH_BIZ_ENTITY, bizEntity);
        }
        if (!TextUtils.isEmpty(authCode)) {
            params.put(KEY_AUTH_CODE, authCode);
        }
        if (extension != null) {
            String cwk = extension.get(KEY_CRYPTO_CWK);
            if (!TextUtils.isEmpty(cwk)) {
                params.put(KEY_CRYPTO_CWK, cwk);
            }
        }
        return params;
    }

    // The callers name the same parameter map after what they use it for (url params, request
    // headers, decode extras, log args); they all get the auth parameters above.

    public static Map<String, String> buildParams(String bizType, String bizEntity, String authCode,
                                                  Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildQueryParams(String bizType, String bizEntity, String authCode,
                                                       Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildModifyParams(String bizType, String bizEntity, String authCode,
                                                        Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildUrlParams(String bizType, String bizEntity, String authCode,
                                                     Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildDownloadParams(String bizType, String bizEntity, String authCode,
                                                          Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildAuthHeaders(String bizType, String bizEntity, String authCode,
                                                       Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildAuthExtra(String bizType, String bizEntity, String authCode,
                                                     Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildImageExtras(String bizType, String bizEntity, String authCode,
                                                       Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildLogArgs(String bizType, String bizEntity, String authCode,
                                                   Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> getImageParams(String bizType, String bizEntity, String authCode,
                                                     Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildKey(String bizType, String bizEntity, String authCode,
                                               Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    public static Map<String, String> buildRequestKey(String bizType, String bizEntity, String authCode,
                                                      Map<String, String> extension) {
        return buildAuthParams(bizType, bizEntity, authCode, extension);
    }

    /**
     * The business entity of a chat message's media: {"cid":conversationId,"mid":messageId}.
     * Null for a null message.
     */
    public static String getAuthBizEntity(Message message) {
        if (message == null) {
            return null;
        }
        JSONObject entity = new JSONObject();
        if (message.conversation() != null) {
            entity.put("cid", message.conversation().conversationId());
        }
        entity.put("mid", message.messageId());
        return entity.toJSONString();
    }

    public static String getAuthEntity(Message message) {
        return getAuthBizEntity(message);
    }

    public static String getBizEntity(Message message) {
        return getAuthBizEntity(message);
    }

    public static String getImageKey(Message message) {
        return getAuthBizEntity(message);
    }

    public static String getMessageKey(Message message) {
        return getAuthBizEntity(message);
    }

    public static String getResourceId(Message message) {
        return getAuthBizEntity(message);
    }

    /** The conversation the message's media belongs to, in the business-entity form above. */
    public static String getConversationId(Message message) {
        return getAuthBizEntity(message);
    }

    /**
     * The business entity built from a conversation id and a message id string; a numeric
     * message id is kept as a number, as {@link #getAuthBizEntity} writes it.
     */
    public static String buildSourceKey(String conversationId, String messageId) {
        JSONObject entity = new JSONObject();
        if (conversationId != null) {
            entity.put("cid", conversationId);
        }
        if (messageId != null) {
            try {
                entity.put("mid", Long.parseLong(messageId));
            } catch (NumberFormatException e) {
                entity.put("mid", messageId);
            }
        }
        return entity.toJSONString();
    }

    /**
     * The url to load for an image message: the auth url when {@code preferAuthUrl} and the
     * content has one, else the plain url.
     */
    public static String resolveUrl(MessageContent.ImageContent content, Message message, boolean preferAuthUrl) {
        if (content == null) {
            return null;
        }
        if (preferAuthUrl && !TextUtils.isEmpty(content.getAuthUrl())) {
            return content.getAuthUrl();
        }
        return content.url();
    }

    /** The clock the message times are compared with (the device clock). */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return getServerTime();
    }

    public static long getCurrentTime() {
        return getServerTime();
    }

    /** A new positive random id for a locally built message. */
    public static long generateId() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }
}
