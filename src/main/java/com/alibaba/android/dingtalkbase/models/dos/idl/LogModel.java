/*
 * Carries one log record that is filled one field at a time: decode receives a field number and a
 * value and casts the value into the matching public field, numbers 1 to 10 mapping to code, uid,
 * app, appVer, os, osVer, manufacturer, model, level and message.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class LogModel implements FieldDecoder {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String uid;
    @FieldId(3)
    public String app;
    @FieldId(4)
    public String appVer;
    @FieldId(5)
    public String os;
    @FieldId(6)
    public String osVer;
    @FieldId(7)
    public String manufacturer;
    @FieldId(8)
    public String model;
    @FieldId(9)
    public Integer level;
    @FieldId(10)
    public String message;

    @Override
    public void decode(int number, Object value) {
        // Each field is set independently, so fields whose numbers never arrive stay null; unknown
        // numbers pass through the switch with no effect, and a value of the wrong runtime type
        // throws ClassCastException.
        switch (number) {
            case 1:
                // Integer wrappers let code and level stay null when absent, where an int would
                // default to 0.
                code = (Integer) value;
                break;
            case 2:
                uid = (String) value;
                break;
            case 3:
                app = (String) value;
                break;
            case 4:
                appVer = (String) value;
                break;
            case 5:
                os = (String) value;
                break;
            case 6:
                osVer = (String) value;
                break;
            case 7:
                manufacturer = (String) value;
                break;
            case 8:
                model = (String) value;
                break;
            case 9:
                level = (Integer) value;
                break;
            case 10:
                message = (String) value;
                break;
        }
    }
}
