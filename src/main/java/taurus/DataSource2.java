/*
 * Contract shared by the cached entity source and its typed wrapper: synchronous getAll and query,
 * asynchronous query, insert, update and replace that report through a DataCallback3, and clear.
 * Filters are given as a map of column values plus a DataCondition that joins them.
 */
package taurus;

import com.alibaba.android.dingtalkim.datasource.local.DataCondition;

import java.util.Collection;
import java.util.Map;

public interface DataSource2<T> {

    Collection<T> getAll();

    Collection<T> query(Map<String, Object> params, DataCondition condition);

    void queryAsync(Map<String, Object> params, DataCondition condition, DataCallback3<Collection<T>> callback);

    void insert(Collection<T> entities, DataCallback3<Collection<T>> callback);

    void update(Collection<T> entities, DataCallback3<Collection<T>> callback);

    void replace(Map<String, Object> params, DataCondition condition, Collection<T> entities, DataCallback3<Long> callback);

    void clear();
}
