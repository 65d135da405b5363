/*
 * Holds a Long uid, an Integer devId, a url, an activation code and a string map of extra info,
 * each set by decode from field numbers 1 to 5. Other numbers are ignored, and unsent fields stay
 * null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class BindDeviceModel implements FieldDecoder {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Integer devId;
    @FieldId(3)
    public String url;
    /**
     * 设备激活码
     */
    @FieldId(4)
    public String activeCode;
    /**
     * 扩展字段
     */
    @FieldId(5)
    public Map<String,String> extInfo;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.uid = (Long)value;
                return;
            }
            case 2: {
                // devId is an Integer while uid is a Long, so each value must match its own field's
                // boxed type.
                this.devId = (Integer)value;
                return;
            }
            case 3: {
                this.url = (String)value;
                return;
            }
            case 4: {
                this.activeCode = (String)value;
                return;
            }
            case 5: {
                // The raw Map cast is unchecked, so keys and values are not verified as Strings
                // until they are read.
                this.extInfo = (Map)value;
                return;
            }
        }
    }
}
