package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.AuthOrgModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An authenticated organisation of a user, shown as a tag beside the user's name. Levels 1 and 2
 * are the highest authentication.
 */
public class AuthOrgObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String orgName;
    public String corpId;
    public int authLevel;

    public static AuthOrgObject fromIdl(AuthOrgModel model) {
        if (model == null) {
            return null;
        }
        AuthOrgObject object = new AuthOrgObject();
        object.orgId = model.orgId == null ? 0L : model.orgId;
        object.orgName = model.orgName;
        object.corpId = model.corpId;
        object.authLevel = model.authLevel == null ? 0 : model.authLevel;
        return object;
    }

    /** Reads the fields of AuthOrgModel from a JSON object; null for empty or malformed text. */
    public static AuthOrgObject fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            AuthOrgObject authOrg = new AuthOrgObject();
            authOrg.orgId = jsonObject.optLong("orgId");
            authOrg.orgName = jsonObject.optString("orgName", null);
            authOrg.corpId = jsonObject.optString("corpId", null);
            authOrg.authLevel = jsonObject.optInt("authLevel");
            return authOrg;
        } catch (JSONException e) {
            return null;
        }
    }
}
