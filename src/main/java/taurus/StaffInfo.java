/*
 * Staff search record with plain public fields, normally built from a SearchStaff by
 * fromSearchStaff and then adjusted through a few accessors; intent defaults to 1 until a source
 * overwrites it.
 */
package taurus;

import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.model.VisibilityModel;

import java.util.List;

public class StaffInfo {
    public String employeeName;
    public String realName;//真实姓名
    public String employeeCode;
    public String accountId;
    public String tenantId;
    public String avatar;
    public String activeStatus;
    public String mainJob;
    public String mainJobLineDesc;
    public String domainCode;
    public String myDomainCode;
    public String domainTag;
    public List<String> intimacyTags;
    public String phone;
    public boolean showPhoneIcon;
    public boolean showMsgIcon;
    public String displayName; //昵称
    public String customFields;

    public VisibilityModel visibilityModel;

    public VisibilityModel getVisibilityModel() {
        return this.visibilityModel;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    /**
     * 用户意向，默认为1
     */
    public int intent = 1;

    /**
     * Copies every user field from the staff's userInfo and always takes visibilityModel from the
     * staff itself; staff must be non-null.
     */
    public static StaffInfo fromSearchStaff(SearchStaff staff) {
        StaffInfo staffInfo = new StaffInfo();
        SearchStaff.UserInfoBean userInfo = staff.getUserInfo();
        // Without userInfo, every field but visibilityModel keeps its default: null references,
        // false flags and intent 1.
        if(userInfo!=null){
            staffInfo.employeeName = userInfo.employeeName;
            staffInfo.employeeCode = userInfo.employeeCode;
            staffInfo.accountId = userInfo.accountId;
            staffInfo.tenantId = userInfo.tenantId;
            staffInfo.avatar = userInfo.avatar;
            staffInfo.activeStatus = userInfo.activeStatus;
            staffInfo.mainJob = userInfo.mainJob;
            staffInfo.mainJobLineDesc = userInfo.mainJobLineDesc;
            staffInfo.domainCode = userInfo.domainCode;
            staffInfo.phone = userInfo.phone;
            staffInfo.myDomainCode = userInfo.myDomainCode;
            staffInfo.domainTag = userInfo.domainTag;
            staffInfo.showPhoneIcon = userInfo.showPhoneIcon;
            // The list reference is shared, not copied, so changes through either object show in
            // both.
            staffInfo.intimacyTags = userInfo.intimacyTags;
            // Replaces the default of 1 with the source value, whatever it is.
            staffInfo.intent = userInfo.intent;
            staffInfo.realName = userInfo.realName;
            staffInfo.showMsgIcon = userInfo.showMsgIcon;
            staffInfo.displayName = userInfo.displayName;
            staffInfo.customFields = userInfo.customFields;
        }
        staffInfo.visibilityModel = staff.visibilityServiceTypeModel;
        return staffInfo;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns this for chaining, unlike the other setters, which return void.
     */
    public StaffInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Fixed to false for every instance.
     */
    public boolean isSelectable() {
        return false;
    }

}
