package taurus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message boxes last loaded, by position, held in memory. An update that notifies posts a
 * MessageBoxEntry for each box of the position and a MessageBoxPosition with the unread total of
 * its boxes that are not muted; the badges listen to those. Unread counts read by key are cached
 * until clearCache.
 */
public final class MessageBoxStore {

    private static final Map<String, List<MessageBoxItem>> sBoxes = new HashMap<>();
    private static final Map<String, Integer> sUnreadCache = new HashMap<>();

    private MessageBoxStore() {
    }

    /**
     * Replaces the boxes of the given positions with those of items (each kept under its own
     * position) and, when notify is set, posts each position's boxes.
     */
    public static void update(List<String> positions, List<MessageBoxItem> items, boolean notify) {
        synchronized (sBoxes) {
            for (String position : positions) {
                sBoxes.put(position, new ArrayList<MessageBoxItem>());
            }
            for (MessageBoxItem item : items) {
                List<MessageBoxItem> boxes = sBoxes.get(item.getMessageBoxPos());
                if (boxes == null) {
                    boxes = new ArrayList<>();
                    sBoxes.put(item.getMessageBoxPos(), boxes);
                }
                boxes.add(item);
            }
            sUnreadCache.clear();
        }
        if (notify) {
            for (String position : positions) {
                post(position);
            }
        }
    }

    /** Posts the boxes kept for the position again when notify is set. */
    public static void update(String position, boolean notify) {
        if (notify) {
            post(position);
        }
    }

    private static void post(String position) {
        List<MessageBoxItem> boxes;
        synchronized (sBoxes) {
            List<MessageBoxItem> kept = sBoxes.get(position);
            boxes = kept == null ? new ArrayList<MessageBoxItem>() : new ArrayList<>(kept);
        }
        int total = 0;
        for (MessageBoxItem box : boxes) {
            if (!box.isMute()) {
                total += box.getUnreadCount();
            }
            TaurusSdk.postEvent(new MessageBoxEntry(position, box.getMessageBoxKey(), box.getUnreadCount(), box.isMute()));
        }
        TaurusSdk.postEvent(new MessageBoxPosition(position, total));
    }

    /** Unread count of the box with this key, summed over the positions that hold it; 0 if none. */
    public static int getUnreadCount(String messageBoxKey) {
        synchronized (sBoxes) {
            Integer cached = sUnreadCache.get(messageBoxKey);
            if (cached != null) {
                return cached;
            }
            int count = 0;
            for (List<MessageBoxItem> boxes : sBoxes.values()) {
                for (MessageBoxItem box : boxes) {
                    if (box.getMessageBoxKey().equals(messageBoxKey)) {
                        count += box.getUnreadCount();
                    }
                }
            }
            sUnreadCache.put(messageBoxKey, count);
            return count;
        }
    }

    public static void clearCache() {
        synchronized (sBoxes) {
            sUnreadCache.clear();
        }
    }

    /** Forgets every box, as when the badges are cleared. */
    public static void clear() {
        synchronized (sBoxes) {
            sBoxes.clear();
            sUnreadCache.clear();
        }
    }

    /** Called when the user's session ends: nothing of it is kept. */
    public static void release() {
        clear();
    }
}
