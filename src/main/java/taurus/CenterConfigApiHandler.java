/*
 * Serves one bridge API, getCenterConfigInfo. The request's configType picks a config scope and
 * configKey picks the entry. The value read from ConfigService goes back through the callback's
 * onData, while bad input or an unknown type gets onError with code "2".
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

public class CenterConfigApiHandler implements JsApiHandler2 {

    /**
     * Static, so this.apiName in process reads this field and not the parameter of the same name.
     */
    private static String apiName = "getCenterConfigInfo";

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<String>();
        list.add(apiName);
        return list;
    }

    /**
     * Returns false only for an empty name or a null request; any other name returns true, even
     * when nothing is handled for it.
     */
    @Override
    public boolean process(final String apiName, final BridgeRequest req, final WebCallback callback) {
        if (TextUtils.isEmpty(apiName) || req == null) {
            return false;
        }

        if(this.apiName.equals(apiName)){
            handleGetCenterConfigInfo(req, callback);
        }

        return true;
    }

    private void handleGetCenterConfigInfo(BridgeRequest req, WebCallback callback){
        Integer configType = req.getParams().getInteger("configType");
        String configKey = req.getParams().getString("configKey");

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if(null == configType  || TextUtils.isEmpty(configKey) ||
                configService == null){

            callback.onError("2","configType = " +  configType+" configKey = " +configKey + " configService = "+configService);

        }else{

            // Types 0, 1 and 2 read app_config, tenant_config and user_config with "" as the
            // default, so an unknown key gives onData("") rather than an error; e.g. configType 1
            // with configKey "x" reads tenant_config/x.
            if(configType == 0){
                String configValue = configService.getConfigValue("app_config",configKey,"");
                callback.onData(configValue);
            }else if(configType == 1){
                String configValue = configService.getConfigValue("tenant_config",configKey,"");
                callback.onData(configValue);
            }else if(configType == 2){
                String configValue = configService.getConfigValue("user_config",configKey,"");
                callback.onData(configValue);
           }else{
                callback.onError("2","not support configType = " +  configType );
           }
        }
    }
}
