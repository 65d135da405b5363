package taurus;

/**
 * An event posted through TaurusSdk. The thread mode says where listeners get it: 0 the posting
 * thread, 1 the main thread (at once when posted there), 2 the main thread in posting order
 * (always queued), 3 one background thread in posting order, 4 a pool thread each.
 */
public interface Event2 {
    int getThreadMode();
}
