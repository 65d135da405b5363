/*
 * Action on a department group activity card, with an action code, title, URL and event name, all
 * Strings set by decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class DeptGroupActivityCardActionModel implements FieldDecoder {
    @FieldId(1)
    public String actionCode;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String url;
    @FieldId(4)
    public String actionEventName;

    /**
     * Tags 1 to 4 map to fields in order and every cast is to String. Tags outside that range
     * match no case and are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.actionCode = (String)value;
                break;
            case 2:
                this.title = (String)value;
                break;
            case 3:
                this.url = (String)value;
                break;
            case 4:
                this.actionEventName = (String)value;
        }
    }
}
