/*
 * Base for providers that turn a stored search item into a HistorySearchModel and report it
 * through ResultCallback.
 */
package taurus;

import com.alibaba.taurus.models.HistorySearchModel;

public abstract class SearchProvider<T> {
    public interface ResultCallback {
        void onResult(boolean syncStatus, HistorySearchModel model);

        void onNotFound();
    }

    protected T item;

    public SearchProvider(T item) {
        this.item = item;
    }

    public abstract void query(ResultCallback resultCallback);
}
