package com.alibaba.taurus.contactselect.models;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.model.VisibilityModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.ContactHelper;
import taurus.StaffJobs;

/**
 * One person row of the contact select lists: a Staff from the contact book or a SearchStaff from
 * the search. Each constructor derives the other form too, so getStaff() and getSearchStaff() are
 * both set. The getters read the form the row was built from.
 */
public class ContactStaffModel implements Serializable {

    /** The person belongs to another domain than the one queried from. */
    public boolean isOutDomainUser;

    /** The person is among the viewer's special attentions. */
    public boolean specialAttention;

    private Staff staff;
    private SearchStaff searchStaff;
    private final boolean fromSearch;

    public ContactStaffModel(Staff staff) {
        this.staff = staff;
        this.searchStaff = toSearchStaff(staff);
        this.fromSearch = false;
        this.isOutDomainUser = staff != null && staff.isOutDomainUser();
    }

    public ContactStaffModel(SearchStaff searchStaff) {
        this.searchStaff = searchStaff;
        this.staff = toStaff(searchStaff);
        this.fromSearch = true;
        this.isOutDomainUser = staff != null && staff.isOutDomainUser();
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public SearchStaff getSearchStaff() {
        return searchStaff;
    }

    private SearchStaff.UserInfoBean userInfo() {
        return searchStaff == null ? null : searchStaff.getUserInfo();
    }

    public String getAccountId() {
        return staff == null ? null : staff.getAccountId();
    }

    public String getTenantId() {
        return staff == null ? null : staff.getTenantId();
    }

    /** 员工编码 */
    public String getCode() {
        return staff == null ? null : staff.getCode();
    }

    public String getName() {
        if (fromSearch && userInfo() != null) {
            return TextUtils.isEmpty(userInfo().realName) ? userInfo().employeeName : userInfo().realName;
        }
        return staff == null ? null : staff.getName();
    }

    /** 昵称 */
    public String getDisplayName() {
        return staff == null ? null : staff.getDisplayName();
    }

    /** The name the search marked up with the matched keyword; null outside search. */
    public String getHighLightName() {
        return fromSearch && userInfo() != null ? userInfo().employeeName : null;
    }

    public String getAvatar() {
        return staff == null ? null : staff.getAvatar();
    }

    public String getPhone() {
        if (fromSearch) {
            return userInfo() == null ? null : userInfo().phone;
        }
        return staff == null ? null : staff.getMobile();
    }

    public String getDomainCode() {
        return staff == null ? null : staff.getDomainCode();
    }

    public String getMyDomainCode() {
        return staff == null ? null : staff.getMyDomainCode();
    }

    public String getDomainTag() {
        return staff == null ? null : staff.getDomainTag();
    }

    public Staff.VisibilityModel getVisibilityModel() {
        return staff == null ? null : staff.getVisibilityModel();
    }

    private Staff.SearchEmployeeShowInfo showInfo() {
        return staff == null ? null : staff.getSearchEmployeeShowInfo();
    }

    public boolean isShowJobAttributes() {
        return showInfo() != null && showInfo().showJobAttributes;
    }

    public boolean isShowActiveLevel() {
        return showInfo() != null && showInfo().showActiveLevel;
    }

    /** Without show info from the server, chat is not held back. */
    public boolean isShowMakeChat() {
        return showInfo() == null || showInfo().showMakeChat;
    }

    /** Without show info from the server, calling is not held back. */
    public boolean isShowMakePhone() {
        return showInfo() == null || showInfo().showMakePhone;
    }

    public boolean isShowPhoneIcon() {
        if (fromSearch) {
            return userInfo() != null && userInfo().showPhoneIcon;
        }
        return staff != null && staff.showPhoneIcon();
    }

    public boolean isShowMsgIcon() {
        if (fromSearch) {
            return userInfo() != null && userInfo().showMsgIcon;
        }
        return staff != null && staff.showMsgIcon();
    }

    /** 未激活: the account's activeLevel is not 1. */
    public boolean isInactive() {
        return staff != null && staff.account != null && staff.account.activeLevel != 1;
    }

    public boolean showSpecialAttention() {
        return specialAttention;
    }

    /** 主岗名称 */
    public String getMainJob() {
        if (fromSearch) {
            return userInfo() == null ? null : userInfo().mainJob;
        }
        Job job = staff == null ? null : staff.getMainJob();
        return job == null ? null : job.getName();
    }

    /** 主岗所在组织路径 */
    public String getMainJobLineDesc() {
        if (fromSearch) {
            return userInfo() == null ? null : userInfo().mainJobLineDesc;
        }
        return getStripLineOrgName();
    }

    /**
     * The org path of the main job: the server's ready-made line, else the main job's organizations
     * joined with "-" from its unit on.
     */
    public String getStripLineOrgName() {
        if (fromSearch) {
            return userInfo() == null ? "" : userInfo().mainJobLineDesc;
        }
        return ContactHelper.getOrgPath(staff);
    }

    /** The job name held in the unit unitCode; "" when none. */
    public String getJobDesc(String unitCode) {
        return StaffJobs.getOrgJobName(unitCode, staff);
    }

    /** The job attributes of the job held in the unit unitCode; "" when none. */
    public String getJobAttributes(String unitCode) {
        return StaffJobs.getOrgJobAttributes(unitCode, staff);
    }

    private static Staff.VisibilityModel toStaffVisibility(VisibilityModel model) {
        if (model == null) {
            return null;
        }
        Staff.VisibilityModel result = new Staff.VisibilityModel();
        result.visibility = model.isVisibility();
        if (model.getServiceTypeModels() != null) {
            result.serviceTypeModels = new ArrayList<Staff.OperatorModel>();
            for (VisibilityModel.OperatorModel m : model.getServiceTypeModels()) {
                Staff.OperatorModel o = new Staff.OperatorModel();
                o.serviceTypeCode = m.getServiceTypeCode();
                o.serviceTypeInfoMsg = m.getServiceTypeInfoMsg();
                result.serviceTypeModels.add(o);
            }
        }
        return result;
    }

    private static VisibilityModel toSearchVisibility(Staff.VisibilityModel model) {
        if (model == null) {
            return null;
        }
        VisibilityModel result = new VisibilityModel();
        result.setVisibility(model.isVisibility());
        if (model.getServiceTypeModels() != null) {
            List<VisibilityModel.OperatorModel> list = new ArrayList<VisibilityModel.OperatorModel>();
            for (Staff.OperatorModel m : model.getServiceTypeModels()) {
                VisibilityModel.OperatorModel o = new VisibilityModel.OperatorModel();
                o.setServiceTypeCode(m.getServiceTypeCode());
                o.setServiceTypeInfoMsg(m.getServiceTypeInfoMsg());
                list.add(o);
            }
            result.setServiceTypeModels(list);
        }
        return result;
    }

    private static Staff toStaff(SearchStaff searchStaff) {
        if (searchStaff == null) {
            return null;
        }
        Staff staff = new Staff();
        SearchStaff.UserInfoBean info = searchStaff.getUserInfo();
        if (info != null) {
            Staff.Account account = new Staff.Account();
            account.accountId = info.accountId;
            account.name = info.realName;
            account.displayName = info.displayName;
            account.avatar = info.avatar;
            account.mobile = info.phone;
            account.domainCode = info.domainCode;
            account.myDomainCode = info.myDomainCode;
            account.domainTag = info.domainTag;
            account.isOutDomainUser = !TextUtils.isEmpty(info.domainCode) && !TextUtils.isEmpty(info.myDomainCode)
                    && !info.domainCode.equals(info.myDomainCode);
            account.activeLevel = TextUtils.isEmpty(info.activeStatus) ? 1 : parseInt(info.activeStatus, 1);
            staff.account = account;
            Staff.Employee employee = new Staff.Employee();
            employee.tenantId = info.tenantId;
            employee.employeeCode = info.employeeCode;
            employee.employeeName = TextUtils.isEmpty(info.realName) ? info.employeeName : info.realName;
            staff.employee = employee;
            staff.tenantId = info.tenantId;
            staff.organizationNameLine = info.mainJobLineDesc;
        }
        staff.setVisibilityModel(toStaffVisibility(searchStaff.visibilityServiceTypeModel));
        return staff;
    }

    private static SearchStaff toSearchStaff(Staff staff) {
        if (staff == null) {
            return null;
        }
        SearchStaff searchStaff = new SearchStaff();
        SearchStaff.UserInfoBean info = new SearchStaff.UserInfoBean();
        info.accountId = staff.getAccountId();
        info.tenantId = staff.getTenantId();
        info.employeeCode = staff.getCode();
        info.employeeName = staff.getName();
        info.realName = staff.getName();
        info.displayName = staff.getDisplayName();
        info.avatar = staff.getAvatar();
        info.phone = staff.getMobile();
        info.domainCode = staff.getDomainCode();
        info.myDomainCode = staff.getMyDomainCode();
        info.domainTag = staff.getDomainTag();
        info.showPhoneIcon = staff.showPhoneIcon();
        info.showMsgIcon = staff.showMsgIcon();
        Job job = staff.getMainJob();
        info.mainJob = job == null ? null : job.getName();
        if (staff.account != null) {
            info.activeStatus = String.valueOf(staff.account.activeLevel);
        }
        searchStaff.userInfo = info;
        searchStaff.visibilityServiceTypeModel = toSearchVisibility(staff.getVisibilityModel());
        return searchStaff;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
