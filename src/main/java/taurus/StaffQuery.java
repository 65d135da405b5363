/*
 * Staff query built by StaffQueryBuilder that exposes a page size and ids. pageSize defaults to
 * 4096, and ids stay null until one is set.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class StaffQuery {
    private String keyword;
    private int pageSize;
    private List<String> ids;

    public int getPageSize() {
        return pageSize;
    }

    private StaffQuery(StaffQueryBuilder builder) {
        this.keyword = builder.keyword;
        this.pageSize = builder.pageSize;
        this.ids = builder.ids;
    }

    public List<String> getIds() {
        return ids;
    }

    public static class StaffQueryBuilder {
        private int pageSize = 4096;
        private String keyword;
        private List<String> ids;

        public StaffQueryBuilder() {
        }

        public StaffQueryBuilder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * The list is created on first use, so a builder that never receives an id yields a query
         * whose getIds is null rather than empty.
         */
        public StaffQueryBuilder addId(String id) {
            if (this.ids == null) {
                this.ids = new ArrayList<>();
            }

            this.ids.add(id);
            return this;
        }

        /**
         * Stores the caller's list reference itself, so a later addId appends into that same list.
         */
        public StaffQueryBuilder ids(List<String> ids) {
            this.ids = ids;
            return this;
        }

        public StaffQueryBuilder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /**
         * Copies the ids reference, not the elements, so an addId after copyFrom also changes the
         * source query's list.
         */
        public StaffQueryBuilder copyFrom(StaffQuery another) {
            this.keyword = another.keyword;
            this.pageSize = another.pageSize;
            this.ids = another.ids;
            return this;
        }

        public StaffQuery build() {
            return new StaffQuery(this);
        }
    }
}
