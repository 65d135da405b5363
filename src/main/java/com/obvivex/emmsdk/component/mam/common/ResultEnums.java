/*
 * Maps numeric result codes to user-facing error messages; lookup scans every constant and falls
 * back to an unknown-error text carrying the code.
 */
package com.obvivex.emmsdk.component.mam.common;

public enum ResultEnums {

    RESULT_OK_NO_DATA(0,null),

    RESULT_OK(1,null),

    RESULT_CONNECT_ERROR(61,"连接服务器出错！");


    private int code;
    private String error ;

    ResultEnums(int code, String error) {
        this.code = code;
        this.error=error;
    }

    public static final String getErrorByCode(int code){

        for (ResultEnums resultEnums : ResultEnums.values()) {
            if (resultEnums.code==code){
                return resultEnums.error;
            }
        }

        // Codes 0 and 1 match constants with a null message, so they return null rather than this
        // text.
        return "未知错误:"+code;
    }

}
