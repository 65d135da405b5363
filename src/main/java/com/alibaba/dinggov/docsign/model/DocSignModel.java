package com.alibaba.dinggov.docsign.model;

/**
 * One signature (annotation) of a signed document: who made it, when, and on which page. The
 * page number is zero-based, kept as text.
 */
public class DocSignModel {
    private String author;
    private String createTime;
    private String pageNo;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
