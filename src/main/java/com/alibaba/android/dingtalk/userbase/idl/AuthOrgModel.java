/*
 * Describes an organization with ids, display data, level values, flags, a token and a tag list.
 * decode assigns exactly one field per call, chosen by the field number that matches its @FieldId.
 * A full object is therefore built by calling decode once for each field present. Numbers outside
 * 1 to 13 are ignored, and fields that are never sent stay null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class AuthOrgModel implements FieldDecoder {
    /**
     * encryptedOrgId is a String while orgId at field 10 is a Long; the two are decoded and kept
     * independently.
     */
    @FieldId(1)
    public String encryptedOrgId;
    @FieldId(2)
    public String orgName;
    @FieldId(3)
    public String logoMediaId;
    @FieldId(4)
    public Integer vipLevel;
    @FieldId(5)
    public Boolean authFromB2b;
    @FieldId(6)
    public Integer authLevel;
    @FieldId(7)
    public String corpId;
    @FieldId(8)
    public Boolean thirdPartyEncrypt;
    @FieldId(9)
    public String token;
    @FieldId(10)
    public Long orgId;
    /**
     * 当前用户是不是组织老板
     */
    @FieldId(11)
    public Boolean orgBoss;
    @FieldId(12)
    public Integer highestOrgLevel;
    /**
     * 标签信息
     */
    @FieldId(13)
    public List<TagInfoModel> tags;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.encryptedOrgId = (String)value;
                return;
            }
            case 2: {
                this.orgName = (String)value;
                return;
            }
            case 3: {
                this.logoMediaId = (String)value;
                return;
            }
            case 4: {
                // vipLevel, authLevel and highestOrgLevel are boxed Integers, so null means the
                // field was not decoded.
                this.vipLevel = (Integer)value;
                return;
            }
            case 5: {
                this.authFromB2b = (Boolean)value;
                return;
            }
            case 6: {
                this.authLevel = (Integer)value;
                return;
            }
            case 7: {
                this.corpId = (String)value;
                return;
            }
            case 8: {
                this.thirdPartyEncrypt = (Boolean)value;
                return;
            }
            case 9: {
                this.token = (String)value;
                return;
            }
            case 10: {
                // orgId is a Long, so an Integer value would throw ClassCastException rather than
                // widen.
                this.orgId = (Long)value;
                return;
            }
            case 11: {
                this.orgBoss = (Boolean)value;
                return;
            }
            case 12: {
                this.highestOrgLevel = (Integer)value;
                return;
            }
            case 13: {
                // The cast is unchecked, so element types are not verified; a wrong element
                // surfaces only when it is read as TagInfoModel.
                this.tags = (List<TagInfoModel>)value;
                return;
            }
        }
    }
}
