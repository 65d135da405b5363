/*
 * Holds an expoUTParams string, a type string and a list of renderJson strings, each assigned by
 * decode from field numbers 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class DeliveryContentJsonModel implements FieldDecoder {
    @FieldId(1)
    public String expoUTParams;
    @FieldId(2)
    public String type;
    @FieldId(3)
    public List<String> renderJson;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.expoUTParams = (String)value;
                return;
            }
            case 2: {
                this.type = (String)value;
                return;
            }
            case 3: {
                // The cast is unchecked: the list is stored as given, and its elements are not
                // checked as Strings.
                this.renderJson = (List<String>)value;
                return;
            }
        }
    }
}
