package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.DingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigJsApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<String>();

        apiNameList.add("getConfig");
        apiNameList.add("getMiniAppId");
        apiNameList.add("getLocalizedStringByKey");
        apiNameList.add("applyTaskCountConfig");

        return apiNameList;
    }

    @Override
    public boolean process(String tag, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        switch (tag) {
            case "getConfig":
                getConfig(request, callback);
                break;
            case "getMiniAppId":
                getMiniAppId(request, callback);
                break;
            case "getLocalizedStringByKey":
                getDingAlias(request, callback);
                break;
            case "applyTaskCountConfig":
                applyTaskCountConfig(request, callback);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * With no "value" it reports the current badge setting. Otherwise it uploads the parsed value,
     * where anything but a case-insensitive "true" becomes false, and answers true on success or
     * false on failure.
     */
    private void applyTaskCountConfig(BridgeRequest request, final WebCallback callback) {
        if (request == null || callback == null) {
            return;
        }

        String v = request.getParams().getString("value");
        if (TextUtils.isEmpty(v)) {
            respondBoolean(callback, TodoConfigUtils.isTodoBadgeEnabled());
        } else {
            final String value = v;
            TodoConfigUtils.uploadTodoBadgeConfig(Boolean.parseBoolean(value), new SignCallback<Void>() {
                public void onError(ApiError apiError) {
                    respondBoolean(callback, false);
                    TaurusLogger.error("web", "applyTaskCountConfig", "msg:" + apiError.errorMsg);
                }

                public void onSuccess(Void v) {
                    // The local setting changes only after the upload succeeds, so a failed upload
                    // leaves it as it was.
                    TodoConfigUtils.setTodoBadgeEnabled(Boolean.parseBoolean(value), true);
                    respondBoolean(callback, true);
                }
            });
        }
    }

    private void respondBoolean(WebCallback callback, boolean result) {
        com.alibaba.fastjson.JSONObject ret = new com.alibaba.fastjson.JSONObject();
        // Appending "" turns the boolean into the string "true" or "false".
        ret.put("value", result + "");
        callback.onSuccess(ret);
    }

    /**
     * Any key other than "ding_alias", missing params or a missing DingService gives the text "".
     */
    private void getDingAlias(BridgeRequest request, WebCallback callback) {
        if (request == null || callback == null) {
            return;
        }
        String key = "";
        JSONObject param = request.getParams();
        if (param != null) {
            key = param.getString("key");
        }

        String alias = "";
        if ("ding_alias".equals(key)) {
            DingService service = TaurusSdk.getService(DingService.class);
            if (service != null) {
                alias = service.getDingBizType();
            }
        }
        JSONObject ret = new JSONObject();
        ret.put("text", alias);
        callback.onSuccess(ret);
    }


    /**
     * mediaHost and envType appear only when ConfigService exists; each tenant value falls back to
     * "".
     */
    private void getConfig(BridgeRequest request, WebCallback callback) {
        JSONObject ret = new JSONObject();

        ConfigService svc = TaurusSdk.getService(ConfigService.class);
        if (svc != null) {
            ret.put("mediaHost",
                    svc.getEnvConfig().getDomain(4));
            ret.put("envType",
                    svc.getEnvConfig().getEnvType());
        }
        ret.put("bridge_support", getTenantConfig("bridge_support"));
        ret.put("jsapi_get_font_size_enable", getTenantConfig("jsapi_get_font_size_enable"));

        ret.put("product_description_link_config", getTenantConfig("product_description_link_config"));
        ret.put("dingdisk_config_common_moduleName", getTenantConfig("dingdisk_config_common_moduleName"));
        // Compared case-insensitively and stored as a boolean, so "TRUE" gives true and "" gives
        // false.
        ret.put("dingdisk_config_miniApp_uploadOFDEnable",
                getTenantConfig("dingdisk_config_miniApp_uploadOFDEnable").toLowerCase().equals("true"));


        try {
            // tenant config values for the requested "h5_" keys
            JSONArray array = request.getParams().getJSONArray("keys");
            if (array != null) {
                for (Object key : array) {
                    if (key instanceof String && key.toString().startsWith("h5_")) {
                        String h5_key = key.toString();
                        ret.put(h5_key, getTenantConfig(h5_key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onSuccess(ret);
    }

    /**
     * Reads the key from the "tenant_config" group, with "" when the key or the service is
     * missing.
     */
    private String getTenantConfig(String key) {
        ConfigService svc = TaurusSdk.getService(ConfigService.class);
        if (svc != null) {
            return svc.getString("tenant_config", key, "");
        } else {
            return "";
        }
    }

    /**
     * An app id that the table does not list yields null from the map lookup, and that null is
     * what gets stored under miniAppId.
     */
    private void getMiniAppId(BridgeRequest request, WebCallback callback) {

        String currentAppId = request.getParams().getString("appId");
        JSONObject jsonRet = new JSONObject();

        String miniAppId = transformAppId(currentAppId);
        jsonRet.put("miniAppId", miniAppId);
        callback.onSuccess(jsonRet);
    }

    /**
     * Reads "foundation_miniapp_ids" from "app_config", with a bundled string resource as the
     * default, and returns "" when the service is missing or the value is empty.
     */
    private String transformAppId(String currentAppId) {
        ConfigService svc = TaurusSdk.getService(ConfigService.class);
        if (svc != null) {
            final String key = "foundation_miniapp_ids";

            String val = svc.getString(
                    "app_config",
                    key,
                    SettingUtil.getString2(ResourceIds11.StringIds.taurus_web_translate));

            if (!TextUtils.isEmpty(val)) {
                return lookupAppId(currentAppId, val);
            } else {
                TaurusLogger.error("web", "transformAppId", "ConfigService key is null !");
            }

        } else {
            TaurusLogger.error("web", "transformAppId", "ConfigService is null !");
        }

        return "";
    }

    /**
     * Parses the config as a JSON object and converts each value with String.valueOf; for
     * {"123":7} and id "123" the result is "7". A parse failure is logged and gives "".
     */
    private String lookupAppId(String currentAppId, String config) {
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject json = JSONObject.parseObject(config);
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            return map.get(currentAppId);
        }  catch (Exception e) {
            TaurusLogger.error("web", "transformAppId", "Exception: " + e.getMessage());
        }

        return "";
    }
}
