/*
 * Builds a sensitive-words model from two JSON strings: the header supplies the flow number,
 * global-policy flag and body MD5, and the content supplies the type and word list.
 */
package com.obvivex.emmsdk.core.policy.sensitivewords;

import com.obvivex.emmsdk.base.model.SensitiveWordsModel;
import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端敏感词解析类
 */
public class SensitiveWordsParser {

    private static final String TAG = "dgea";

    public SensitiveWordsModel parse(String content, String header) {
        try {
            JSONObject contentObj = new JSONObject(content);
            JSONObject headerObj = new JSONObject(header);
            SensitiveWordsModel swMdl = new SensitiveWordsModel();
            // Each field is copied only when its key is present and not JSON null, so absent keys
            // keep the model's defaults.
            if (!headerObj.isNull("flownum")) {
                swMdl.flowNum = headerObj.getString("flownum");
            }
            if (!headerObj.isNull("isGlobalPolicy")) {
                swMdl.isGlobalPolicy = headerObj.getString("isGlobalPolicy");
            }
            if (!headerObj.isNull("bodyMD5")) {
                swMdl.bodyMD5 = headerObj.getString("bodyMD5");
            }
            if (!contentObj.isNull("type")) {
                swMdl.type = contentObj.getString("type");
            }
            if (!contentObj.isNull("words")) {
                JSONArray array = contentObj.getJSONArray("words");
                // Words are appended to the model's content list in array order.
                for (int i = 0 ; i < array.length() ; i++) {
                    swMdl.content.add(array.getString(i));
                }
            }
            return swMdl;
        } catch (JSONException e) {
            // Any JSON error in either string, including a malformed header, discards the partial
            // model and returns null.
            NsLog.d(TAG, " parse SensitiveWords error " + e.toString());
            return null;
        }
    }
}
