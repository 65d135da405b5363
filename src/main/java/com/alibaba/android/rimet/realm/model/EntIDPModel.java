/*
 * Groups what is used to reach a tenant's entIDP: the nested EntAccessModel, user name, password,
 * tenant id and name, and device identifiers. decode assigns each value to the field whose
 * @FieldId matches the id and skips unknown ids. getRealmId exposes the boxed tenant id as a long.
 * Unlike EntAccessModel, this class is not Serializable.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import taurus.NumberUtils;
import taurus.FieldDecoder;

public final class EntIDPModel implements FieldDecoder {

    /** 用于访问entIDP的access */
    @FieldId(value = 1)
    public EntAccessModel entAccessModel;
    /** 租户管理终端手机号 */
    @FieldId(value = 2)
    public String userName;
    @FieldId(value = 3)
    public String password;
    @FieldId(value = 4)
    public Long realmId;
    /** 归属于哪个租户 */
    @FieldId(value = 5)
    public String realmName;
    /** 统一设备id */
    @FieldId(value = 6)
    public String umid;

    @FieldId(value = 7)
    public String macAddress;


    /**
     * Delegates to NumberUtils.unbox so that callers get a primitive long instead of handling the
     * boxed realmId themselves.
     */
    public long getRealmId() {
        return NumberUtils.unbox(realmId);
    }

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                // The nested model arrives already built and is only cast here, so a value of
                // another type throws ClassCastException.
                entAccessModel = (EntAccessModel) value;
                break;
            }
            case 2: {
                userName = (String) value;
                break;
            }
            case 3: {
                password = (String) value;
                break;
            }
            case 4: {
                realmId = (Long) value;
                break;
            }
            case 5: {
                realmName = (String) value;
                break;
            }
            case 6: {
                umid = (String) value;
                break;
            }
            case 7: {
                macAddress = (String) value;
                break;
            }
            default: {
                break;
            }
        }
    }
}
