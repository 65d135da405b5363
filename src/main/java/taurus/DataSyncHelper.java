package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps a chat's message list in step with the messages that arrive: one entry per message, in
 * the order they were created.
 */
public class DataSyncHelper {

    private static final Comparator<Message> BY_CREATED_AT = new Comparator<Message>() {
        @Override
        public int compare(Message message1, Message message2) {
            return message1.createdAt() > message2.createdAt() ? 1
                    : message1.createdAt() < message2.createdAt() ? -1 : 0;
        }
    };

    /**
     * Adds the messages to listData: a message already in it (equals) takes its old copy's place,
     * the others are added; then the list is sorted by creation time.
     */
    public void syncAdd(Conversation conversation, List<Message> listData, List<Message> messages,
                        boolean forceScroll, Message targetMessage) {
        if (listData == null || messages == null || messages.isEmpty()) {
            return;
        }
        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            int index = listData.indexOf(message);
            if (index >= 0) {
                listData.set(index, message);
            } else {
                listData.add(message);
            }
        }
        Collections.sort(listData, BY_CREATED_AT);
    }

    /**
     * After added was put into all: drops older copies of the added messages that were already in
     * the list (equal but not the same object), so each message is listed once and the added copy
     * stays.
     */
    public void onMessagesAdded(Conversation conversation, List<Message> all, List<Message> added) {
        if (all == null || added == null || added.isEmpty()) {
            return;
        }
        java.util.Set<Message> addedCopies = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Message, Boolean>());
        addedCopies.addAll(added);
        java.util.Iterator<Message> iterator = all.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (message != null && !addedCopies.contains(message) && added.contains(message)) {
                iterator.remove();
            }
        }
    }
}
