/*
 * Holds a success flag followed by name, icon, url and logMap strings, each set by decode from the
 * value given for its @FieldId number. Unlike HotTopicModel, logMap here is a single String, so
 * field 5 must arrive as a String or the cast throws ClassCastException.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class IntentRecognizeResult implements FieldDecoder {
    @FieldId(1)
    public Boolean isSuccess;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String icon;
    @FieldId(4)
    public String url;
    @FieldId(5)
    public String logMap;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.isSuccess = (Boolean) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.icon = (String) value;
                return;
            case 4:
                this.url = (String) value;
                return;
            case 5:
                this.logMap = (String) value;
                return;
            default:
                return;
        }
    }
}
