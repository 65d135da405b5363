/*
 * Carries the fields of one staff update, built through Builder. Builder's build method checks the
 * required identity fields before copying every builder field through the private constructor. The
 * class exposes only getters, so a built instance has no setters.
 */
package com.alibaba.dinggov.bundle.contact.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import taurus.AppContext2;
import taurus.Res;

/**
 * 员工更新类
 */
public class StaffUpdate implements Serializable {
    private String tenantId;
    private String accountId;
    private String staffCode;
    private String staffName;
    private String jobLevelCode;
    private String idNum;
    private String sexCode;
    private String postCode;
    private String marks;
    private String mobile;
    private Date birthday;
    private String address;
    private String partyCode;
    private String avatar;

    /**
     * Private, so instances come only from Builder.build, which has already validated the builder.
     */
    private StaffUpdate(Builder builder) {
        tenantId = builder.tenantId;
        accountId = builder.accountId;
        staffCode = builder.staffCode;
        staffName = builder.staffName;
        jobLevelCode = builder.jobLevelCode;
        idNum = builder.idNum;
        sexCode = builder.sexCode;
        postCode = builder.postCode;
        marks = builder.marks;
        mobile = builder.mobile;
        birthday = builder.birthday;
        address = builder.address;
        partyCode = builder.partyCode;
        avatar = builder.avatar;
    }

    public String getSexCode() {
        return sexCode;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public String getAddress() {
        return address;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getMarks() {
        return marks;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJobLevelCode() {
        return jobLevelCode;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getStaffName() {
        return staffName;
    }

    /**
     * 员工更新类 Builder
     */
    public static class Builder {
        /**
         * Builder has setter methods only for avatar, tenantId, accountId, staffCode and
         * staffName, so the remaining fields stay null in every built StaffUpdate.
         */
        private String tenantId;
        private String accountId;
        private String staffCode;
        private String staffName;
        private String jobLevelCode;
        private String idNum;
        private String sexCode;
        private String postCode;
        private String marks;
        private String mobile;
        private Date birthday;
        private String address;
        private String partyCode;
        private String avatar;

        /**
         * Each setter returns this so that calls chain, e.g. new
         * Builder().tenantId(t).accountId(a).staffCode(c).staffName(n).build().
         */
        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder tenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder staffCode(String staffCode) {
            this.staffCode = staffCode;
            return this;
        }

        public Builder staffName(String staffName) {
            this.staffName = staffName;
            return this;
        }

        public StaffUpdate build() {
            // tenantId and accountId only need to be non-null, so an empty string passes.
            // staffCode and staffName fail on null or empty, because TextUtils.isEmpty covers both
            // cases. avatar is optional.
            if (accountId == null || tenantId == null || TextUtils.isEmpty(this.staffCode) || TextUtils
                    .isEmpty(this.staffName)) {
                // Failure is an unchecked RuntimeException whose message is the parameter error
                // text from the app's string resources.
                throw new RuntimeException(AppContext2.getInstance().getApplication().getString(Res.string.taurus_user_param_error));
            }
            return new StaffUpdate(this);
        }
    }
}
