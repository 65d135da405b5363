package taurus;

/**
 * Source of department list data; each result arrives through a SignCallback.
 */
public interface ContactLoader {
    default void load(SignCallback<DepartmentListData> callback) {
        refresh(false, callback);
    }

    default void load(boolean refresh, SignCallback<DepartmentListData> callback) {
        refresh(refresh, callback);
    }

    void loadMore(SignCallback<DepartmentListData> callback);

    default void cancel() {
        cancelRequest();
    }

    /** Loads the first page again; the loaders' form of load. */
    void refresh(boolean refresh, SignCallback<DepartmentListData> callback);

    /** Hands the data loaded so far to the callback. */
    void getCurrentData(SignCallback<DepartmentListData> callback);

    /** The loaders' form of cancel. */
    void cancelRequest();
}
