/*
 * Gathers what is sent with one punch: the business instance, corp, request, agent and app
 * identifiers, the source, and the client upload time. It also carries the Bluetooth, POI and
 * Wi-Fi check results, device security data, a photo and a string map of extra context. decode
 * stores each of the 14 tagged values in its field. Nested models arrive already built, so decode
 * only casts and assigns them.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * @ClassName: PunchComponentRequest
 */

public class PunchComponentRequest implements FieldDecoder {

    /**
     * 业务唯一标识
     */
    @FieldId(value = 1)
    public String bizInstId;

    @FieldId(value = 2)
    public String bizCode;

    @FieldId(value = 3)
    public String corpId;

    /**
     * 请求id
     */
    @FieldId(value = 4)
    public String requestId;

    @FieldId(value = 5)
    public Long agentId;

    @FieldId(value = 6)
    public Long appId;

    @FieldId(value = 7)
    public String punchSource;

    /**
     * 客户端时间戳
     */
    @FieldId(value = 8)
    public Long uploadTime;

    /**
     * Each check result stays null unless its tag is decoded, so readers must null-check before
     * using it.
     */
    @FieldId(value = 9)
    public BleCheckResultModel bleCheckResultModel;

    @FieldId(value = 10)
    public PoiCheckResultModel poiCheckResultModel;

    @FieldId(value = 11)
    public WifiCheckResultModel wifiCheckResultModel;

    /**
     * 安全信息
     */
    @FieldId(value = 12)
    public SecurityInfoModel securityInfoModel;

    @FieldId(value = 13)
    public PhotoCheckModel photoCheckModel;

    /**
     * 扩展context
     */
    @FieldId(value = 14)
    public Map<String, String> bizContext;

    @Override
    public void decode(final int fieldTag, final Object value) {
        switch (fieldTag) {
            case 1:
                this.bizInstId = (String) value;
                break;
            case 2:
                this.bizCode = (String) value;
                break;
            case 3:
                this.corpId = (String) value;
                break;
            case 4:
                this.requestId = (String) value;
                break;
            case 5:
                this.agentId = (Long) value;
                break;
            case 6:
                this.appId = (Long) value;
                break;
            case 7:
                this.punchSource = (String) value;
                break;
            case 8:
                this.uploadTime = (Long) value;
                break;
            case 9:
                this.bleCheckResultModel = (BleCheckResultModel) value;
                break;
            case 10:
                this.poiCheckResultModel = (PoiCheckResultModel) value;
                break;
            case 11:
                this.wifiCheckResultModel = (WifiCheckResultModel) value;
                break;
            case 12:
                this.securityInfoModel = (SecurityInfoModel) value;
                break;
            case 13:
                this.photoCheckModel = (PhotoCheckModel) value;
                break;
            case 14:
                // This cast to Map<String, String> is unchecked. A map holding non-String entries
                // is accepted here and fails only when an entry is read as a String.
                this.bizContext = (Map<String, String>) value;
                break;
        }
    }
}
