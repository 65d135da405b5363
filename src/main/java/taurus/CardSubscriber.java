package taurus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Who listens to which cards: a callback subscribed to a list of card ids is told of each change
 * of those cards until it is unsubscribed.
 */
public class CardSubscriber {

    /** Gets the cards that changed, among those it subscribed to. */
    public interface CardListCallback {
        void onResult(List<CardInfo> cardInfoList);
    }

    private final Map<Long, List<CardListCallback>> callbacks = new HashMap<>();

    public synchronized void subscribe(Collection<Long> cardIds, CardListCallback callback) {
        if (cardIds == null || callback == null) {
            return;
        }
        for (Long id : cardIds) {
            List<CardListCallback> list = callbacks.get(id);
            if (list == null) {
                list = new ArrayList<>();
                callbacks.put(id, list);
            }
            if (!list.contains(callback)) {
                list.add(callback);
            }
        }
    }

    /** Drops every callback of the given cards; null drops all subscriptions. */
    public synchronized void unsubscribe(Collection<Long> cardIds) {
        if (cardIds == null) {
            callbacks.clear();
            return;
        }
        for (Long id : cardIds) {
            callbacks.remove(id);
        }
    }

    /** Tells each callback subscribed to the card that it changed. */
    public void notifyChanged(CardInfo card) {
        List<CardListCallback> targets;
        synchronized (this) {
            List<CardListCallback> list = callbacks.get(card.cardId);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        List<CardInfo> changed = new ArrayList<>(1);
        changed.add(card);
        for (CardListCallback callback : targets) {
            callback.onResult(changed);
        }
    }
}
