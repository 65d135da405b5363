/*
 * Describes a mini app: its names, id, icon, description, provider details, feedback target, mode,
 * business type, newest version and a list of request strings. decode writes a single field per
 * call, chosen by the FieldId number given as index. Building a full object therefore takes one
 * call for each field that is present.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class MiniAppModel implements FieldDecoder {

    @FieldId(1)
    public String lastVersion;

    /**
     * decode does not check the element type when it assigns this list, so a non-String element
     * fails only when it is read as a String.
     */
    @FieldId(2)
    public List<String> httpRequestList;

    @FieldId(3)
    public String miniAppName;

    @FieldId(4)
    public String isvAppName;

    @FieldId(5)
    public String mode;

    @FieldId(6)
    public Integer bizType;

    @FieldId(7)
    public String miniAppId;

    @FieldId(8)
    public String icon;

    @FieldId(9)
    public String desc;

    @FieldId(10)
    public String providerOrgName;

    @FieldId(11)
    public String providerOrgPage;

    @FieldId(12)
    public String feedbackMiniPage;

    @FieldId(13)
    public String feedbackMiniAppId;

    @Override
    public void decode(int index, Object value) {
        // Thirteen cases match FieldIds 1 to 13, and other indexes are dropped. A value of the
        // wrong type throws ClassCastException.
        switch (index) {
            case 1:
                this.lastVersion = (String) value;
                break;
            case 2:
                // This unchecked cast verifies only that value is a List.
                this.httpRequestList = (List<String>) value;
                break;
            case 3:
                this.miniAppName = (String) value;
                break;
            case 4:
                this.isvAppName = (String) value;
                break;
            case 5:
                this.mode = (String) value;
                break;
            case 6:
                this.bizType = (Integer) value;
                break;
            case 7:
                this.miniAppId = (String) value;
                break;
            case 8:
                this.icon = (String) value;
                break;
            case 9:
                this.desc = (String) value;
                break;
            case 10:
                this.providerOrgName = (String) value;
                break;
            case 11:
                this.providerOrgPage = (String) value;
                break;
            case 12:
                this.feedbackMiniPage = (String) value;
                break;
            case 13:
                this.feedbackMiniAppId = (String) value;
                break;
        }
    }

}
