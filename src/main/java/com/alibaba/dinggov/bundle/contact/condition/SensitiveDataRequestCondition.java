/*
 * Collects the fields of a sensitive-property query through Builder. Every Builder setter writes
 * straight into the one condition instance that build returns, and the condition itself exposes
 * only getters. Calling build twice returns the same object, and a setter called after build still
 * changes the condition already handed out.
 */
package com.alibaba.dinggov.bundle.contact.condition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Query for sensitive properties of a staff member: type "personal" reads employee properties,
 * any other type reads the properties of the position in organizationCode.
 */
public class SensitiveDataRequestCondition implements Serializable {

    private String type;
    private String tenantId;
    private String employeeCode;
    private String organizationCode;
    /**
     * Stays null until addPropertyCode is first called, so a condition built without property
     * codes returns null from getPropertyCodes, not an empty list.
     */
    private List<String> propertyCodes;

    public String getType() {
        return type;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public List<String> getPropertyCodes() {
        return propertyCodes;
    }

    public static class Builder {
        private final SensitiveDataRequestCondition condition = new SensitiveDataRequestCondition();

        public Builder setType(String type) {
            condition.type = type;
            return this;
        }

        public Builder setTenantId(String tenantId) {
            condition.tenantId = tenantId;
            return this;
        }

        public Builder setEmployeeCode(String employeeCode) {
            condition.employeeCode = employeeCode;
            return this;
        }

        public Builder setOrganizationCode(String organizationCode) {
            condition.organizationCode = organizationCode;
            return this;
        }

        /**
         * Appends in call order and keeps duplicates; adding "a" twice gives a list of two
         * entries.
         */
        public Builder addPropertyCode(String propertyCode) {
            if (condition.propertyCodes == null) {
                condition.propertyCodes = new ArrayList<>();
            }
            condition.propertyCodes.add(propertyCode);
            return this;
        }

        public SensitiveDataRequestCondition build() {
            return condition;
        }
    }
}
