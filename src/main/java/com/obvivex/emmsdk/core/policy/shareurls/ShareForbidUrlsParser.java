/*
 * Builds a forbidden-URL model from a JSON header, which supplies only the body MD5, and a JSON
 * content string holding the type and the URL array.
 */
package com.obvivex.emmsdk.core.policy.shareurls;

import com.obvivex.emmsdk.base.model.ShareForbidUrlsModel;
import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截禁用网页链接解析类
 */
public class ShareForbidUrlsParser {

    private static final String TAG = "dgea";

    public ShareForbidUrlsModel parse(String content, String header) {
        try {
            JSONObject contentObj = new JSONObject(content);
            JSONObject headerObj = new JSONObject(header);
            ShareForbidUrlsModel sfuMdl = new ShareForbidUrlsModel();
            if (!headerObj.isNull("bodyMD5")) {
                sfuMdl.bodyMD5 = headerObj.getString("bodyMD5");
            }
            if (!contentObj.isNull("type")) {
                sfuMdl.type = contentObj.getString("type");
            }
            // URLs are added in array order. Keys that are missing or JSON null leave the model's
            // defaults.
            if (!contentObj.isNull("urls")) {
                JSONArray array = contentObj.getJSONArray("urls");
                for (int i = 0 ; i < array.length() ; i++) {
                    sfuMdl.urls.add(array.getString(i));
                }
            }
            return sfuMdl;
        } catch (JSONException e) {
            NsLog.d(TAG, " parse ShareForbidUrls error " + e.toString());
            return null;
        }
    }
}
