/*
 * Carries a Wi-Fi check result as a MAC address and SSID decoded from tags 1 and 2. The
 * constructor sets the inherited checkType to 2.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.CheckTypeHolder;
import taurus.FieldDecoder;

/**
 * @ClassName: WifiCheckResultModel
 */

public class WifiCheckResultModel extends CheckTypeHolder implements FieldDecoder {

    /**
     * mac地址
     */
    @FieldId (value = 1)
    public String macAddress;

    /**
     * WiFi wifiName
     */
    @FieldId(value = 2)
    public String ssid;

    public WifiCheckResultModel() {
        // This value is fixed per class and never touched by decode. It tells this result apart
        // from PoiCheckResultModel, which sets 3.
        super.checkType = 2;
    }

    @Override
    public void decode (int fieldTag, Object value){
        switch (fieldTag) {
            case 1:
                this.macAddress = (String) value;
                break;
            case 2:
                this.ssid = (String) value;
        }
    }
}
