/*
 * Holds the server's answer to a punch: a success flag, a code, a failure message and, under tag
 * 4, the returned punch data as a PunchResultDataModel.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @ClassName: PunchComponentResult
 */

public class PunchComponentResult implements FieldDecoder {

    /**
     * This is a boxed Boolean, so it stays null when tag 1 never arrives. Unboxing it directly
     * would then throw NullPointerException.
     */
    @FieldId(value = 1)
    public Boolean success;

    @FieldId(value = 2)
    public String code;

    /**
     * 打卡失败，服务端返回给端上Message
     */
    @FieldId(value = 3)
    public String message;

    /**
     * 服务端返回内容
     */
    @FieldId(value = 4)
    public PunchResultDataModel punchResultModel;


    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.success = (Boolean) value;
                break;
            case 2:
                this.code = (String) value;
                break;
            case 3:
                this.message = (String) value;
                break;
            case 4:
                this.punchResultModel = (PunchResultDataModel) value;
                break;
        }
    }
}
