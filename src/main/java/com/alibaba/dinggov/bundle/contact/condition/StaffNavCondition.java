package com.alibaba.dinggov.bundle.contact.condition;

/**
 * What a staff screen is opened for: the staff (by account id or user id), how the contact was
 * added, and the source the navigation came from. Built with {@link Builder}.
 */
public class StaffNavCondition {
    private final String accountId;
    private final String userId;
    private final String addSrcCode;
    private final String source;

    private StaffNavCondition(Builder builder) {
        this.accountId = builder.accountId;
        this.userId = builder.userId;
        this.addSrcCode = builder.addSrcCode;
        this.source = builder.source;
    }

    /** The staff's account id, as set by setAccountId or setId. */
    public String getStaffId() {
        return accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAddSrcCode() {
        return addSrcCode;
    }

    public String getSource() {
        return source;
    }

    public static class Builder {
        private String accountId;
        private String userId;
        private String addSrcCode;
        private String source;

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /** Callers pass the staff's account id here. */
        public Builder setId(String staffAccountId) {
            return setAccountId(staffAccountId);
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAddSrcCode(String addSrcCode) {
            this.addSrcCode = addSrcCode;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setSourceType(String source) {
            return setSource(source);
        }

        public StaffNavCondition build() {
            return new StaffNavCondition(this);
        }
    }
}
