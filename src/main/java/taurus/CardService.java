package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The dynamic cards this process knows, by id. No card server is reached from here: a card is
 * known once data was sent out for it (sendOut), and each change is pushed to the card's
 * subscribers.
 */
public class CardService {

    private static final Map<Long, CardInfo> CARDS = new HashMap<>();

    private final CardSubscriber subscriber = new CardSubscriber();

    /** The card with that id, or null when it is not known. */
    public void fetchCard(long cardId, String platform, CardCallback<CardInfo> callback) {
        CardInfo card;
        synchronized (CARDS) {
            card = CARDS.get(cardId);
        }
        callback.onResult(card);
    }

    public void subscribe(Collection<Long> cardIds, CardSubscriber.CardListCallback callback) {
        subscriber.subscribe(cardIds, callback);
    }

    /** Stops the pushes for the given cards; null stops all of them. */
    public void unsubscribe(Collection<Long> cardIds) {
        subscriber.unsubscribe(cardIds);
    }

    /**
     * Takes the data a card sends out: its "cardData" (public), "cardPrivateData" and
     * "cardLocalData" replace the card's, its version goes up by one, and the card's subscribers
     * are told.
     */
    public void sendOut(long cardId, JSONObject params) {
        CardInfo card;
        synchronized (CARDS) {
            card = CARDS.get(cardId);
            if (card == null) {
                card = new CardInfo();
                card.cardId = cardId;
                card.data = "{}";
                CARDS.put(cardId, card);
            }
            if (params != null) {
                if (params.get("cardData") != null) {
                    card.data = JSONObject.toJSONString(params.get("cardData"));
                }
                if (params.get("cardPrivateData") != null) {
                    card.privateData = JSONObject.toJSONString(params.get("cardPrivateData"));
                }
                if (params.get("cardLocalData") != null) {
                    card.localData = JSONObject.toJSONString(params.get("cardLocalData"));
                }
            }
            card.cardVersion++;
        }
        subscriber.notifyChanged(card);
    }
}
