/*
 * Holds the status returned for one user: uid, name, active level, reply rate, summary and
 * version. decode is called with a field id and its value, and stores the value in the member
 * whose @FieldId matches.
 */
package com.alibaba.android.dingtalkim.recruitment.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RecruimentUserStatusModel implements FieldDecoder {

    // 用户ID
    @FieldId(1)
    public Long uid;

    // 用户名
    @FieldId(2)
    public String userName;

    //活跃等级
    @FieldId(3)
    public Integer activeLevel;

    //回复率
    @FieldId(4)
    public Integer replyRate;

    //简介
    @FieldId(5)
    public String summaryInfo;

    //版本
    @FieldId(6)
    public String version;


    @Override
    public void decode(int index, Object value) {
        // An index outside 1 to 6 falls through the switch with no effect, so that member keeps
        // its previous value; a value of the wrong type throws ClassCastException at the cast.
        switch (index) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                userName = (String) value;
                break;
            case 3:
                activeLevel = (Integer) value;
                break;
            case 4:
                replyRate = (Integer) value;
                break;
            case 5:
                summaryInfo = (String) value;
                break;
            case 6:
                version = (String) value;
                break;
        }
    }

}
