/*
 * Holds search query parameters behind chained setters, each returning the same builder so calls
 * can follow create(). Values are stored without checks: limit and offset start at 0 and the text
 * fields at null until set.
 */
package taurus;

import java.util.List;

public class SearchQueryBuilder {

    private int limit;
    private int offset;
    private String keyword;
    private String title;
    private String icon;
    private String url;
    private String subtitle;
    private List<String> tags;

    public int getLimit() {
        return limit;
    }

    public SearchQueryBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public SearchQueryBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchQueryBuilder setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SearchQueryBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getIcon() {
        return icon;
    }

    public SearchQueryBuilder setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SearchQueryBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SearchQueryBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Returns a new builder on every call, with all fields at their defaults.
     */
    public static SearchQueryBuilder create() {
        return new SearchQueryBuilder();
    }

}
