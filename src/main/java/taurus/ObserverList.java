/*
 * Keeps a list of Skinnable observers without duplicates, locking on the list itself. It hands out
 * copies so callers can iterate while others add or remove.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

class ObserverList {
    private final ArrayList<Skinnable> observers = new ArrayList<>(16);

    void add(Skinnable observer) {
        if (observer != null) {
            synchronized (observers) {
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
            }
        }
    }

    void remove(Skinnable observer) {
        if (observer != null) {
            synchronized (observers) {
                observers.remove(observer);
            }
        }
    }

    List<Skinnable> snapshot() {
        synchronized (observers) {
            return new ArrayList<>(observers);
        }
    }
}
