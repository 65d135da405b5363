/*
 * Result DTO for one page of a paged query, holding page index, page size, total count and items,
 * with a derived hasMore flag.
 */
package taurus;

import java.util.List;

/**
 * 分页查询List类型返回通用DTO
 *
 */
public class PageInfo<T> {

    /**
     * 页数
     */
    private int pageIndex;

    /**
     * 每页大小
     */
    private int pageSize;

    /**
     * 总数
     */
    private int total;

    /**
     * 数据
     */
    private List<T> items;

    private Boolean hasMoreCache;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getItems() {
        return items;
    }

    public boolean hasMore() {
        if (hasMoreCache == null) {
            // Computed once and cached: page 2 of size 20 with a total of 45 gives 40 < 45, so
            // true. Later setter calls do not change a cached or explicitly set value.
            hasMoreCache = pageIndex * pageSize < this.total;
        }
        return hasMoreCache;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setHasMore(Boolean hasMore) {
        // A non-null value overrides the computation; null makes the next hasMore call compute it
        // again.
        hasMoreCache = hasMore;
    }
}
