/*
 * Holds an alert's title, message and list of GenericAlertAction buttons, filled through decode by
 * field number. GenericErrorModel field 5 carries an instance of this class.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class GenericAlertModel implements FieldDecoder {
    @FieldId(3)
    public List<GenericAlertAction> alertButtons;
    @FieldId(2)
    public String message;
    @FieldId(1)
    public String title;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch(fieldNumber) {
            case 1:
                this.title = (String) value;
                break;
            case 2:
                this.message = (String) value;
                break;
            case 3:
                // Unchecked cast: the list is stored as received, and its elements are not checked
                // to be GenericAlertAction.
                this.alertButtons = (List<GenericAlertAction>) value;
                break;
        }
    }
}
