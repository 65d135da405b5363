/*
 * Describes one entry of SecurityInfoModel's wifiList as an ssid and a macIp string, decoded from
 * tags 1 and 2.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.StringUtils3;

/**
 * @ClassName: WifiInfoModel
 */

public final class WifiInfoModel implements FieldDecoder {
    @FieldId(1)
    public String ssid;
    @FieldId(2)
    public String macIp;

    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.ssid = (String)value;
                break;
            case 2:
                this.macIp = (String)value;
        }

    }

    /**
     * Builds a readable form by passing ssid, a " : " separator and macIp, in that order, to
     * StringUtils3.concat.
     */
    public String toString() {
        return StringUtils3.concat(new String[]{this.ssid, " : ", this.macIp});
    }
}
