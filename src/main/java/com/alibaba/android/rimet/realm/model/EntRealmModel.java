/*
 * Describes one tenant: id, name, whether it uses joint login, its departments, theme org, type,
 * start and end values, status, extension data and a device trust flag. decode fills each field
 * from the numeric id of its @FieldId and skips ids it does not know. The two getters turn the
 * boxed id and joint-login flag into primitives through NumberUtils.unbox. The class is
 * Serializable, so serialVersionUID must stay fixed for stored instances to load.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.NumberUtils;
import taurus.FieldDecoder;

public final class EntRealmModel implements Serializable, FieldDecoder {

    private static final long serialVersionUID = 7122436843537567964L;

    @FieldId(value = 1)
    public Long realmId;
    @FieldId(value = 2)
    public String name;
    /** 是否联合登录租户 */
    @FieldId(value = 3)
    public Boolean idp;
    /** 企业下的部门列表 */
    @FieldId(value = 4)
    public List<EntRealmOrgModel> entRealmOrgModels;
    @FieldId(value = 5)
    public Long themeOrgId;
    /** 租户类型 */
    @FieldId(value = 6)
    public Integer realmType;
    @FieldId(value = 7)
    public Long startTime;
    @FieldId(value = 8)
    public Long endTime;
    /** 租户状态 */
    @FieldId(value = 9)
    public Integer status;
    /** 扩展类型 */
    @FieldId(value = 10)
    public Integer exType;
    /** 扩展信息 */
    @FieldId(value = 11)
    public Map<String, String> extension;
    /** 非受信设备 */
    @FieldId(value = 12)
    public Boolean unTrustedDevice;

    /**
     * Lets callers use a primitive long instead of checking the boxed realmId.
     */
    public long getRealmId() {
        return NumberUtils.unbox(realmId);
    }

    /**
     * Reads the boxed idp flag through NumberUtils.unbox so that callers get a primitive boolean.
     */
    public boolean isIdp() {
        return NumberUtils.unbox(this.idp);
    }

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                realmId = (Long)value;
                break;
            }
            case 2: {
                    name = (String)value;
                    break;
            }
            case 3: {
                idp = (Boolean)value;
                break;
            }
            case 4: {
                // The cast is unchecked because generics are erased: list elements are not
                // inspected here, so a wrong element type fails only when an element is used as
                // EntRealmOrgModel.
                entRealmOrgModels = (List<EntRealmOrgModel>)value;
                break;
            }
            case 5: {
                themeOrgId = (Long)value;
                break;
            }
            case 6: {
                realmType = (Integer)value;
                break;
            }
            case 7: {
                startTime = (Long)value;
                break;
            }
            case 8: {
                endTime = (Long)value;
                break;
            }
            case 9: {
                status = (Integer) value;
                break;
            }
            case 10: {
                exType = (Integer)value;
                break;
            }
            case 11: {
                // Also unchecked, so keys and values are not verified as Strings until they are
                // read.
                extension = (Map<String, String>)value;
                break;
            }
            case 12: {
                // The trust flag stays null until decode receives id 12; no getter unboxes it, so
                // readers must handle null.
                unTrustedDevice = (Boolean) value;
                break;
            }
            default: {
                break;
            }
        }
    }
}
