// Stand-in for the PDF SDK's annotation (no registry serves the SDK): one saved signature.
package com.almetix.iapppdf;

/**
 * A saved handwriting annotation: its author, creation time and zero-based page number.
 */
public class Annotation {
    private final String authorName;
    private final String createTime;
    private final String pageNo;

    public Annotation(String authorName, String createTime, String pageNo) {
        this.authorName = authorName;
        this.createTime = createTime;
        this.pageNo = pageNo;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPageNo() {
        return pageNo;
    }
}
