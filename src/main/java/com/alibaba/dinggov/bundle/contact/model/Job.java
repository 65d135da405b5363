/*
 * Models one job post of a staff member, built from two payloads: organizationLine holds the
 * organization chain and employeePosition holds the post record with its government properties.
 * Most getters are lazy: they return a cached transient field if it is set, otherwise they derive
 * the value from a payload and store it, and a setter overrides that derivation. Because the cache
 * fields are transient, Java serialization keeps only the two payloads. After deserialization
 * every value is derived again, and anything set only through a setter is lost. The nested types
 * describe the payload shape and the code constants for job type, post type and status.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import taurus.AppContext2;
import taurus.Res;

/**
 * 岗位类
 */
public class Job implements Serializable {
    public transient String name;
    public transient String orgCode;
    public transient String staffCode;
    public transient Set<Organization> organizations;
    public transient JobType type = null;
    private transient String phone;
    private transient String fax;
    private transient String address;
    private transient String email;
    private transient JobLevel level;
    private transient String otherJobAttributes;
    private transient List<Organization> sortedOrganizations;
    /**
     * Long.MIN_VALUE marks that no order is known. getOrder returns it only while employeePosition
     * is null.
     */
    private transient long order = Long.MIN_VALUE;
    private transient Organization innerOrg = null;
    private transient Organization unitOrg = null;

    /**
     * Unlike the fields above, these two payloads are not transient and are the only state carried
     * through serialization.
     */
    public OrganizationLine organizationLine;
    public EmployeePosition employeePosition;

    /**
     * 获取任命状态
     *
     * @return A-在岗、F - 空岗 等
     */
    public String getStatus() {
        return employeePosition != null ? employeePosition.status : null;
    }

    /**
     * 获得职位级别
     *
     * @return 岗位级别
     */
    public JobLevel getLevel() {
        // A cached value wins. A null derivation result is not cached, so a later call retries
        // once govaffairsBaseProperties is present. The phone, fax, name, address and email
        // getters below follow the same pattern.
        if (this.level != null) {
            return this.level;
        }

        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null) {
            this.level = employeePosition.govaffairsBaseProperties.govEmpPosEmployeeRole;
        }

