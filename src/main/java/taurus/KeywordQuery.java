/*
 * Staff list query built through QueryBuilder2. The builder can start from an existing query
 * through copyFrom, override fields with setters, and then build passes every value to the private
 * constructor. By default a query includes left staff, is enabled, is not limited to active staff,
 * leaves out sub-organizations, has a page size of 1, and has empty id and tag lists.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class KeywordQuery {
    @Deprecated
    private String keyword;
    private boolean onlyActive;
    private boolean withSubOrg;
    private boolean includeLeft;
    private boolean enabled;
    private int pageSize;
    @Deprecated
    private List<String> tags;
    /**
     * Holds whatever list the builder held, which setIds can make null.
     */
    private List<String> ids;

    private KeywordQuery(QueryBuilder2 builder) {
        this.keyword = builder.keyword;
        this.tags = builder.tags;
        this.ids = builder.ids;
        this.onlyActive = builder.onlyActive;
        this.withSubOrg = builder.withSubOrg;
        this.includeLeft = builder.includeLeft;
        this.enabled = builder.enabled;
        this.pageSize = builder.pageSize;
    }

    @Deprecated
    public String getKeyword() {
        return keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isOnlyActive() {
        return onlyActive;
    }

    public boolean isWithSubOrg() {
        return withSubOrg;
    }

    public boolean isIncludeLeft() {
        return includeLeft;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Deprecated
    public List<String> getTags() {
        return tags;
    }

    public List<String> getIds() {
        return ids;
    }

    /**
     * keyword and tags have no setter; they change only through copyFrom.
     */
    public static class QueryBuilder2 {
        @Deprecated
        private String keyword;
        private boolean onlyActive = false;
        private boolean withSubOrg = false;
        private boolean includeLeft = true;
        private boolean enabled = true;
        private int pageSize = 1;
        @Deprecated
        private List<String> tags = new ArrayList<>();
        private List<String> ids = new ArrayList<>();

        /**
         * Takes every field from source, including its ids and tags list objects, so the builder
         * and the source query then share those lists. A null source throws NullPointerException
         * on the first getter call.
         */
        public QueryBuilder2 copyFrom(KeywordQuery source) {
            this.keyword = source.getKeyword();
            this.tags = source.getTags();
            this.ids = source.getIds();
            this.onlyActive = source.isOnlyActive();
            this.enabled = source.isEnabled();
            this.withSubOrg = source.isWithSubOrg();
            this.includeLeft = source.isIncludeLeft();
            this.pageSize = source.getPageSize();
            return this;
        }

        public QueryBuilder2 setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Stores the given list itself, not a copy, and accepts null.
         */
        public QueryBuilder2 setIds(List<String> ids) {
            this.ids = ids;
            return this;
        }

        public QueryBuilder2 setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public QueryBuilder2 setOnlyActive(boolean onlyActive) {
            this.onlyActive = onlyActive;
            return this;
        }

        public QueryBuilder2 setWithSubOrg(boolean withSubOrg) {
            this.withSubOrg = withSubOrg;
            return this;
        }

        public QueryBuilder2 setIncludeLeft(boolean includeLeft) {
            this.includeLeft = includeLeft;
            return this;
        }

        /**
         * The constructor takes the lists by reference, so queries built from one builder share
         * them.
         */
        public KeywordQuery build() {
            return new KeywordQuery(this);
        }
    }
}
