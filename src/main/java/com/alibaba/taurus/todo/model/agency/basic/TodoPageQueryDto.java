package com.alibaba.taurus.todo.model.agency.basic;

import java.io.Serializable;

/** Cursor paging of a query: where to start, how many, and whether to count the total. */
public class TodoPageQueryDto implements Serializable {
    public Long startCursor;
    public int pageSize;
    public boolean returnTotalSize;
}
