package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardUpdateObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data center of the chat's interactive cards: keeps each card the sync creates under its card id
 * and merges the sync's later updates of its data into it.
 */
public class InteractiveCardManager {

    private static final InteractiveCardManager INSTANCE = new InteractiveCardManager();

    private final Map<Long, InteractiveCardObject> cards = new ConcurrentHashMap<>();

    private InteractiveCardManager() {
    }

    public static InteractiveCardManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the created cards under their ids; a card sent again replaces the one kept. */
    public void addCards(List<InteractiveCardObject> cardObjects) {
        if (cardObjects == null) {
            return;
        }
        for (InteractiveCardObject card : cardObjects) {
            if (card != null) {
                cards.put(card.cardId, card);
            }
        }
    }

    /**
     * Applies each update to the card of its id: its data and version replace the card's unless the
     * card already holds a newer version. An update of a card not kept yet keeps a card of its own.
     */
    public void updateCards(List<InteractiveCardUpdateObject> updates) {
        if (updates == null) {
            return;
        }
        for (InteractiveCardUpdateObject update : updates) {
            if (update == null) {
                continue;
            }
            InteractiveCardObject card = cards.get(update.cardId);
            if (card == null) {
                card = new InteractiveCardObject();
                card.cardId = update.cardId;
                cards.put(update.cardId, card);
            } else if (card.version > update.version) {
                continue;
            }
            card.cardData = update.cardData;
            card.version = update.version;
        }
    }

    /** The card kept under the id, or null. */
    public InteractiveCardObject getCardData(long cardId) {
        return cards.get(cardId);
    }

    /**
     * After a long sync gap the kept cards may have missed updates: all are dropped, so each card is
     * taken again from the next sync that carries it.
     */
    public void refreshAll() {
        cards.clear();
    }
}
