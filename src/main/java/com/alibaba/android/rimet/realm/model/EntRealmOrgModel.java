/*
 * Describes one department of a tenant: tenant and org ids, a department type flag, a name, an IDP
 * flag and three customization settings for messages, the group bottom entry and the theme. decode
 * maps each id to its field and ignores unknown ids. Three getters unbox the tenant id, org id and
 * type flag through NumberUtils.unbox. The idp flag and the customization values have no getters,
 * so callers read the boxed values and must handle null. EntRealmModel and EntRealmOrgModelsResult
 * both hold lists of this class.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.NumberUtils;
import taurus.FieldDecoder;

public class EntRealmOrgModel  implements Serializable, FieldDecoder {
    /**
     * Fixed so that serialized departments stay readable; changing it breaks deserialization of
     * earlier streams.
     */
    private static final long serialVersionUID = -4570592263451183620L;
    @FieldId(value = 1)
    public Long realmId;
    @FieldId(value = 2)
    public Long orgId;
    /** 表示部门的类型 */
    @FieldId(value = 3)
    public Integer orgFlag;
    @FieldId(value = 4)
    public String name;
    /** 是否开启IDP */
    @FieldId(value = 5)
    public Boolean idp;
    /** 消息自定义 */
    @FieldId(value = 6)
    public Integer msgCustom;
    /** 群内置底部入口 */
    @FieldId(value = 7)
    public Integer dingBottomCustom;
    /** 主题自定义 */
    @FieldId(value = 8)
    public Integer themeCustom;


    public long getRealmId() {
        return NumberUtils.unbox(this.realmId);
    }

    /**
     * Returns the org id as a primitive long through NumberUtils.unbox instead of exposing the
     * boxed field.
     */
    public long getOrgId(){
        return NumberUtils.unbox(this.orgId);
    }

    /**
     * Returns the type flag as a primitive int; this class gives no meaning to the number.
     */
    public int getOrgFlag() {
        return NumberUtils.unbox(this.orgFlag);
    }

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                realmId = (Long)value;
                break;
            }
            case 2: {
                orgId = (Long) value;
                break;
            }
            case 3: {
                orgFlag = (Integer)value;
                break;
            }
            case 4: {
                name = (String)value;
                break;
            }
            case 5: {
                idp = (Boolean)value;
                break;
            }
            case 6: {
                msgCustom = (Integer)value;
                break;
            }
            case 7: {
                dingBottomCustom = (Integer) value;
                break;
            }
            // Ids beyond 8 fall through to default and are dropped.
            case  8: {
                themeCustom = (Integer) value;
                break;
            }
            default: {
                break;
            }
        }
    }
}
