package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTag;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityParam;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagSourceEnum;
import com.alibaba.wukong.Callback;
import android.app.Activity;

import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Favourites: adding chat messages through the favorite module, and the global tags that
 * favourites and messages carry.
 */
public class FavoriteUtils {

    private FavoriteUtils() {
    }

    /** Loads the tags of the codes from the global tag module. */
    public static void fetchGlobalTags(List<String> tagCodes, Callback<List<GlobalTag>> callback) {
        GlobalTagInterface tags = GlobalTagInterface.getInterfaceImpl();
        if (tags == null) {
            if (callback != null) {
                callback.onException("-1", "global tag module missing");
            }
            return;
        }
        tags.getTags(tagCodes, callback);
    }

    /** True when at least one of the tags has an id. */
    public static boolean isValidTags(List<GlobalTag> tags) {
        if (tags == null) {
            return false;
        }
        for (GlobalTag tag : tags) {
            if (tag != null && !TextUtils.isEmpty(tag.tagId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a message can be favorited: a sent, supported message that is not recalled or
     * shielded; encrypted chat messages only when allowEncrypt.
     */
    public static boolean isFavoritable(Message message, boolean allowEncrypt) {
        if (message == null || MessageUtils2.isUnsupported(message) || MessageUtils2.isRecalled(message)
                || MessageUtils2.isShieldedMessage(message) || message.status() != Message.MessageStatus.SENT) {
            return false;
        }
        return allowEncrypt || !MessageUtils2.isEncryptMessage(message);
    }

    public static void addFavorite(Activity activity, Message message) {
        if (activity == null || message == null) {
            return;
        }
        FavoriteInterface.getInterfaceImpl().favoriteMessage(activity, message, message.conversation());
    }

    /** The messages go in as one favorite of their conversation (the first message's). */
    public static void addToFavorites(Activity activity, List<Message> messages) {
        if (activity == null || messages == null || messages.isEmpty() || messages.get(0) == null) {
            return;
        }
        FavoriteInterface.getInterfaceImpl().favoriteMessages(activity, messages.get(0).conversation(), messages);
    }

    /** Opens the favorites of the chat with the user uid (a search of the favorites by that chat). */
    public static void openFavorite(Activity activity, long uid) {
        FavoriteInterface favorites = FavoriteInterface.getInterfaceImpl();
        if (activity == null || favorites == null) {
            return;
        }
        favorites.navToSearch(activity, String.valueOf(uid));
    }

    /** Opens the global tag page of the conversation, telling the tag module where the request came from. */
    public static void openGlobalTag(Activity activity, String conversationId, GlobalTagSourceEnum source) {
        GlobalTagInterface tags = GlobalTagInterface.getInterfaceImpl();
        if (activity == null || tags == null || TextUtils.isEmpty(conversationId)) {
            return;
        }
        GlobalTagEntityParam param = new GlobalTagEntityParam.Builder()
                .setEntityId(conversationId)
                .setSource(source == null ? 0 : source.getSource())
                .build();
        tags.nav2TagEntity(activity, param);
    }
}
