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
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", id);
            json.putOpt("easDomain", easDomain);
            json.putOpt("easUser", easUser);
            json.putOpt("emailAddress", emailAddress);
            json.putOpt("serverAddress", serverAddress);
            json.putOpt("serverPassword", serverPassword);
        } catch (JSONException e) {
            // putOpt only throws for a null key or a non-finite number, neither of which occurs.
        }
        return json.toString();
    }
}
