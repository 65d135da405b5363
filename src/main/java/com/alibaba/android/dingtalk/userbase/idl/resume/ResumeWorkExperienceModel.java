/*
 * Describes one work entry: dates, duration and location text, department, job title, industry, an
 * InstitutionModel, moduleDataId and resumeId strings, two Boolean flags and a detail link. decode
 * maps indexes 1 to 13 onto these fields in declaration order and ignores all other indexes.
 */
package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ResumeWorkExperienceModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    /**
     * 起始时间
     */
    @FieldId(1)
    public Long startDate;

    /**
     * 结束时间
     */
    @FieldId(2)
    public Long endDate;

    /**
     * 工作时长
     */
    @FieldId(3)
    public String duration;

    /**
     * 工作地点
     */
    @FieldId(4)
    public String location;

    /**
     * 部门
     */
    @FieldId(5)
    public String department;

    /**
     * 职称
     */
    @FieldId(6)
    public String jobTitle;

    /**
     * 行业
     */
    @FieldId(7)
    public String industry;

    /**
     * 机构信息
     */
    @FieldId(8)
    public InstitutionModel institution;

    @FieldId(9)
    public String moduleDataId;

    @FieldId(10)
    public String resumeId;

    @FieldId(11)
    public Boolean virtualOrgAdmin;

    /**
     * 是否可以推荐，true表示可以推荐，false表示不可以推荐
     */
    @FieldId(12)
    public Boolean isRecommendEnabled;

    /**
     * 详情页链接
     */
    @FieldId(13)
    public String detailUrl;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // Dates arrive as Long; an Integer value here would throw ClassCastException.
                startDate = (Long) value;
                break;
            case 2:
                endDate = (Long) value;
                break;
            case 3:
                // duration is sent as a ready-made String and is not derived here from startDate
                // and endDate.
                duration = (String) value;
                break;
            case 4:
                location = (String) value;
                break;
            case 5:
                department = (String) value;
                break;
            case 6:
                jobTitle = (String) value;
                break;
            case 7:
                industry = (String) value;
                break;
            case 8:
                // Index 8 expects a decoded InstitutionModel, the same type the education entry
                // takes at index 5.
                institution = (InstitutionModel) value;
                break;
            case 9:
                moduleDataId = (String) value;
                break;
            case 10:
                resumeId = (String) value;
                break;
            case 11:
                virtualOrgAdmin = (Boolean) value;
                break;
            case 12:
                // Fields shared with ResumeEduExperienceModel sit at different indexes:
                // isRecommendEnabled is 12 here and 10 there. Index numbers therefore belong to
                // each class separately.
                isRecommendEnabled = (Boolean) value;
                break;
            case 13:
                detailUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
