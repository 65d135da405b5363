/*
 * Models a contact-book person whose getters resolve most values through a chain: a locally set
 * field first, then the server's employee or account record, and null when none holds it. equals
 * and hashCode rest on the resolved account id plus tenant, or on the employee code when there is
 * no account id. getMainJob and getOtherJobList split the position lines into one main job and the
 * remaining part-time jobs.
 */
package com.alibaba.dinggov.bundle.contact.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 员工类: a person of the contact book as the server sends it (account, employee record, position
 * lines and display hints). Values set locally take precedence over the server's nested records.
 */
public class Staff implements Serializable {

    /** Key of this staff in the contact cache. */
    public transient String key;
    /**
     * Local override for getTenantId; when null, the employee record's tenant is used.
     */
    public String tenantId;
    /** 组织路径, e.g. "市政府/市民政局/办公室", when the server sends it ready-made. */
    public String organizationNameLine;

    public Account account;
    public Employee employee;
    public List<Job> employeePositionLines;
    public EmployeeExtraInfo employeeExtraInfo;
    public SearchEmployeeShowInfo searchEmployeeShowInfo;
    public VisibilityModel visibilityModel;

    /**
     * Local overrides for the nested records: a non-null value wins over the matching account or
     * employee field, and setting one back to null restores the fallback.
     */
    private String accountId;
    private String name;
    private String avatar;
    private String memo;
    private String displayName;
    private String domainCode;
    private String myDomainCode;
    private String domainTag;
    /**
     * Both icons default to shown, and nothing in this class changes them.
     */
    private boolean showPhoneIcon = true;
    private boolean showMsgIcon = true;

