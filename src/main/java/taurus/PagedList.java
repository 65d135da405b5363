/*
 * A plain holder for one page of items, its page number and whether more follow; the caller sets
 * the flag, which is not derived.
 */
package taurus;

import java.util.List;

public class PagedList<T> {
    private List<T> items;

    private int page;

    private boolean hasMore;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
