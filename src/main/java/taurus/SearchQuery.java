/*
 * Staff search criteria built through SearchBuilder: setters and add methods fill the builder, and
 * build copies every value through the private constructor. Lists move by reference, so a query
 * shares its lists with the builder that made it. Builder defaults ask for visible, active,
 * enabled staff with status "Normal". The deprecated legacy flags are stored in the query and also
 * set visible and onlyActive.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * Built through SearchBuilder. The builder has no setter for pageNum, pageSize, tags or
 * includeIds. Every query therefore asks for page 1 of 20, with empty tag and include-id lists.
 */
public class SearchQuery {
    private int pageNum;
    private int pageSize;
    private String keyword;
    private boolean withAdmins;
    private boolean withSubOrg;
    private List<String> tags;
    private List<String> roles;
    private List<String> includeIds;
    private List<String> excludeIds;
    private List<String> includeCodes;
    private List<String> excludeCodes;
    private String orgId;
    private String name;
    /**
     * Set only through setLegacyFlagN, which also sets visible to the opposite value.
     */
    @Deprecated
    private boolean legacyFlagN;
    @Deprecated
    private boolean legacyFlagO;
    private boolean visible;
    private boolean onlyActive;
    private String groupId;
    private String groupName;
    private String sortOrder;
    /**
     * The initializers here and on status are always overwritten, because the constructor assigns
     * the builder's values; the builder's defaults are the ones that count.
     */
    private boolean enabled = true;
    private String sortField;
    private String status = "Normal";
    private String code;
    /** The user the search is made for. */
    private String userId;

    /**
     * Stores the builder's list references, so list additions made through the same builder after
     * build also show up in this query.
     */
    private SearchQuery(SearchBuilder builder) {
        this.pageNum = builder.pageNum;
        this.pageSize = builder.pageSize;
        this.keyword = builder.keyword;
        this.withAdmins = builder.withAdmins;
        this.withSubOrg = builder.withSubOrg;
        this.tags = builder.tags;
        this.roles = builder.roles;
        this.includeIds = builder.includeIds;
        this.excludeIds = builder.excludeIds;
        this.includeCodes = builder.includeCodes;
        this.excludeCodes = builder.excludeCodes;
        this.orgId = builder.orgId;
        this.name = builder.name;
        this.legacyFlagN = builder.legacyFlagN;
        this.legacyFlagO = builder.legacyFlagO;
        this.visible = builder.visible;
        this.onlyActive = builder.onlyActive;
        this.groupId = builder.groupId;
        this.groupName = builder.groupName;
        this.sortOrder = builder.sortOrder;
        this.enabled = builder.enabled;
        this.sortField = builder.sortField;
        // setStatus accepts null, so status can end up null despite the "Normal" default.
        this.status = builder.status;
        this.code = builder.code;
        this.userId = builder.userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getSortField() {
        return sortField;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isWithSubOrg() {
        return withSubOrg;
    }

    public boolean isWithAdmins() {
        return withAdmins;
    }

    public String getOrgId() {
        return orgId;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getRoles() {
        return roles;
    }

    public List<String> getExcludeIds() {
        return excludeIds;
    }

    public List<String> getIncludeIds() {
        return includeIds;
    }

    public List<String> getIncludeCodes() {
        return includeCodes;
    }

    public List<String> getExcludeCodes() {
        return excludeCodes;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isOnlyActive() {
        return onlyActive;
    }

    public boolean isVisible() {
        return visible;
    }

    public static class SearchBuilder {
        private int pageNum = 1;
        private int pageSize = 20;
        private String keyword;
        private boolean withAdmins = false;
        private boolean withSubOrg = false;
        private List<String> tags = new ArrayList<>();
        private List<String> roles = new ArrayList<>();
        private List<String> includeIds = new ArrayList<>();
        private List<String> excludeIds = new ArrayList<>();
        private List<String> includeCodes = new ArrayList<>();
        private List<String> excludeCodes = new ArrayList<>();
        private String orgId;
        private String name;
        @Deprecated
        private boolean legacyFlagN = false;
        @Deprecated
        private boolean legacyFlagO = false;
        /**
         * visible and onlyActive start true; the legacy setters can flip them.
         */
        private boolean visible = true;
        private boolean onlyActive = true;
        private String groupId;
        private String groupName;
        /**
         * sortOrder and sortField start null, and the builder neither pairs nor checks them.
         */
        private String sortOrder;
        private boolean enabled = true;
        private String sortField;
        /**
         * Free-form text; nothing here limits it to a fixed set of values.
         */
        private String status = "Normal";
        private String code;

        private String userId;

        /**
         * userId stays null unless set, because it has no default.
         */
        public SearchBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public SearchBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public SearchBuilder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public SearchBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public SearchBuilder setIncludeLeft(boolean includeLeft) {
            this.enabled = includeLeft;
            return this;
        }

        public SearchBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public SearchBuilder setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public SearchBuilder setSortField(String sortField) {
            this.sortField = sortField;
            return this;
        }

        public SearchBuilder setWithAdmins(boolean withAdmins) {
            this.withAdmins = withAdmins;
            return this;
        }

        public SearchBuilder setWithSubOrg(boolean withSubOrg) {
            this.withSubOrg = withSubOrg;
            return this;
        }

        public SearchBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public SearchBuilder addIncludeId(String id) {
            this.includeCodes.add(id);
            return this;
        }

        public SearchBuilder addIncludeCode(String code) {
            this.excludeIds.add(code);
            return this;
        }

        public SearchBuilder setOrgId(String orgId) {
            this.orgId = orgId;
            return this;
        }

        public SearchBuilder addExcludeCode(String code) {
            this.roles.add(code);
            return this;
        }

        public SearchBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public SearchBuilder addExcludeId(String id) {
            this.excludeCodes.add(id);
            return this;
        }

        /**
         * A null ids argument makes addAll throw NullPointerException.
         */
        public SearchBuilder addExcludeIds(List<String> ids) {
            this.excludeCodes.addAll(ids);
            return this;
        }

        /**
         * Order matters with setVisible, because whichever is called last decides visible. Calling
         * setLegacyFlagN(true) and then setVisible(true) leaves visible true; the reverse order
         * leaves it false.
         */
        @Deprecated
        public SearchBuilder setLegacyFlagN(boolean legacyFlagN) {
            this.legacyFlagN = legacyFlagN;
            this.visible = !legacyFlagN;
            return this;
        }

        /**
         * setLegacyFlagO(true) gives onlyActive false. A later setOnlyActive call overrides that,
         * but legacyFlagO stays true in the built query.
         */
        @Deprecated
        public SearchBuilder setLegacyFlagO(boolean legacyFlagO) {
            this.legacyFlagO = legacyFlagO;
            this.onlyActive = !legacyFlagO;
            return this;
        }

        public SearchBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public SearchBuilder setOnlyActive(boolean onlyActive) {
            this.onlyActive = onlyActive;
            return this;
        }

        /**
         * Each call builds a new query, and queries built from one builder share its lists.
         */
        public SearchQuery build() {
            return new SearchQuery(this);
        }

    }
}
