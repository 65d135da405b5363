/*
 * Holds the result for a tenant user: mobile number, the tenant list as an EntRealmModelsResult, a
 * login identifier, a pass-through state value and a user id. decode routes each value by its
 * field id and ignores unknown ids.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class EntIDPResult implements FieldDecoder {
    /** 租户用户对应的手机号 */
    @FieldId(value = 1)
    public String mobile;
    @FieldId(value = 2)
    public EntRealmModelsResult entRealmModelsResult;
    /** 登陆标识符 */
    @FieldId(value = 3)
    public String realmAccessCode;
    /** 透传参数 */
    @FieldId(value = 4)
    public String state_code;
    /**
     * Boxed, so it stays null until decode receives id 5.
     */
    @FieldId(value = 5)
    public Long uid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                mobile = (String)value;
                break;
            }
            case 2: {
                // Only a cast: the nested result must already be decoded before it is passed in.
                entRealmModelsResult = (EntRealmModelsResult)value;
                break;
            }
            case 3: {
                realmAccessCode = (String)value;
                break;
            }
            case 4: {
                state_code = (String)value;
                break;
            }
            case 5: {
                uid = (Long)value;
                break;
            }
            default: {
                break;
            }
        }
    }
}
