/*
 * Holds one page of a cursor-paged query: the items, whether another page follows, and the cursor
 * to request it with. The fields are set one by one by whoever builds the result.
 */
package com.alibaba.taurus.todo.core;

import java.util.List;

/**
 * 游标分页结果：当前页数据、是否还有下一页及下一页游标
 *
 */
public class TodoCursorPageResult<T> {
    private List<T> modelList;
    private boolean hasMore;
    /**
     * Zero until set.
     */
    private int cursor;

    public List<T> getModelList() {
        return modelList;
    }

    public void setModelList(List<T> modelList) {
        this.modelList = modelList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
