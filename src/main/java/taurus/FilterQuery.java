/*
 * Organization filter assembled by FilterBuilder: setters and add methods fill the builder, then
 * build hands every value to the private constructor. Scalars are copied, but the seven lists are
 * passed by reference, so a built query and its builder share the same list objects.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class FilterQuery {
    private String keyword;
    private boolean onlyActive = false;
    /**
     * Has no initializer; a built query gets the builder's false default.
     */
    private boolean fuzzy;
    private boolean withSubOrg = false;
    private boolean includeLeft = false;
    private boolean includeHidden = false;
    private boolean withAdmins = false;
    /**
     * The builder defaults this to true, unlike the other flags.
     */
    private boolean enabled;
    private String orgId;
    private List<String> includeIds;
    private List<String> excludeIds;
    private List<String> includeCodes;
    private List<String> excludeCodes;
    private List<String> roles;
    private List<String> groups;
    private List<String> tags;
    private String sortBy;

    /**
     * Assigns the builder's list objects, not copies. Adding through the builder after build also
     * changes the lists seen through this query's getters, and a caller that mutates a returned
     * list changes the query.
     */
    private FilterQuery(FilterBuilder builder) {
        this.keyword = builder.keyword;
        this.includeIds = builder.includeIds;
        this.excludeIds = builder.excludeIds;
        this.includeCodes = builder.includeCodes;
        this.excludeCodes = builder.excludeCodes;
        this.roles = builder.roles;
        this.groups = builder.groups;
        this.orgId = builder.orgId;
        this.tags = builder.tags;
        this.sortBy = builder.sortBy;
        this.onlyActive = builder.onlyActive;
        this.withSubOrg = builder.withSubOrg;
        this.withAdmins = builder.withAdmins;
        this.includeLeft = builder.includeLeft;
        this.includeHidden = builder.includeHidden;
        this.fuzzy = builder.fuzzy;
        this.enabled = builder.enabled;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isOnlyActive() {
        return onlyActive;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public boolean isWithSubOrg() {
        return withSubOrg;
    }

    public boolean isIncludeLeft() {
        return includeLeft;
    }

    public boolean isIncludeHidden() {
        return includeHidden;
    }

    public boolean isWithAdmins() {
        return withAdmins;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getOrgId() {
        return orgId;
    }

    public List<String> getIncludeIds() {
        return includeIds;
    }

    public List<String> getExcludeIds() {
        return excludeIds;
    }

    public List<String> getExcludeCodes() {
        return excludeCodes;
    }

    public List<String> getIncludeCodes() {
        return includeCodes;
    }

    public List<String> getRoles() {
        return roles;
    }

    public List<String> getGroups() {
        return groups;
    }

    public String getSortBy() {
        return sortBy;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * There is no setter for keyword, sortBy, onlyActive, includeHidden, withAdmins or enabled,
     * and no add method for includeIds, includeCodes or roles. A built query therefore keeps the
     * defaults below for all of those.
     */
    public static class FilterBuilder {
        private String keyword;
        private boolean onlyActive = false;
        private boolean fuzzy = false;
        private boolean withSubOrg = false;
        private boolean includeLeft = false;
        private boolean includeHidden = false;
        private boolean withAdmins = false;
        private boolean enabled = true;
        private String orgId;
        /**
         * Every list starts empty rather than null, and nothing replaces it, so list getters on a
         * built query never return null.
         */
        private List<String> includeIds = new ArrayList<>();
        private List<String> excludeIds = new ArrayList<>();
        private List<String> includeCodes = new ArrayList<>();
        private List<String> excludeCodes = new ArrayList<>();
        private List<String> roles = new ArrayList<>();
        private List<String> groups = new ArrayList<>();
        private List<String> tags = new ArrayList<>();
        private String sortBy;

        public FilterBuilder setFuzzy(boolean fuzzy) {
            this.fuzzy = fuzzy;
            return this;
        }

        public FilterBuilder setWithSubOrg(boolean withSubOrg) {
            this.withSubOrg = withSubOrg;
            return this;
        }

        public FilterBuilder setIncludeLeft(boolean includeLeft) {
            this.includeLeft = includeLeft;
            return this;
        }

        /**
         * A null list is ignored. Otherwise the elements are appended after earlier tags with
         * duplicates kept, so adding [a] and then [a, b] gives [a, a, b].
         */
        public FilterBuilder addTags(List<String> tags) {
            if (tags != null) {
                this.tags.addAll(tags);
            }
            return this;
        }

        /**
         * Appends with no null or duplicate check, so calling it twice with the same code stores
         * that code twice.
         */
        public FilterBuilder addExcludeCode(String code) {
            this.excludeCodes.add(code);
            return this;
        }

        /**
         * The same null-tolerant append as addTags.
         */
        public FilterBuilder addGroups(List<String> groups) {
            if (groups != null) {
                this.groups.addAll(groups);
            }
            return this;
        }

        public FilterBuilder setOrgId(String orgId) {
            this.orgId = orgId;
            return this;
        }

        public FilterBuilder addExcludeId(String id) {
            this.excludeIds.add(id);
            return this;
        }

        /**
         * Two queries built from one builder share the same list objects.
         */
        public FilterQuery build() {
            return new FilterQuery(this);
        }
    }
}
