/*
 * Exposes a CachedDataSource in terms of data objects instead of table entities. Each call
 * converts incoming objects with toEntity, delegates, and converts entities in results or
 * callbacks back with toObject, dropping nulls in both directions. Error codes and messages from
 * the cached source are forwarded unchanged. The backing source is created from the config and
 * owned by this wrapper.
 */
package taurus;

import com.alibaba.android.dingtalkim.datasource.local.DataCondition;
import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class TypedDataSource<T extends DataObject> implements DataSource2<T> {

    private final CachedDataSource dataSource;

    public TypedDataSource(CacheConfig cacheConfig) {
        this.dataSource = new CachedDataSource(cacheConfig);
    }

    @Override
    public Collection<T> getAll() {
        Collection<DataEntity> entities = dataSource.getAll();
        return toObjects(entities);
    }

    @Override
    public Collection<T> query(Map<String, Object> params, DataCondition condition) {
        Collection<DataEntity> entities = dataSource.query(params, condition);
        return toObjects(entities);
    }

    /**
     * Conversion happens inside the wrapping callback, after the cached source has filled memory
     * from the database.
     */
    @Override
    public void queryAsync(Map<String, Object> params, DataCondition condition, final DataCallback3<Collection<T>> callback) {
        dataSource.queryAsync(params, condition, new DataCallback3<Collection<DataEntity>>() {
            @Override
            public void onSuccess(Collection<DataEntity> entities) {
                Collection<T> dataObjects = toObjects(entities);
                CallbackUtils.onSuccess(callback, dataObjects);
            }

            @Override
            public void onException(String code, String message) {
                CallbackUtils.onException(callback, code, message);
            }
        });
    }

    /**
     * If every object is null or converts to null, the entity list is empty and the cached source
     * reports the insert as an exception.
     */
    @Override
    public void insert(Collection<T> objects, final DataCallback3<Collection<T>> callback) {
        Collection<DataEntity> entities = toEntities(objects);
        dataSource.insert(entities, new DataCallback3<Collection<DataEntity>>() {
            @Override
            public void onSuccess(Collection<DataEntity> insertedEntities) {
                Collection<T> insertedObjects = toObjects(insertedEntities);
                CallbackUtils.onSuccess(callback, insertedObjects);
            }

            @Override
            public void onException(String code, String message) {
                CallbackUtils.onException(callback, code, message);
            }
        });
    }

    @Override
    public void update(Collection<T> objects, final DataCallback3<Collection<T>> callback) {
        Collection<DataEntity> entities = toEntities(objects);
        dataSource.update(entities, new DataCallback3<Collection<DataEntity>>() {
            @Override
            public void onSuccess(Collection<DataEntity> updatedEntities) {
                Collection<T> updatedObjects = toObjects(updatedEntities);
                CallbackUtils.onSuccess(callback, updatedObjects);
            }

            @Override
            public void onException(String code, String message) {
                CallbackUtils.onException(callback, code, message);
            }
        });
    }

    /**
     * The Long count needs no conversion, so the caller's callback is passed straight through.
     */
    @Override
    public void replace(Map<String, Object> params, DataCondition condition, Collection<T> objects, DataCallback3<Long> callback) {
        dataSource.replace(params, condition, toEntities(objects), callback);
    }

    @Override
    public void clear() {
        dataSource.clear();
    }

    /**
     * Returns an immutable empty list for null or empty input. The cast is unchecked because of
     * erasure, so a toObject result of another DataObject type only fails where the caller reads
     * the element; this method's T shadows the class's T.
     */
    private <T extends DataObject> Collection<T> toObjects(Collection<DataEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            return Collections.emptyList();
        }

        Collection<T> objects = new ArrayList<>();
        for (DataEntity entity : entities) {
            if (entity == null) {
                continue;
            }

            T object = (T) entity.toObject();
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    /**
     * Returns an immutable empty list for null or empty input; objects whose toEntity returns null
     * are left out, so the result can be shorter than the input.
     */
    private <T extends DataObject> Collection<DataEntity> toEntities(Collection<T> objects) {
        if (CollectionUtils.isEmpty(objects)) {
            return Collections.emptyList();
        }

        Collection<DataEntity> entities = new ArrayList<>();
        for (T object : objects) {
            if (object == null) {
                continue;
            }

            DataEntity entity = object.toEntity();
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }
}
