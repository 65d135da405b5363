/*
 * Keeps a process-wide set of PoolEntry workers guarded by one lock. pool registers every live
 * entry at the slot held in its index field, while cache keeps up to five idle entries for reuse.
 * post takes an entry from obtain and hands it the Runnable; recycle returns an entry to cache or,
 * when five are already idle, clears its pool slot and destroys it.
 */
package cn.norvavio.moffice.plugin.app.parser;

public class TaskPool {
    static int cachedCount;
    /**
     * Counts idle cached entries too, since caching leaves their pool slot set.
     */
    static int pooledCount;
    static final String TAG = TaskPool.class.getSimpleName();
    static PoolEntry[] cache = new PoolEntry[5];
    static PoolEntry[] pool = new PoolEntry[PoolSizes.grow(0)];
    static Object lock = new Object();

    /**
     * Reuses the most recently cached entry, clearing its recycled flag. Otherwise it creates an
     * entry outside the lock and registers it: a full pool grows via PoolSizes.grow and the entry
     * takes the old length as its slot, else it takes the lowest null slot.
     */
    private static PoolEntry obtain() {
        synchronized (lock) {
            PoolEntry poolEntry = null;
            if (cachedCount != 0) {
                int i = cachedCount - 1;
                cachedCount = i;
                PoolEntry[] poolEntryArr = cache;
                poolEntry = poolEntryArr[i];
                poolEntryArr[i] = null;
            }
            if (poolEntry != null) {
                poolEntry.recycled = false;
                return poolEntry;
            }
        }
        PoolEntry entry = PoolEntry.obtain();
        synchronized (lock) {
            int length = pool.length;
            int slot = -1;
            if (pooledCount == length) {
                PoolEntry[] grownPool = new PoolEntry[PoolSizes.grow(length)];
                System.arraycopy(pool, 0, grownPool, 0, length);
                pool = grownPool;
                slot = length;
            } else {
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (pool[i] == null) {
                        slot = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            pool[slot] = entry;
            pooledCount++;
            entry.index = slot;
            return entry;
        }
    }

    static void recycle(PoolEntry poolEntry) {
        if (poolEntry.recycled) {
            return;
        }
        synchronized (lock) {
            // Checked again under the lock so two concurrent calls cannot both cache or destroy
            // the same entry.
            if (poolEntry.recycled) {
                return;
            }
            if (cachedCount >= 5) {
                pool[poolEntry.index] = null;
                pooledCount--;
                poolEntry.recycled = true;
                poolEntry.destroy();
            } else {
                PoolEntry[] poolEntryArr = cache;
                int i = cachedCount;
                cachedCount = i + 1;
                poolEntryArr[i] = poolEntry;
                poolEntry.recycled = true;
            }
        }
    }

    public static void post(Runnable runnable) {
        PoolEntry obtain = obtain();
        if (obtain != null) {
            obtain.execute(runnable);
        }
    }
}
