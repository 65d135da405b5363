package taurus;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMRpcRequestHeader;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in IM account as the IM adapters see it (its id and domain, from AuthService), and
 * the small conversions they share: ids as text, id lists, and engine errors handed to callbacks.
 */
public final class AccountManager {

    private AccountManager() {
    }

    // ---- the signed-in account

    /**
     * The signed-in user's IM id (open id); 0 when nobody is signed in.
     */
    public static long getUserId() {
        return AuthService.getInstance().getOpenId();
    }

    public static long getCurrentUid() {
        return getUserId();
    }

    public static long getUid() {
        return getUserId();
    }

    public static long getCurrentUserId() {
        return getUserId();
    }

    public static long currentUserId() {
        return getUserId();
    }

    public static long getCurrentAccountId() {
        return getUserId();
    }

    public static long getCurrentOpenId() {
        return getUserId();
    }

    public static String getCurrentUidString() {
        return String.valueOf(getUserId());
    }

    public static String getDomain() {
        return AuthService.getInstance().getDomain();
    }

    /**
     * The signed-in user as the engine names users: id as text plus domain.
     */
    public static AIMUserId getCurrentAccount() {
        return new AIMUserId(getCurrentUidString(), getDomain());
    }

    public static boolean isLoggedIn() {
        return AuthService.getInstance().isLogin();
    }

    // ---- ids as text

    /**
     * An engine user id (decimal text) as a number; empty or non-numeric text gives 0.
     */
    public static long parseUid(String uid) {
        return parseLong(uid);
    }

    public static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The conversation id of two users' chat: the smaller id first, as ConversationIdUtils builds
     * it, unless keepOrder asks for id1 first.
     */
    public static String buildCid(long id1, long id2, boolean keepOrder) {
        if (keepOrder) {
            return id1 + ":" + id2;
        }
        return ConversationIdUtils.buildConversationId(id1, id2);
    }

    /**
     * The engine's RPC request header for these request settings.
     */
    public static AIMRpcRequestHeader toRpcOptions(HttpHeaders headers) {
        return (headers != null ? headers : new HttpHeaders()).toHeaderMap();
    }

    /**
     * The ids as a list, null entries left out; null gives an empty list.
     */
    public static List<Long> toUidList(Long... uids) {
        List<Long> list = new ArrayList<>();
        if (uids != null) {
            for (Long uid : uids) {
                if (uid != null) {
                    list.add(uid);
                }
            }
        }
        return list;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A copy of the map in key order, largest key first when descending. Null gives an empty map.
     */
    public static <V> LinkedHashMap<Long, V> sortByKey(Map<Long, V> map, boolean descending) {
        LinkedHashMap<Long, V> sorted = new LinkedHashMap<>();
        if (map == null) {
            return sorted;
        }
        List<Long> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        if (descending) {
            Collections.reverse(keys);
        }
        for (Long key : keys) {
            sorted.put(key, map.get(key));
        }
        return sorted;
    }

    /**
     * The push token this device registered, as the push channel keeps it; null before one is got.
     */
    public static String getPushToken() {
        return PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication()).getString("xpn_key_regid", null);
    }

    // ---- video

    /**
     * Whether videos go as common video (202) and are compressed by the engine before upload: the
     * new shooting SDK switch, which the app's config provider answers from ImGrayConfig. Without
     * a config service the old video (103) is used.
     */
    public static boolean isSupported() {
        ConfigService2 config = IMModule.getInstance().getService(ConfigService2.class);
        return config != null && config.getBoolean("taopai_sdk_upgrade_for_shooting_v3_enable", false);
    }

    /**
     * A common video (202) is compressed by the engine before it is sent; other content is not.
     */
    public static boolean needsVideoCompress(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.CommonVideoContent)) {
            return false;
        }
        return message.messageContent().type() == 202 && isSupported();
    }

    /**
     * The longest video that may be sent, in seconds, from the tenant config key that also limits
     * the album's video choice; 300 when unset or without a config service.
     */
    public static long getMaxVideoDuration() {
        ConfigService2 config = IMModule.getInstance().getService(ConfigService2.class);
        return config == null ? 300L : config.getLong("im_selectable_video_max_duration", 300L);
    }

    // ---- errors

    /**
     * A callback's text error code as the engine's numeric one; text that is not a number gives -1.
     */
    public static int toErrorCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Ends the callback (if any) with the engine error: its code as text and its reason, or the
     * developer message when the reason is empty. A missing error is reported as code -1.
     */
    public static void onError(Callback<?> callback, AIMError error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onException("-1", "");
            return;
        }
        String reason = TextUtils.isEmpty(error.reason) ? error.developerMessage : error.reason;
        callback.onException(String.valueOf(error.code), reason == null ? "" : reason);
    }

    public static void handleError(Callback<?> callback, AIMError error) {
        onError(callback, error);
    }

    public static void reportError(Callback<?> callback, AIMError error) {
        onError(callback, error);
    }

    public static void notifyError(Callback<?> callback, AIMError error) {
        onError(callback, error);
    }

    public static void dispatchError(Callback<?> callback, AIMError error) {
        onError(callback, error);
    }
}
