package com.dorvador.ofdview.models;

/**
 * One place where a searched keyword stands in an OFD document: the page (from 0), where in the
 * page's text it starts, and the text around it.
 */
public class SearchText {
    private final int pageIndex;
    private final int offset;
    private final String keyword;
    private final String text;

    public SearchText(int pageIndex, int offset, String keyword, String text) {
        this.pageIndex = pageIndex;
        this.offset = offset;
        this.keyword = keyword;
        this.text = text;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getOffset() {
        return offset;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getText() {
        return text;
    }
}
