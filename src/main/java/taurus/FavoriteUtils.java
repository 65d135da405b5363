package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Adds chat messages to the user's favorites through the favorite module.
 */
public class FavoriteUtils {

    private FavoriteUtils() {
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
}
