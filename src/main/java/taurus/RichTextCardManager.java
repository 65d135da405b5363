package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data center of the rich-text cards in chat: keeps the card data of each bound message under its
 * card id (the message id) and hands the cards' events to every registered listener.
 */
public class RichTextCardManager {

    private static final RichTextCardManager INSTANCE = new RichTextCardManager();

    private final Map<Long, RichTextCardData> cards = new ConcurrentHashMap<>();
    private final List<CardDataListener> listeners = new CopyOnWriteArrayList<>();

    private RichTextCardManager() {
    }

    public static RichTextCardManager getInstance() {
        return INSTANCE;
    }

    public void addCardDataListener(CardDataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCardDataListener(CardDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps the message's card data; a card already known keeps its expanded state and gets the
     * message's current content.
     */
    public void cacheMessage(Message message) {
        if (message == null) {
            return;
        }
        long cardId = message.messageId();
        RichTextCardData data = cards.get(cardId);
        if (data == null) {
            data = new RichTextCardData();
            cards.put(cardId, data);
        }
        data.message = message;
        data.cardDataJson = JSON.toJSONString(RichTextHelper.buildCardData(message, data.expanded));
    }

    public RichTextCardData getCardData(long cardId) {
        return cards.get(cardId);
    }

    /** Hands a card's event (its "cardId" and "action") to every listener. */
    public void dispatch(long messageId, JSONObject data) {
        for (CardDataListener listener : listeners) {
            listener.onDataChange(messageId, data);
        }
    }
}
