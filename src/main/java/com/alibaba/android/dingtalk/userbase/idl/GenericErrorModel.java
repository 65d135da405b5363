/*
 * Holds an error code with a reason, a handling type, a url, an alert model and a tmpCode, all
 * filled through decode by field number. The type comes from the nested HandleErrorTypeEnum, which
 * maps wire integers 1 and 2 to constants and back. The alert is a GenericAlertModel, so an error
 * can carry a full set of buttons.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.WireEnum;

public final class GenericErrorModel implements FieldDecoder {
    @FieldId(1)
    public String errCode;
    @FieldId(2)
    public String reason;
    /**
     * Assigned in case 3 only from a value that is already a HandleErrorTypeEnum, and null until
     * then.
     */
    @FieldId(3)
    public HandleErrorTypeEnum type; 
    @FieldId(6)
    public String tmpCode;
    @FieldId(5)
    public GenericAlertModel loginAlertModel;
    @FieldId(4)
    public String url;
    /**
     * Uses the same pattern as GenericAlertActionEnum: each constant stores its wire integer,
     * valueOf() returns it, and get() reverses it.
     */
    public enum HandleErrorTypeEnum implements WireEnum{
        GENERIC_ALERT(1),
        GENERIC_REDIRECT(2);
        private int value;
        private HandleErrorTypeEnum(int value){
            this.value = value;
        }
        public int valueOf(){
            return value;
        }

        /**
         * get(1) returns GENERIC_ALERT and get(2) returns GENERIC_REDIRECT; any other input, such
         * as 3, returns null.
         */
        public static HandleErrorTypeEnum get(int value) {
            switch (value) {
                case 1:
                    return GENERIC_ALERT;
                case 2:
                    return GENERIC_REDIRECT;
            }
            return null;
        }
    }

    @Override
    public void decode(int fieldNumber, Object value) {
        // Declaration order (1, 2, 3, 6, 5, 4) differs from case order, but only the numbers link
        // them. Numbers above 6 are ignored.
        switch(fieldNumber) {
            case 1:
                this.errCode = (String) value;
                break;
            case 2:
                this.reason = (String) value;
                break;
            case 3:
                this.type = (HandleErrorTypeEnum) value;
                break;
            case 4:
                this.url = (String) value;
                break;
            case 5:
                this.loginAlertModel = (GenericAlertModel) value;
                break;
            case 6:
                this.tmpCode = (String) value;
                break;
        }
    }
}
