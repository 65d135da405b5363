/*
 * Parses config payloads into ConfigEntity rows and persists them. parseConfigs compares the
 * payload's indexId with the cached one to drop stale payloads, flattens namespaceList into
 * entries and appends the new indexId entry. saveConfigs then queues persistConfigs on the single
 * executor. That writes the rows to the global or per-user database and, for the app scope,
 * mirrors them into SharedPreferences.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.database.TaurusRoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtils {
    public static List<ConfigEntity> parseConfigs(String type, JSONObject config, boolean preCheck) {
        ConfigEntity indexItem =  ConfigCacheManager.getInstance().getConfigFromScope(type,"indexId");
        long curIndexId = 0;
        if (indexItem != null && !TextUtils.isEmpty(indexItem.getValue())) {
            curIndexId = StringUtils4.toLong(indexItem.getValue());
        }
        long indexId = config.getLongValue("indexId");
        // For "user" the payload index is ignored and set one above the cached index, so user
        // payloads always pass the staleness check.
        if (TextUtils.equals(type,"user")) {//用户要修改key
            indexId = curIndexId + 1;
        }
        // Stale or repeated payloads return an empty list: with a cached index of 12, a payload of
        // 12 or 11 gives nothing, while 13 is parsed.
        if (curIndexId >= indexId) {
            if (preCheck) {
                TaurusLogger.error("config","ConfigUtils", "update:");
            } else {
                TaurusLogger.error("config","ConfigUtils", "fetch:parseConfig(" + type + "): curIndexId == indexId");
            }
            return new ArrayList<ConfigEntity>(0);
        }
        JSONArray nsList = config.getJSONArray("namespaceList");
        if (nsList == null) {
            TraceFacade.reportStatus("config", type, String.valueOf(indexId), "namespaceList is null");
            TaurusLogger.error("config","ConfigUtils", "namespaceList is null!");
            return new ArrayList<ConfigEntity>(0);
        }
        int size = nsList.size();
        List<ConfigEntity> entityList = new ArrayList<ConfigEntity>();
        for (int i = 0; i < size; i++) {
            JSONObject item = nsList.getJSONObject(i);
            if (item == null) {
                continue;
            }
            String namespace = item.getString("namespace");
            if (TextUtils.isEmpty(namespace)) {
                continue;
            }
            JSONArray items = item.getJSONArray("items");
            if (items == null) {
                TraceFacade.reportStatus("config", type, String.valueOf(indexId), "items is null");
                TaurusLogger.error("config","ConfigUtils", "items is null!");
            } else {
                int isize = items.size();
                for (int j = 0; j < isize; j++) {
                    JSONObject entry = items.getJSONObject(j);
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getString("key");
                    String val = entry.getString("val");
                    String md5 = entry.getString("md5");
                    // Entries missing key, val or md5 are logged and dropped; a namespace without
                    // items is reported but does not stop the other namespaces.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val) || TextUtils.isEmpty(md5)) {
                        TaurusLogger.error("config","ConfigUtils", "invalid params:" + key + ", " + val + ", " + md5);
                        continue;
                    }
                    ConfigEntity oldItem = ConfigCacheManager.getInstance().getConfig(namespace,key);
                    // 只要是pre，如果md5相同无需通知
                    if (preCheck && oldItem != null) {
                        if (TextUtils.equals(md5, oldItem.getMd5())) {
                            continue;
                        }
                    }
                    ConfigEntity item1 = new ConfigEntity(type, namespace, key, val, md5);
                    entityList.add(item1);
                }
            }
        }
        if(!TextUtils.equals(type,"user")) {
            // For scopes other than user, the new index is stored as an entry whose namespace
            // equals the scope; e.g. type app with index 13 adds (app, app, indexId, "13"). This
            // entry keeps the list non-empty even when every item was skipped.
            entityList.add(new ConfigEntity(type, type, "indexId", String.valueOf(indexId), Md5Util.md5String(String.valueOf(indexId))));
        }
        return entityList;
    }

    public static void saveConfigs(final List<ConfigEntity> entityList, final String type, final boolean preCheck) {
        ThreadPool.getInstance().getSingleExecutor().execute(()->persistConfigs(type, preCheck, entityList));
    }

    private static void persistConfigs(String type, boolean preCheck, List entityList) {

        //全局配置在全局库
        TaurusRoomDatabase database = TaurusDatabaseManager.Companion.getInstance().getGlobalDatabase();
        // tenant and user rows go to the logged-in user's database; with no user id nothing is
        // written.
        if (TextUtils.equals(type,"tenant") || TextUtils.equals(type,"user")) {//租户与用户的配置放在用户库
            String userId = SessionManager.getInstance().getUserId();
            if(TextUtils.isEmpty(userId)){//未登录就不更新了
                return;
            }
            database = TaurusDatabaseManager.Companion.getInstance().getDatabase(userId);
        }

        database.beginTransaction();
        try {
            // A full update first deletes the scope's rows and clears its cache, inside the same
            // transaction block as the save.
            if (!preCheck) {
                database.metricDao().deleteConfig(type);
                ConfigCacheManager.getInstance().clearScope(type);
            }
            database.metricDao().saveConfigs(entityList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Only the app scope is mirrored into config_sp, and a full update clears the whole file
        // before writing.
        if (TextUtils.equals(type,"app")) {
            SharedPreferences sp = TaurusManager.getApplication().getSharedPreferences("config_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (!preCheck) {
                editor.clear();
            }
            for (ConfigEntity item2 : (List<ConfigEntity>) entityList) {
                editor.putString(buildPrefKey(type, item2.getNamespace(), item2.getKey()), item2.getValue());
            }
            editor.commit();
        }
    }

    /**
     * E.g. ("app", "ui", "color") gives "app_ui_color".
     */
    public static String buildPrefKey(String type, String namespace, String key){
        StringBuilder sb = new StringBuilder();
        sb.append(type).append("_").append(namespace).append("_").append(key);
        return sb.toString();
    }
}
