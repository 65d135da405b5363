package taurus;

/**
 * Source of department list data; each result arrives through a SignCallback.
 */
public interface ContactLoader {
    void load(SignCallback<DepartmentListData> callback);

    void load(boolean refresh, SignCallback<DepartmentListData> callback);

    void loadMore(SignCallback<DepartmentListData> callback);

    void cancel();
}
