package taurus;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.dingtalkim.models.OneBoxObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One-boxes kept per conversation open id, so a chat opened again shows its box at once.
 */
public class OneBoxCache {

    private static final LruCache<Long, OneBoxObject> BOXES = new LruCache<>(32);

    private OneBoxCache() {
    }

    /** The kept one-box of the conversation, or null. */
    public static OneBoxObject get(long conversationId) {
        return BOXES.get(conversationId);
    }

    public static void put(long conversationId, OneBoxObject box) {
        if (box == null) {
            BOXES.remove(conversationId);
        } else {
            BOXES.put(conversationId, box);
        }
    }

    /**
     * The layouts that the chat page of chatId inflates ahead of time: the one-box list, which
     * OneBoxPresenter takes from the chat's preloaded views. None without a chat.
     */
    public static List<Integer> getLayoutIds(String chatId) {
        List<Integer> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(chatId)) {
            ids.add(ResourceIds.LayoutIds.one_box_listview);
        }
        return ids;
    }
}
