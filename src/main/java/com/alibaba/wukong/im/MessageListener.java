package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when messages are added to, removed from or changed in the local store.
 */
public interface MessageListener {

    /**
     * Where added messages come from: newly received or sent (NORMAL), or loaded from history.
     */
    enum DataType {
        NORMAL,
        HISTORY
    }

    void onAdded(List<Message> messages, DataType dataType);

    void onRemoved(List<Message> messages);

    void onChanged(List<Message> messages);
}