    public String getAccountId() {
        if (accountId != null) {
            return accountId;
        }
        return account != null ? account.accountId : null;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTenantId() {
        if (tenantId != null) {
            return tenantId;
        }
        return employee != null ? employee.tenantId : null;
    }

    /** 员工编码 */
    public String getCode() {
        return employee != null ? employee.employeeCode : null;
    }

    /** 姓名 */
    public String getName() {
        // Order is local name, then employee name, then account name; only null is checked, so an
        // empty local name still wins.
        if (name != null) {
            return name;
        }
        if (employee != null && employee.employeeName != null) {
            return employee.employeeName;
        }
        return account != null ? account.name : null;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 昵称 */
    public String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }
        return account != null ? account.displayName : null;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** 头像 (media id or url) */
    public String getAvatar() {
        // Unlike the name chain, an empty govEmpAvatar is skipped, so it falls through to
        // account.avatar.
        if (avatar != null) {
            return avatar;
        }
        if (employee != null && employee.govaffairsBaseProperties != null
                && !TextUtils.isEmpty(employee.govaffairsBaseProperties.govEmpAvatar)) {
            return employee.govaffairsBaseProperties.govEmpAvatar;
        }
        return account != null ? account.avatar : null;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMobile() {
        // Mobile prefers the account over the employee record, the reverse of name and avatar. An
        // empty account mobile falls to govEmpCellPhoneNo, which may itself be null.
        if (account != null && !TextUtils.isEmpty(account.mobile)) {
            return account.mobile;
        }
        if (employee != null && employee.govaffairsBaseProperties != null) {
            return employee.govaffairsBaseProperties.govEmpCellPhoneNo;
        }
        return null;
    }

    /**
     * The area code comes only from the account, so a mobile taken from the employee record gets
     * no area code from here.
     */
    public String getMobileAreaCode() {
        return account != null ? account.mobileAreaCode : null;
    }

    /** Domain the staff belongs to. */
    public String getDomainCode() {
        if (domainCode != null) {
            return domainCode;
        }
        return account != null ? account.domainCode : null;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    /** Domain of the user who looked the staff up. */
    public String getMyDomainCode() {
        if (myDomainCode != null) {
            return myDomainCode;
        }
        return account != null ? account.myDomainCode : null;
    }

    public void setMyDomainCode(String myDomainCode) {
        this.myDomainCode = myDomainCode;
    }

    public String getDomainTag() {
        if (domainTag != null) {
            return domainTag;
        }
        return account != null ? account.domainTag : null;
    }

    public boolean isOutDomainUser() {
        return account != null && account.isOutDomainUser;
    }

    public VisibilityModel getVisibilityModel() {
        return visibilityModel;
    }

    public void setVisibilityModel(VisibilityModel visibilityModel) {
        this.visibilityModel = visibilityModel;
    }

    public SearchEmployeeShowInfo getSearchEmployeeShowInfo() {
        return searchEmployeeShowInfo;
    }

    public boolean showPhoneIcon() {
        return showPhoneIcon;
    }

    public boolean showMsgIcon() {
        return showMsgIcon;
    }

    /** 所有岗位 */
    public List<Job> getJobs() {
        return employeePositionLines;
    }

    /** 主岗: the position line marked main, else the first one; null without lines. */
    public Job getMainJob() {
        // Example: lines [A, B(main), C] give B, and [A, C] with no main flag give A. Null entries
        // and entries without employeePosition are passed over in the search.
        if (employeePositionLines == null || employeePositionLines.isEmpty()) {
            return null;
        }
        for (Job job : employeePositionLines) {
            if (job != null && job.employeePosition != null && job.employeePosition.mainJob) {
                return job;
            }
        }
        return employeePositionLines.get(0);
    }

    /** 兼职岗位: every position line but the main one. */
    public List<Job> getOtherJobList() {
        // Returns a new list, empty when there are no lines.
        List<Job> others = new ArrayList<Job>();
        if (employeePositionLines == null) {
            return others;
        }
        Job main = getMainJob();
        for (Job job : employeePositionLines) {
            // Compares by reference, so only the exact main-job object is left out; lines [A,
            // B(main), C] give [A, C], and null entries are dropped.
            if (job != null && job != main) {
                others.add(job);
            }
        }
        return others;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Staff)) {
            return false;
        }
        Staff other = (Staff) o;
        // With an account id, two staff are equal when the ids match and the resolved tenants
        // match, two null tenants counting as equal. Without an id, the other must also lack one
        // and the employee codes must match, so two staff with neither id nor code are equal.
        String id = getAccountId();
        if (id != null) {
            return id.equals(other.getAccountId()) && TextUtils.equals(getTenantId(), other.getTenantId());
        }
        return other.getAccountId() == null && TextUtils.equals(getCode(), other.getCode());
    }

    @Override
    public int hashCode() {
        String id = getAccountId();
        // Tenant is left out of the hash. Equal staff still get equal hashes, since they share the
        // same id, or, with no id, the same code.
        return id != null ? id.hashCode() : (getCode() != null ? getCode().hashCode() : 0);
    }

    /** 账号 */
    public static class Account implements Serializable {
        public String accountId;
        public String name;
        public String displayName;
        public String avatar;
        public String mobile;
        public String mobileAreaCode;
        public String domainCode;
        public String myDomainCode;
        public String domainTag;
        public boolean isOutDomainUser;
        /** 激活状态, 1 = 已激活 */
        public int activeLevel;
    }

    /** 员工档案 */
    public static class Employee implements Serializable {
        public String tenantId;
        public String employeeCode;
        public String employeeName;
        public BaseProperties govaffairsBaseProperties;

        public static class BaseProperties implements Serializable {
            public String govEmpAvatar;
            public String govEmpCellPhoneNo;
        }
    }

    public static class EmployeeExtraInfo implements Serializable {
        public String employeeNameFullPinyin;
    }

    /** How search results show this staff. */
    public static class SearchEmployeeShowInfo implements Serializable {
        public boolean showJobAttributes;
        public boolean showActiveLevel;
        public boolean showMakeChat;
        public boolean showMakePhone;
        public Ownness ownness;
    }

    /** 个人状态 */
    public static class Ownness implements Serializable {
        public String text;
        public String emojiKey;
    }

    /** Whether the viewer may see this staff, and for which services not. */
    public static class VisibilityModel implements Serializable {
        /**
         * A freshly created model counts as visible until the flag is set otherwise.
         */
        public boolean visibility = true;
        public List<OperatorModel> serviceTypeModels;

        public boolean isVisibility() {
            return visibility;
        }

        public List<OperatorModel> getServiceTypeModels() {
            return serviceTypeModels;
        }
    }

    /** A service restricted for the viewer (e.g. PHONE_HIDE, CHAT_INVALID) and the message shown. */
    public static class OperatorModel implements Serializable {
        public String serviceTypeCode;
        public String serviceTypeInfoMsg;

        public String getServiceTypeCode() {
            return serviceTypeCode;
        }

        public String getServiceTypeInfoMsg() {
            return serviceTypeInfoMsg;
        }
    }
}
