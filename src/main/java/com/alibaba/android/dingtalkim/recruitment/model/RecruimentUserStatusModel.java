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
    public void decode(int i, Object codeObj) {
        switch (i) {
            case 1:
                uid = (Long) codeObj;
                break;
            case 2:
                userName = (String) codeObj;
                break;
            case 3:
                activeLevel = (Integer) codeObj;
                break;
            case 4:
                replyRate = (Integer) codeObj;
                break;
            case 5:
                summaryInfo = (String) codeObj;
                break;
            case 6:
                version = (String) codeObj;
                break;
        }
    }

}
