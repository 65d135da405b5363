/*
 * Staff-detail query built through DetailBuilder. The builder holds the defaults, its setters
 * return the builder for chaining, and build copies every field through the private constructor.
 * By default a query asks for active, enabled staff, includes sub-organizations and left staff,
 * leaves out admins, and uses a page size of 1.
 */
package taurus;

public class DetailQuery {
    @Deprecated
    private String keyword;
    private String name;
    private String orgId;
    @Deprecated
    private String code;
    private boolean onlyActive;
    private boolean withAdmins;
    private boolean withSubOrg;
    private boolean includeLeft;
    private boolean enabled;
    /**
     * Copied from the builder without any check, so zero or negative values pass through
     * unchanged.
     */
    private int pageSize;

    private DetailQuery(DetailBuilder builder) {
        this.keyword = builder.keyword;
        this.code = builder.code;
        this.name = builder.name;
        this.orgId = builder.orgId;
        this.onlyActive = builder.onlyActive;
        this.withSubOrg = builder.withSubOrg;
        this.includeLeft = builder.includeLeft;
        this.enabled = builder.enabled;
        this.pageSize = builder.pageSize;
        this.withAdmins = builder.withAdmins;
    }

    @Deprecated
    public String getKeyword() {
        return keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Deprecated
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public boolean isOnlyActive() {
        return onlyActive;
    }

    public boolean isWithAdmins() {
        return withAdmins;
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

    /**
     * The builder has no setter for orgId, keyword or code, so a built query always carries null
     * in those three fields.
     */
    public static class DetailBuilder {
        @Deprecated
        private String keyword;
        private String name;
        private String orgId;
        @Deprecated
        private String code;
        private boolean onlyActive = true;
        private boolean withAdmins = false;
        private boolean withSubOrg = true;
        private boolean includeLeft = true;
        private boolean enabled = true;
        private int pageSize = 1;

        public DetailBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public DetailBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DetailBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DetailBuilder setWithAdmins(boolean withAdmins) {
            this.withAdmins = withAdmins;
            return this;
        }

        public DetailBuilder setOnlyActive(boolean onlyActive) {
            this.onlyActive = onlyActive;
            return this;
        }

        public DetailBuilder setWithSubOrg(boolean withSubOrg) {
            this.withSubOrg = withSubOrg;
            return this;
        }

        public DetailBuilder setIncludeLeft(boolean includeLeft) {
            this.includeLeft = includeLeft;
            return this;
        }

        /**
         * Each call makes a new query from the current builder state. All copied values are
         * strings, booleans and an int, so later setter calls leave queries built earlier
         * unchanged.
         */
        public DetailQuery build() {
            return new DetailQuery(this);
        }
    }
}
