/*
 * Describes one education entry: dates, major, department, an InstitutionModel for the school,
 * moduleDataId and resumeId strings, two Boolean flags, a degree code and a detail link. decode
 * assigns indexes 1 to 11 to these fields in declaration order and ignores any index outside that
 * range.
 */
package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ResumeEduExperienceModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    /**
     * 起始日期
     */
    @FieldId(1)
    public Long startDate;

    /**
     * 结束日期
     */
    @FieldId(2)
    public Long endDate;

    /**
     * 专业
     */
    @FieldId(3)
    public String major;

    /**
     * 院系
     */
    @FieldId(4)
    public String department;

    /**
     * 学校
     */
    @FieldId(5)
    public InstitutionModel institution;

    @FieldId(6)
    public String moduleDataId;

    @FieldId(7)
    public String resumeId;

    @FieldId(8)
    public Boolean virtualOrgAdmin;

    /**
     * 学历
     */
    @FieldId(9)
    public Integer degree;

    /**
     * 是否可以推荐，true表示可以推荐，false表示不可以推荐
     */
    @FieldId(10)
    public Boolean isRecommendEnabled;

    /**
     * 详情页链接
     */
    @FieldId(11)
    public String detailUrl;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // startDate and endDate must arrive as Long values; an Integer value fails the
                // cast.
                startDate = (Long) value;
                break;
            case 2:
                endDate = (Long) value;
                break;
            case 3:
                major = (String) value;
                break;
            case 4:
                department = (String) value;
                break;
            case 5:
                // Index 5 needs an InstitutionModel that is already decoded; a raw map or string
                // here throws ClassCastException.
                institution = (InstitutionModel) value;
                break;
            case 6:
                moduleDataId = (String) value;
                break;
            case 7:
                resumeId = (String) value;
                break;
            case 8:
                virtualOrgAdmin = (Boolean) value;
                break;
            case 9:
                degree = (Integer) value;
                break;
            case 10:
                // Boolean fields stay null when not sent, which code reading them must treat as
                // distinct from false.
                isRecommendEnabled = (Boolean) value;
                break;
            case 11:
                detailUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
