package com.alibaba.taurus.user.interfaze.condition;

/**
 * A query of an organization's sub organizations and employees ("emp" for employees), and whether
 * the server should apply the viewer's visibility rules.
 */
public class SubOrgAndEmployQueryCondition {
    private String organizationCode;
    private String tenantId;
    private String type;
    private boolean visibilityEnabled;
    private boolean organizationVisibilityEnabled;

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getType() {
        return type;
    }

    /** Whether employees' properties are filtered by the viewer's visibility. */
    public boolean isVisibilityEnabled() {
        return visibilityEnabled;
    }

    /** Whether organizations are filtered by the viewer's visibility. */
    public boolean isOrganizationVisibilityEnabled() {
        return organizationVisibilityEnabled;
    }

    public static class Builder {
        private final SubOrgAndEmployQueryCondition condition = new SubOrgAndEmployQueryCondition();

        public Builder orgCode(String organizationCode) {
            condition.organizationCode = organizationCode;
            return this;
        }

        public Builder tenantId(String tenantId) {
            condition.tenantId = tenantId;
            return this;
        }

        public Builder queryType(String type) {
            condition.type = type;
            return this;
        }

        public Builder needStaffPropertyVisibility(boolean need) {
            condition.visibilityEnabled = need;
            return this;
        }

        public Builder needOrganizationVisibility(boolean need) {
            condition.organizationVisibilityEnabled = need;
            return this;
        }

        public SubOrgAndEmployQueryCondition build() {
            return condition;
        }
    }
}
