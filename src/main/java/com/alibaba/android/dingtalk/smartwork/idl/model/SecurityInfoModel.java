/*
 * Collects device security data sent with a punch. This covers root and simulator flags, a list of
 * riskApp strings, a list of Wi-Fi entries, a WuaModel, an umid token and a device id.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * @ClassName: SecurityInfoModel
 */

public final class SecurityInfoModel implements FieldDecoder {
    @FieldId(1)
    public Boolean root;
    @FieldId(2)
    public List<String> riskApp;
    @FieldId(3)
    public Boolean simulator;
    @FieldId(6)
    public List<WifiInfoModel> wifiList;
    @FieldId(7)
    public WuaModel wua;
    @FieldId(11)
    public String umidToken;
    @FieldId(12)
    public String deviceId;

    /**
     * Tags are sparse: only 1, 2, 3, 6, 7, 11 and 12 are handled. Tags 4, 5, 8, 9 and 10 match no
     * case and are dropped without error.
     */
    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.root = (Boolean)value;
                break;
            case 2:
                this.riskApp = (List)value;
                break;
            case 3:
                this.simulator = (Boolean)value;
                break;
            case 6:
                this.wifiList = (List)value;
                break;
            case 7:
                this.wua = (WuaModel)value;
                break;
            case 11:
                this.umidToken = (String)value;
                break;
            case 12:
                this.deviceId = (String)value;
        }

    }
}
