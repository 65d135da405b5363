/*
 * Wraps the tenant list returned for an IDP login, together with a first-login flag, server
 * pass-through text, a login identifier, main tenant and org ids, and a version. decode fills each
 * field from its @FieldId number and ignores other ids. isFirstLogin reads the boxed flag through
 * NumberUtils.unbox. EntIDPResult holds an instance of this class under its id 2.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.NumberUtils;
import taurus.FieldDecoder;

public final class EntRealmModelsResult implements Serializable, FieldDecoder {

    private static final long serialVersionUID = -7800191120759430668L;
    /** IDP登陆的租户列表 */
    @FieldId(value = 1)
    public List<EntRealmModel> entRealmModels;
    /** 是否首次登录 */
    @FieldId(value = 2)
    public Boolean firstLogin;
    /**  服务器透传的信息 */
    @FieldId(value = 3)
    public String ext;
    /** 登陆标识符 */
    @FieldId(value = 4)
    public String realmAccessCode;
    /** 主租户的ID */
    @FieldId(value = 5)
    public Long mainRealmId;
    /**
     * Boxed id of the main organisation; it stays null until decode receives id 6.
     */
    @FieldId(value = 6)
    public Long mainOrgId;
    /** 版本 */
    @FieldId(value = 7)
    public Long version;

    /**
     * Lets callers test first login without dealing with the boxed Boolean directly.
     */
    public boolean isFirstLogin(){
        return NumberUtils.unbox(this.firstLogin);
    }

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                // Unchecked cast: elements are taken as EntRealmModel without inspection, so a
                // mismatch shows up only when an element is used.
                entRealmModels = (List<EntRealmModel>)value;
                break;
            }
            case 2: {
                firstLogin = (Boolean)value;
                break;
            }
            case 3: {
                ext = (String)value;
                break;
            }
            case 4: {
                realmAccessCode = (String)value;
                break;
            }
            case 5: {
                mainRealmId = (Long)value;
                break;
            }
            case 6: {
                mainOrgId = (Long)value;
                break;
            }
            case 7: {
                version = (Long)value;
                break;
            }
            default: {
                break;
            }
        }
    }

}
