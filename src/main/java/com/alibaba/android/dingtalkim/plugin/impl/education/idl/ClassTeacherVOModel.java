/*
 * Holds one teacher record received from the remote service. Each public field carries a @FieldId
 * number, and decode(tag, value) writes the value for that number into the field with the same
 * annotation, cast to the field's type. The fields are declared out of tag order, but the switch
 * maps tags 1 to 24 one to one onto them.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ClassTeacherVOModel implements FieldDecoder {

    @FieldId(10)
    public String deptPath;

    @FieldId(12)
    public Long id;

    @FieldId(21)
    public Long sign;

    /**
     * EduClassInfoManager.buildRoleMap uses this value as the staff id key and skips records where
     * it is empty.
     */
    @FieldId(2)
    public String userId;

    @FieldId(18)
    public Long periodId;

    @FieldId(11)
    public String stateCode;

    @FieldId(22)
    public String avatar;

    @FieldId(13)
    public String teacherName;

    @FieldId(14)
    public String teacherNick;

    /**
     * In EduClassInfoManager.buildRoleMap, a value that converts to 1 gives ClassAdviser; any
     * other value gives ClassTeacher.
     */
    @FieldId(15)
    public Integer isAdviser;

    /**
     * Name/value pairs decoded as IndustryExtPropertyVOModel items.
     */
    @FieldId(16)
    public List<IndustryExtPropertyVOModel> extJsonList;

    @FieldId(17)
    public Long campusId;

    @FieldId(9)
    public Integer isManager;

    @FieldId(1)
    public String name;

    @FieldId(4)
    public Long deptId;

    @FieldId(20)
    public Long classId;

    @FieldId(6)
    public Integer status;

    @FieldId(19)
    public Long gradeId;

    @FieldId(5)
    public Long orgId;

    @FieldId(3)
    public String mobile;

    @FieldId(8)
    public String tags;

    @FieldId(7)
    public Integer updateStatus;

    @FieldId(23)
    public String course;

    @FieldId(24)
    public String customCourse;

    /**
     * Called with one tag and value at a time. The value must have the field's type, or the cast
     * throws ClassCastException; for example, tag 4 needs a Long, and an Integer fails. Tags with
     * no case, such as 25, reach default and leave every field unchanged.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1: {
                name = (java.lang.String) value;
                break;
            }
            case 2: {
                userId = (java.lang.String) value;
                break;
            }
            case 3: {
                mobile = (java.lang.String) value;
                break;
            }
            case 4: {
                deptId = (java.lang.Long) value;
                break;
            }
            case 5: {
                orgId = (java.lang.Long) value;
                break;
            }
            case 6: {
                status = (java.lang.Integer) value;
                break;
            }
            case 7: {
                updateStatus = (java.lang.Integer) value;
                break;
            }
            case 8: {
                tags = (java.lang.String) value;
                break;
            }
            case 9: {
                isManager = (java.lang.Integer) value;
                break;
            }
            case 10: {
                deptPath = (java.lang.String) value;
                break;
            }
            case 11: {
                stateCode = (java.lang.String) value;
                break;
            }
            case 12: {
                id = (java.lang.Long) value;
                break;
            }
            case 13: {
                teacherName = (java.lang.String) value;
                break;
            }
            case 14: {
                teacherNick = (java.lang.String) value;
                break;
            }
            case 15: {
                isAdviser = (java.lang.Integer) value;
                break;
            }
            case 16: {
                // The cast to a parameterized List is unchecked, so element types are not verified
                // here; a wrong element type fails only when an element is read as
                // IndustryExtPropertyVOModel.
                extJsonList = (java.util.List<com.alibaba.android.dingtalkim.plugin.impl.education.idl.IndustryExtPropertyVOModel>) value;
                break;
            }
            case 17: {
                campusId = (java.lang.Long) value;
                break;
            }
            case 18: {
                periodId = (java.lang.Long) value;
                break;
            }
            case 19: {
                gradeId = (java.lang.Long) value;
                break;
            }
            case 20: {
                classId = (java.lang.Long) value;
                break;
            }
            case 21: {
                sign = (java.lang.Long) value;
                break;
            }
            case 22: {
                avatar = (java.lang.String) value;
                break;
            }
            case 23: {
                course = (java.lang.String) value;
                break;
            }
            case 24: {
                customCourse = (java.lang.String) value;
                break;
            }

            default:

        }
    }
}
