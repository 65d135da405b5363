package taurus;

/**
 * An event posted through TaurusSdk. The thread mode says where listeners get it: 0 the posting
 * thread, 1 the main thread, 2 one background thread in posting order, 3 a pool thread each.
 */
public interface Event2 {
    int getThreadMode();
}
