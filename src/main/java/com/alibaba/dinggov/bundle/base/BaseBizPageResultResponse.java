package com.alibaba.dinggov.bundle.base;

import java.util.List;

/**
 * A paged business service response: one page of items with its page size, page number and the
 * total item count.
 */
public class BaseBizPageResultResponse<T> extends BaseBizServiceResponse<List<T>> {

    public int pageSize;
    public int currentPage;
    public int totalSize;
}