        return this.level;
    }

    public void setLevel(JobLevel level) {
        this.level = level;
    }

    /**
     * 获取电话号码
     *
     * @return 电话号码
     */
    public String getPhone() {
        if (this.phone != null) {
            return this.phone;
        }
        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null) {
            this.phone = employeePosition.govaffairsBaseProperties.govEmpPosPhoneNo;
        }
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 获取传真
     *
     * @return 传真
     */
    public String getFax() {
        if (this.fax != null) {
            return this.fax;
        }
        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null) {
            this.fax = employeePosition.govaffairsBaseProperties.govEmpPosFaxNo;
        }
        return this.fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * 获取岗位名称，示范：市民政局老年人综合设施处处长
     *
     * @return 岗位名称，示范：市民政局老年人综合设施处处长
     */
    public String getName() {
        if (this.name != null) {
            return this.name;
        }

        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null) {
            this.name = employeePosition.govaffairsBaseProperties.govEmpPosJob;
        }

        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取组织编码
     *
     * @return 组织编码
     */
    public String getOrgCode() {
        if (this.orgCode != null) {
            return this.orgCode;
        }

        // Taken from the position itself rather than from its base properties, so only
        // employeePosition needs to be non-null.
        if (employeePosition != null) {
            this.orgCode = employeePosition.organizationCode;
        }

        return this.orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * 获取办公地址
     *
     * @return 办公地址
     */
    public String getAddress() {
        if (this.address != null) {
            return this.address;
        }
        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null) {
            this.address = employeePosition.govaffairsBaseProperties.govEmpPosAddress;
        }
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获取电子邮件
     *
     * @return 电子邮件
     */
    public String getEmail() {
        if (this.email != null) {
            return this.email;
        }
        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null) {
            this.email = employeePosition.govaffairsBaseProperties.govEmpPosEmail;
        }
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 获取岗位的组织层级路径, 按照 根->子 的形式进行排列
     *
     * @return 岗位的组织层级路径, 按照 根->子 的形式进行排列
     */
    public List<Organization> getSortedOrganizations() {
        if (sortedOrganizations != null) {
            return sortedOrganizations;
        }

        // With no organizations there is no path: null is returned and nothing is cached, so a
        // later call can still build the path.
        if (getOrganizations() == null) {
            return null;
        }

        // Works on a copy, so removing placed entries never touches the cached organizations set.
        Set<Organization> organizationSet = new HashSet<>(getOrganizations());
        boolean updated = false;
        // Builds the root-to-leaf chain in repeated passes. Each pass appends any organization
        // with no parent, or one whose parentCode equals the code of the last appended entry, and
        // removes it from the working set. A pass may place one or several links, and with
        // maxIterations equal to the set size, placing one per pass is enough. Example: A (no
        // parent), B (parent A) and C (parent B), visited as C, B, A, place only A in pass one, B
        // in pass two and C in pass three.
        sortedOrganizations = new ArrayList<>();
        // 最坏情况下，最大遍历次数
        for (int maxIterations = organizationSet.size(); organizationSet.size() > 0
                && maxIterations > 0; maxIterations--) {
            updated = false;
            Iterator<Organization> iterator = organizationSet.iterator();
            while (iterator.hasNext()) {
                Organization organization = iterator.next();
                if (organization.parentCode == null) {
                    sortedOrganizations.add(organization);
                    iterator.remove();
                    updated = true;
                } else if (!sortedOrganizations.isEmpty() && organization.parentCode
                        .equals(sortedOrganizations.get(sortedOrganizations.size() - 1).code)) {
                    sortedOrganizations.add(organization);
                    iterator.remove();
                    updated = true;
                }
            }

            // 有遍历次数限制，不保证遍历到所有组织结构
            if (!updated) {
                // A pass that placed nothing means the remaining entries cannot be chained, for
                // example when a parent lies outside the set. The result then falls back to every
                // organization in the set's own unsorted order.
                sortedOrganizations.clear();
                sortedOrganizations.addAll(getOrganizations());
                break;
            }
        }

        return sortedOrganizations;
    }

    /**
     * 获取组织列表
     *
     * @return 组织列表
     */
    public Set<Organization> getOrganizations() {
        if (organizations != null) {
            return organizations;
        }

        // Copying into a HashSet drops the list order and merges entries that compare equal. The
        // ordered path is rebuilt separately in getSortedOrganizations.
        if (organizationLine != null && organizationLine.organizations != null) {
            organizations = new HashSet<>(organizationLine.organizations);
        }

        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    /**
     * 获取任职类型
     *
     * @return 任职类型
     */
    public JobType getType() {
        if (this.type != null) {
            return this.type;
        }
        if (employeePosition != null) {
            // The code is FULL_TIME for a main job and PART_TIME otherwise. The label text is read
            // from the application's string resources through AppContext2.
            if (employeePosition.mainJob) {
                this.type = new JobType(JobType.Type.FULL_TIME,
                        AppContext2.getInstance().getApplication().getString(Res.string.taurus_user_full_time));

            } else {
                this.type = new JobType(JobType.Type.PART_TIME,
                        AppContext2.getInstance().getApplication().getString(Res.string.taurus_user_part_time));
            }
        }
        return type;
    }

    public void setType(JobType type) {
        this.type = type;
    }

    /**
     * 获取岗位排序
     *
     * @return 岗位排序，主岗 -1，附属岗为组织内排序
     */
    public long getOrder() {
        // Recomputed on every call while a position exists, so a value passed to setOrder survives
        // only while employeePosition is null. A main job yields -1, and any other post yields its
        // orderInOrganization; for example, a part-time post at position 3 returns 3.
        if (this.employeePosition != null) {
            if (employeePosition.mainJob) {
                order = -1;
            } else {
                order = this.employeePosition.orderInOrganization;
            }
        }
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * 获取内设机构信息
     *
     * @return 内设机构信息
     */
    public Organization getInnerOrg() {
        if (this.innerOrg != null) {
            return this.innerOrg;
        }
        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null
                && employeePosition.govaffairsBaseProperties.govEmpPosInnerInstitution != null) {
            // Only code and name are copied into a fresh Organization. No other Organization field
            // is filled here.
            EmployeePosition.BaseProperty.Org org = employeePosition.govaffairsBaseProperties.govEmpPosInnerInstitution;
            this.innerOrg = new Organization();
            this.innerOrg.code = org.code;
            this.innerOrg.name = org.name;
        }
        return this.innerOrg;
    }

    public void setInnerOrg(Organization innerOrg) {
        this.innerOrg = innerOrg;
    }

    /**
     * 获取单位信息
     *
     * @return 单位信息
     */
    public Organization getUnitOrg() {
        if (this.unitOrg != null) {
            return this.unitOrg;
        }
        if (employeePosition != null && employeePosition.govaffairsBaseProperties != null
                && employeePosition.govaffairsBaseProperties.govEmpPosUnit != null) {
            // Built the same way as the inner institution, from the unit entry.
            EmployeePosition.BaseProperty.Org org = employeePosition.govaffairsBaseProperties.govEmpPosUnit;
            this.unitOrg = new Organization();
            this.unitOrg.code = org.code;
            this.unitOrg.name = org.name;
        }
        return this.unitOrg;
    }

    public void setUnitOrg(Organization unitOrg) {
        this.unitOrg = unitOrg;
    }


    /**
     * 获取员工工号
     *
     * @return 员工工号
     */
    public String getStaffCode() {
        if (this.staffCode != null) {
            return this.staffCode;
        }

        if (employeePosition != null) {
            this.staffCode = employeePosition.employeeCode;
        }

        return this.staffCode;
    }

    public void setStaffCode(String code) {
        this.staffCode = code;
    }

    /**
     * 其他任职情况
     *
     * @return 其他任职情况
     */
    public String getOtherJobAttributes() {
        // Filled only for a non-main post. For a main post the method returns whatever a setter or
        // an earlier call left behind. Unlike the other getters, it re-reads the payload on every
        // call.
        if (employeePosition != null && !employeePosition.mainJob
                && employeePosition.govaffairsBaseProperties != null
                && employeePosition.govaffairsBaseProperties.govJobAttributes != null) {
            this.otherJobAttributes = employeePosition.govaffairsBaseProperties.govJobAttributes.name;
        }
        return this.otherJobAttributes;
    }

    public void setOtherJobAttributes(String otherJobAttributes) {
        this.otherJobAttributes = otherJobAttributes;
    }

    /**
     * A level as a code and display-name pair, taken as-is from govEmpPosEmployeeRole by getLevel.
     */
    public static class JobLevel implements Serializable {
        public String code;
        public String name;

        public JobLevel() {
        }

        public JobLevel(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * A type as a code from Type plus a display description, built by getType.
     */
    public static class JobType implements Serializable {
        public String code;
        public String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public JobType() {
        }

        public JobType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * A source-retention annotation used only to hold the allowed code strings; it leaves no
         * trace at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
            String FULL_TIME = "FULL_TIME";
            String PART_TIME = "PART_TIME";
            String TEMPORARY = "TEMPORARY";
        }
    }

    /**
     * A post category as a code and name pair; the Type constants list the known codes.
     */
    public static class JobPost implements Serializable {
        public String code;
        public String name;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public JobPost() {
        }

        public JobPost(String code, String name) {
            this.code = code;
            this.name = name;
        }


        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {

            /**
             * 未知
             */
            String UNKNOWN = "";

            /**
             * 外包人员
             */
            String OUTSOURCE = "";

            /**
             * 公务员
             */
            String OFFCIAL = "";

            /**
             * 事业编制
             */
            String PUBLIC_SERVICE = "BIAN_ZHI_GONG_WU_YUAN_BIAN_ZHI";

        }
    }

    /**
     * These values are compared against EmployeePosition.status as returned by getStatus.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        /**
         * 在岗
         */
        String VALID = "A";
        /**
         * 空岗
         */
        String INVALID = "F";
    }

    /**
     * The organizations of the post as delivered; getOrganizations copies them into a set.
     */
    public static class OrganizationLine implements Serializable {
        public List<Organization> organizations;
    }

    /**
     * The post record as delivered. mainJob drives getType, getOrder and getOtherJobAttributes,
     * and govaffairsBaseProperties feeds the contact and organization getters.
     */
    public static class EmployeePosition implements Serializable {
        public long orderInOrganization;
        public boolean mainJob;
        public String organizationCode;
        public String employeeCode;
        public String status;
        public BaseProperty govaffairsBaseProperties;

        public static class BaseProperty implements Serializable {
            public JobLevel govEmpPosEmployeeRole;
            public Org govEmpPosDepartment;
            public Org govEmpPosInnerInstitution;
            public String govEmpPosPhoneNo;
            public String govEmpPosFaxNo;
            public String govEmpPosAddress;
            public String govEmpPosEmail;
            public String govEmpPosJob;
            public Org govEmpPosUnit;
            public Org govEmpPosVirtualOrganization;
            public Org govJobAttributes;

            /**
             * A minimal code and name pair, which getInnerOrg and getUnitOrg turn into an
             * Organization.
             */
            public static class Org implements Serializable {
                public String code;
                public String name;
            }
        }
    }

}
