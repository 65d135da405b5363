/*
 * Static checks and helpers for open encryption of messages, conversations and files. Keys come
 * from the OpenEncryptModule SDK through an id pair. A conversation counts as encrypted when its
 * extensions do not exclude it and a non-empty key comes back. A message is encryptable only when
 * it carries open_crypto equal to 1 and its content type is in a fixed set. File checks read the
 * SpaceDo's encrypt flag, appId and orgId. isEnabled always returns true, so it never blocks key
 * lookups, while sending is gated by a config flag whose default argument is true.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.utils.ConcurrentHashMapEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenEncryptUtils {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isSendEncryptEnabled() {
        // Reads OPEN_CRYPTO_SEND_ENABLE, passing true as the default argument.
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.OPEN_CRYPTO_SEND_ENABLE, true);
    }

    public static boolean isDecryptBufferEnabled() {
        return OpenEncryptModule.getInstance().isDecryptBufferEnable();
    }

    public static boolean isEncryptableMessage(Message message) {
        // Rejecting a null message or content first guards the type() call below.
        if (message == null || message.messageContent() == null) {
            return false;
        } else if (!isMessageOpenCrypto(message)) {
            return false;
        } else {
            // Accepted types are 2, 3, 4, 103, 202, 500, 501 and 502, plus 6000 only when the
            // content is a CustomMessageContent. Listing 103 and 202 twice changes nothing.
            // Example: type 5 gives false, and type 6000 with another content class gives false.
            int type = message.messageContent().type();
            return type == 2 || type == 3 || type == 4
                    || type == 501
                    || type == 103 || type == 202
                    || (message.messageContent() instanceof MessageContent.CustomMessageContent && message.messageContent().type() == 6000)

                    || type == 500
                    || type == 502
                    || type == 103
                    || type == 202
            ;
        }
    }

    private static String getConversationEncryptKey(Conversation conversation) {
        if (!isEnabled()) {
            return null;
        } else if (conversation == null) {
            return null;
        } else {
            // The pair for the SDK lookup is the ChatUtils.getConversationId value and
            // conversationId().
            long currentUid = ChatUtils.getConversationId(conversation);
            String opConversationId = conversation.conversationId();
            String key = OpenEncryptModule.getInstance().getEncryptSdk().getKey(new EncryptParams(currentUid, opConversationId));
            return key;
        }
    }

    private static boolean isConversationExcluded(Conversation conversation) {
        if (conversation == null) {
            return false;
        } else {
            // Excluded when the extension map exists and either customize is non-empty or
            // crypto_excluded is exactly "1". A null extension map means not excluded.
            boolean excluded = conversation.extension() != null && (!TextUtils.isEmpty(conversation.extension("customize")) || "1".equals(conversation.extension("crypto_excluded")));
            if (excluded) {
                return true;
            }
            return false;
        }
    }

    private static String getEncryptKey(long appId, String opId) {
        if (!isEnabled()) {
            return null;
        } else {
            return OpenEncryptModule.getInstance().getEncryptSdk().getKey(new EncryptParams(appId, opId));
        }
    }

    // 判断是否是Open应用消息
    public static boolean isOpenAppMessage(Message message) {
        // message must be non-null, since it is dereferenced directly. A missing or unparsable
        // open_crypto_apptype becomes 0, which passes, so a message without that extension counts
        // as an open app message. Only 0 to 3 and 101 pass, so 4 or -1 fail.
        int openAppType = NumberUtils.parseIntOrDefault(message.extension("open_crypto_apptype"), 0);
        return (openAppType >= 0 && openAppType <= 3) || openAppType == 101;
    }

    // 判断某个会话是否启用了加密
    public static boolean isConversationEncrypted(Conversation conversation) {
        // Exclusion is tested before the key lookup, so an excluded conversation never queries the
        // SDK.
        if (isConversationExcluded(conversation)) {
            // 排除的会话
            return false;
        } else {
            // A null conversation, or a null or empty key, gives false.
            return !TextUtils.isEmpty(getConversationEncryptKey(conversation));
        }
    }

    public static boolean hasEncryptKey(long appId, String opId) {
        return !TextUtils.isEmpty(getEncryptKey(appId, opId));
    }

    public static boolean isMessageOpenCrypto(Message message) {
        // The value must equal the string 1, and a null message or extension map gives false.
        return message != null && message.extension() != null ? TextUtils.equals((CharSequence)message.extension().get("open_crypto"), "1") : false;
    }

    /**
     * 判断文件是否是开放加密的文件
     * 1. 该文件是加密文件
     * 2. AppId非空且非0
     * 3. OrgId非空
     * 4. AppId非1289
     */
    public static boolean isOpenEncryptFile(SpaceDo taskData) {
        // Only the two appId failures are logged. Null data, unencrypted data, an empty orgId and
        // appId 1289 all return false silently.
        if (taskData == null || !taskData.isEncrypt()) {
            return false;
        } else {
            String appId = taskData.appId;
            if (TextUtils.isEmpty(appId)) {
                OpenCryptoLog.log("OpenEncryptUtils", "invoke isOpenEncryptFile false, appId is Empty");
                return false;
            } else if (TextUtils.equals(appId, "0")) {
                OpenCryptoLog.log("OpenEncryptUtils", "invoke isOpenEncryptFile false, invalid appId = 0");
                return false;
            } else {
                String orgId = taskData.orgId;
                if (TextUtils.isEmpty(orgId)) {
                    return false;
                } else {
                    // appId 1289 不视为开放加密文件
                    if(TextUtils.equals(taskData.appId, "1289")) {
                        return false;
                    }
                    return true;
                }
            }
        }
    }

    public static boolean isTextMessageDecryptable(Message message) {
        // Non-text messages, null included, give false. Text without the open_crypto flag counts
        // as plain and gives true, and flagged text defers to the module.
        if (message != null && message.messageContent() instanceof MessageContent.TextContent) {
            if (!isMessageOpenCrypto(message)) {
                return true;
            } else {
                return OpenEncryptModule.getInstance().isTextMsgDecryptImpl(message);
            }
        } else {
            return false;
        }
    }

    public static String getOpenCryptoResource(Message message) {
        // A null message gives null.
        return message != null ? message.extension("open_crypto_resource") : null;
    }

    public static Thread createWorkerThread() {
        // Worker factory also used by EncryptFileUtils.scheduleTempFileCleanup to run its deletes.
        return ActivityUtils.createThread("OpenEncryptModule", 4);
    }

    public static ConcurrentHashMap<String, String> toConcurrentHashMap(Map<String, String> map) {
        if (map == null) {
            return null;
        } else if (map instanceof ConcurrentHashMapEx) {
            return (ConcurrentHashMapEx)map;
        } else {
            ConcurrentHashMapEx<String, String> map2 = new ConcurrentHashMapEx<>();
            try {
                // If copying fails, the error is logged and the partly filled map is returned
                // instead of null.
                map2.putAll(map);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logError("OpenEncryptUtils", "convert2ConcurrentHashMap error:" + e.toString());
            }
            return map2;
        }
    }
}
