/*
 * Search result for an app, whose appUrl holds a JSON object string that toAppUrlObj parses into
 * schema, url and appId.
 */
package com.alibaba.taurus.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import taurus.TaurusLogger;

public class AppSearchModel {
    public String showName;
    public String appType;
    public String description;
    public String appName;
    public String belongOrgName;
    public String logoMediaId;
    public String appUrl;
    public static class AppUrlObj {
        public String schema;
        public String url;
        public String appId;
    }

    public AppUrlObj toAppUrlObj(){
        AppUrlObj appUrlObj = new AppUrlObj();
        if(TextUtils.isEmpty(appUrl)){
            return appUrlObj;
        }
        // An empty appUrl, or any parse or lookup failure, yields an AppUrlObj with unset fields;
        // failures are only logged.
        try {
            JSONObject jsonObject = JSON.parseObject(appUrl);
            appUrlObj.schema = jsonObject.getString("schema");
            appUrlObj.url = jsonObject.getString("url");
            appUrlObj.appId = jsonObject.getString("appId");
        }catch (Exception e){
            TaurusLogger.error("Search","AppSearchModel","toAppUrlObj exception: " + e.getMessage());
        }

        return appUrlObj;
    }
}
