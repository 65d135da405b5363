package taurus;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages each chat shortcut lists (the do-later list under 105), kept in memory by shortcut
 * id, newest first.
 */
public class MessageShortcutAdapter {

    private final Map<Long, List<Message>> messagesByShortcut = new HashMap<Long, List<Message>>();

    /**
     * Puts the messages at the top of the shortcut's list; a message already there (same id) is
     * moved up rather than listed twice.
     */
    public synchronized void insert2(long shortcutId, List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<Message> list = messagesByShortcut.get(shortcutId);
        if (list == null) {
            list = new ArrayList<Message>();
            messagesByShortcut.put(shortcutId, list);
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message == null) {
                continue;
            }
            for (int j = list.size() - 1; j >= 0; j--) {
                if (list.get(j).messageId() == message.messageId()) {
                    list.remove(j);
                }
            }
            list.add(0, message);
        }
    }

    /** A copy of the shortcut's list; empty when it holds none. */
    public synchronized List<Message> getMessages(long shortcutId) {
        List<Message> list = messagesByShortcut.get(shortcutId);
        return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
    }
}
