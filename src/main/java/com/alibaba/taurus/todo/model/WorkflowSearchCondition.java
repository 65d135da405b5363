/*
 * An immutable page request for workflow tasks: the constructor fixes type, keyword, page number
 * and page size, and the getters only read them back.
 */
package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** A page of workflow tasks: type "todo" or "done", filtered by keyword. */
public class WorkflowSearchCondition implements Serializable {
    private final String type;
    private final String keyword;
    private final int pageNum;
    private final int pageSize;

    /**
     * Values are stored as given; nothing checks the page number or size, or a null type or
     * keyword.
     */
    public WorkflowSearchCondition(String type, String keyword, int pageNum, int pageSize) {
        this.type = type;
        this.keyword = keyword;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }
}
