/*
 * Describes one alert button as its text, an action code and a primary flag. The action uses the
 * nested GenericAlertActionEnum, which maps wire integers 1 to 3 to constants and back. The fields
 * are filled through decode by field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.WireEnum;

public final class GenericAlertAction implements FieldDecoder {
    @FieldId(3)
    public Boolean isPrimary;
    @FieldId(2)
    public GenericAlertActionEnum action;
    @FieldId(1)
    public String text;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch(fieldNumber) {
            case 1:
                this.text = (String) value;
                break;
            case 2:
                // The value must already be an enum instance, since the cast does no conversion. A
                // raw Integer here throws ClassCastException, so any int-to-constant mapping must
                // happen before decode is called.
                this.action = (GenericAlertActionEnum) value;
                break;
            case 3:
                this.isPrimary = (Boolean) value;
                break;
        }
    }
    /**
     * Each constant stores its wire integer. valueOf() gives that integer, and get() maps it back.
     */
    public enum GenericAlertActionEnum implements WireEnum{
        GENERIC_CANCEL(1),
        GENERIC_RETRY(2),
        GENERIC_NEXT(3);
        private int value;
        private GenericAlertActionEnum(int value){
            this.value = value;
        }
        /**
         * This no-argument instance method returns the wire integer, for example 2 for
         * GENERIC_RETRY. It is separate from the static Enum.valueOf(String) that every enum has.
         */
        public int valueOf(){
            return value;
        }

        /**
         * Reverses valueOf(): get(3) returns GENERIC_NEXT, and any unlisted value such as 0 or 4
         * returns null, so callers must handle null.
         */
        public static GenericAlertActionEnum get(int value) {
            switch (value) {
                case 1:
                    return GENERIC_CANCEL;
                case 2:
                    return GENERIC_RETRY;
                case 3:
                    return GENERIC_NEXT;
            }
            return null;
        }
    }
}
