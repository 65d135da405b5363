/*
 * Keeps recently used entities in an EntryCache keyed by the entity objects themselves, so lookups
 * rely on the entity class's equals and hashCode. Reads iterate a snapshot copy and filter with
 * EntityHelper.matches, which keeps iteration unaffected by changes made to the cache meanwhile.
 */
package taurus;

import com.alibaba.android.dingtalkim.datasource.local.DataCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class MemoryDataSource {

    private final EntryCache<DataEntity> cache;

    public MemoryDataSource(int maxSize) {
        // Non-positive sizes fall back to 100 entries.
        maxSize = maxSize > 0 ? maxSize : 100;
        cache = new EntryCache<>(maxSize);
    }

    public Collection<DataEntity> query(Map<String, Object> params, DataCondition condition) {
        if (cache.size() == 0) {
            return Collections.emptyList();
        }

        Collection<DataEntity> resultSet = new ArrayList<>();
        for (DataEntity key : cache.snapshot().keySet()) {
            if (EntityHelper.matches(key, params, condition)) {
                resultSet.add(key);
            }
        }

        return resultSet;
    }

    public Collection<DataEntity> getAll() {
        Map<DataEntity, Object> snapshot = cache.snapshot();
        // The key set belongs to a copy, so later cache changes do not show in it.
        return snapshot.keySet();
    }

    public int putAll(Collection<DataEntity> entityThreeCollection) {
        if (entityThreeCollection == null) {
            return 0;
        }

        cache.addAll(entityThreeCollection);
        // Returns the input size with null elements included, even though null keys are skipped.
        return entityThreeCollection.size();
    }

    public int put(DataEntity entity) {
        if (entity == null) {
            return 0;
        }
        // Removing first makes this instance the stored key, since putting an equal existing key
        // keeps the old key object and only moves it to most recent.
        cache.remove(entity);
        cache.add(entity);
        return 1;
    }

    /**
     * Each entity is re-put through put, so equal cached instances are replaced with the passed
     * ones and stay in the cache.
     */
    public int removeAll(Collection<DataEntity> entityThreeCollection) {
        if (CollectionUtils.isEmpty(entityThreeCollection)) {
            return 0;
        }

        for (DataEntity entity : entityThreeCollection) {
            put(entity);
        }
        return entityThreeCollection.size();
    }

    public int remove(Map<String, Object> params, DataCondition condition) {
        int count = 0;
        for (DataEntity key : cache.snapshot().keySet()) {
            if (key == null) {
                continue;
            }

            if (EntityHelper.matches(key, params, condition)) {
                // A null return means the entry had already left the cache; it is logged but still
                // counted.
                if (cache.remove(key) == null) {
                    Logger3.log("MemoryDataSource", new String[]{"remove fail,", params.toString()});
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the number of entries present before eviction.
     */
    public int clear() {
        int size = cache.size();
        cache.evictAll();
        return size;
    }
}
