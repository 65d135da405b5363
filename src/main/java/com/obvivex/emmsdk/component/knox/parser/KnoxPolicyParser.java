package com.obvivex.emmsdk.component.knox.parser;

import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONObject;

/**
 * Normalizes a pushed vendor policy content: when the content wraps the policy in its vendor
 * object ("huawei"), that object is the policy; otherwise the content itself is.
 */
public class KnoxPolicyParser {

    private final String json;

    private KnoxPolicyParser(String json) {
        this.json = json;
    }

    public static KnoxPolicyParser forConfig(String content) {
        String policy = content;
        try {
            JSONObject object = new JSONObject(content);
            if (!object.isNull("huawei")) {
                policy = object.getJSONObject("huawei").toString();
            }
        } catch (Exception e) {
            NsLog.e("KnoxPolicyParser", "exception:" + e);
        }
        return new KnoxPolicyParser(policy);
    }

    public String toJson() {
        return json;
    }
}
