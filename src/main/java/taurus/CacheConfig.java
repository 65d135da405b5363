/*
 * Holds the settings for a cached data source: the entity class to persist, the memory cache
 * capacity, a table name and a worker thread count. The nested Builder fills an instance,
 * rejecting a missing entity class and substituting defaults for every other unset value.
 */
package taurus;

import android.text.TextUtils;

public final class CacheConfig {

    private Class<? extends DataEntity> entityClass;
    private int cacheSize;
    private String tableName;
    private int threadCount;

    public Class<? extends DataEntity> getEntityClass() {
        return entityClass;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public String getTableName() {
        return tableName;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public static class Builder {

        private Class<? extends DataEntity> entityClass;
        private int cacheSize;
        private String tableName;
        private int threadCount;

        public Builder setEntityClass(Class<? extends DataEntity> entityClass) {
            this.entityClass = entityClass;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public CacheConfig build() {
            // The entity class is required because the database source and the default table name
            // are both derived from it.
            if (entityClass == null) {
                throw new IllegalArgumentException("please set entity clazz.");
            }

            CacheConfig config = new CacheConfig();
            config.entityClass = entityClass;

            // Non-positive sizes and counts fall back to 100 entries and 4 threads, and a null or
            // empty table name falls back to the entity class's fully qualified name; e.g. with
            // only entity class a.B set, build gives cacheSize 100, tableName "a.B" and
            // threadCount 4.
            config.cacheSize = cacheSize > 0 ? cacheSize : 100;
            config.tableName = TextUtils.isEmpty(tableName) ? entityClass.getName() : tableName;
            config.threadCount = threadCount > 0 ? threadCount : 4;

            return config;
        }
    }
}
