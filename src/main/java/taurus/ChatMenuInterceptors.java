package taurus;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The last say on a message's menu before it is shown: it takes out Forward when the message
 * can't be forwarded and Favorite when it can't be favorited.
 */
public class ChatMenuInterceptors {

    private static final ChatMenuInterceptors INSTANCE = new ChatMenuInterceptors();

    public static ChatMenuInterceptors getInstance() {
        return INSTANCE;
    }

    /** A new, mutable list; an empty one for a null menu. */
    public List<MenuItem2> filter(Message message, List<MenuItem2> menus) {
        List<MenuItem2> result = menus == null ? new ArrayList<MenuItem2>() : new ArrayList<MenuItem2>(menus);
        boolean forwardable = MessageUtils2.canForward(message) && !MessageUtils2.isForwardForbidden(message);
        boolean favoritable = FavoriteUtils.isFavoritable(message, true);
        Iterator<MenuItem2> it = result.iterator();
        while (it.hasNext()) {
            MenuItem2 item = it.next();
            if (item == null) {
                continue;
            }
            if ((item.id == ChatMenuBuilder.MenuItems.FORWARD.id && !forwardable)
                    || (item.id == ChatMenuBuilder.MenuItems.FAVORITE.id && !favoritable)) {
                it.remove();
            }
        }
        return result;
    }
}
