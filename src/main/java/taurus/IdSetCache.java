/*
 * Keeps one process-wide set of long ids behind a lazily built singleton: getInstance uses
 * double-checked locking on the volatile field so only one instance is created, and the set is
 * wrapped with Collections.synchronizedSet so add, contains and clear can be called from several
 * threads.
 */
package taurus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IdSetCache {

    private static volatile IdSetCache instance;
    private final Set<Long> ids = Collections.synchronizedSet(new HashSet<Long>());

    public static IdSetCache getInstance() {
        if (instance == null) {
            synchronized (IdSetCache.class) {
                if (instance == null) {
                    instance = new IdSetCache();
                }
            }
        }

        return instance;
    }

    public void addId(long id) {
        this.ids.add(id);
    }

    public boolean containsId(long id) {
        return this.ids.contains(id);
    }

    public void clearIds() {
        this.ids.clear();
    }

}
