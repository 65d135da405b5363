package com.obvivex.emmsdk.component.net.response.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Exchange mail account of a Huawei (EMUI) configuration policy ("hwConfMail" in the push
 * JSON). toString gives the same fields back as JSON, which is what the policy history keeps.
 */
public class HuaWeiMailConfig {
    public String id;
    public String easDomain;
    public String easUser;
    public String emailAddress;
    public String serverAddress;
    public String serverPassword;

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("id", id);
            obj.putOpt("easDomain", easDomain);
            obj.putOpt("easUser", easUser);
            obj.putOpt("emailAddress", emailAddress);
            obj.putOpt("serverAddress", serverAddress);
            obj.putOpt("serverPassword", serverPassword);
        } catch (JSONException e) {
            // putOpt only throws for a null key or a non-finite number, neither of which occurs.
        }
        return obj.toString();
    }
}
