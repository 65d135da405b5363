package taurus;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the view tags registered by bound views for as long as their views hold them.
 */
public class DefaultObserverRegistry extends ObserverRegistry {

    private final Set<ViewTag> observers = Collections.newSetFromMap(
            Collections.synchronizedMap(new WeakHashMap<ViewTag, Boolean>()));

    @Override
    public void register(ViewTag observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }
}
