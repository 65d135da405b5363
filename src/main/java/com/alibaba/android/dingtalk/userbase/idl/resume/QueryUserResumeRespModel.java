/*
 * Holds a resume query result: a resume id, a uid, a UserBaseInfoModel, lists of education and
 * work experiences, a percentage string and a visibility code. decode stores each indexed value in
 * its field, so nested objects and lists must arrive already decoded as those types.
 */
package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class QueryUserResumeRespModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String resumeId;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public UserBaseInfoModel userBaseInfoModel;

    @FieldId(4)
    public List<ResumeEduExperienceModel> educationExperiences;

    @FieldId(5)
    public List<ResumeWorkExperienceModel> workExperiences;

    @FieldId(6)
    public String percentage;

    @FieldId(7)
    public Integer resumeVisibility;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                resumeId = (String) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            case 3:
                userBaseInfoModel = (UserBaseInfoModel) value;
                break;
            case 4:
                // Both list casts are unchecked, so elements are only checked against
                // ResumeEduExperienceModel or ResumeWorkExperienceModel when they are read.
                educationExperiences = (List<ResumeEduExperienceModel>) value;
                break;
            case 5:
                workExperiences = (List<ResumeWorkExperienceModel>) value;
                break;
            case 6:
                // percentage arrives as a String, not a number.
                percentage = (String) value;
                break;
            case 7:
                resumeVisibility = (Integer) value;
                break;
            default:
                break;
        }
    }
}
