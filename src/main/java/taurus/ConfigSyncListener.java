/*
 * Receives config-change messages pushed through the IM sync channel and turns each payload into
 * stored config entries through ConfigUtils.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.idl.ConfigModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigSyncListener implements ListListener2<ConfigModel>{

    /**
     * Only items whose bizChannel is exactly "modifiedConf" are passed on to onLoaded.
     */
    @Override
    public boolean accept(ConfigModel item) {
        if (TextUtils.equals("modifiedConf", item.bizChannel)) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoaded(List<ConfigModel> changeDbs) {

        List<ConfigEntity> entityList = new ArrayList<>();
        if(changeDbs!=null && changeDbs.size()>0){
            Iterator<ConfigModel> it = changeDbs.iterator();
            while (it.hasNext()) {
                ConfigModel item = it.next();
                entityList.clear();
                JSONObject o = JSON.parseObject(item.payload);
                String type = o.getString("type");
                // preCheck is true only when the payload has updateAll set to false, meaning an
                // incremental update; if updateAll is absent or true, saving replaces the whole
                // scope.
                boolean preCheck = false;
                if (o.containsKey("updateAll")) {
                    boolean updateAll = o.getBooleanValue("updateAll");
                    if (!updateAll) {
                        preCheck = true;
                    } else {
                        preCheck = false;
                    }
                }
                // Payloads for any platform other than 1001 are logged and skipped.
                int platformCode = o.getIntValue("platformCode");
                if (platformCode != 1001) {
                    TaurusLogger.error("config","ConfigSyncListener", "error platform:" + platformCode);
                    continue;
                }

                entityList.addAll(ConfigUtils.parseConfigs(type, o, preCheck));

                if(entityList.size()>0){
                    //保存config配置
                    ConfigUtils.saveConfigs(entityList, type, preCheck);
                }
            }
        }
    }

    @Override
    public void onEmpty() {
    }
}
