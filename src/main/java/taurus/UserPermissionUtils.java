/*
 * Keeps, for the logged-in user, a map from app ID to that app's device permission entries, stored
 * as fastjson text in preferences opened with the user ID. initAppIdPermissions builds a fresh
 * list for one app, and updateOpenPermissions refreshes the open flags of an existing list by
 * code. Both then write the whole map back, and getUserPermissions reads it. Without a login
 * nothing is written and reads give an empty map.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.taurus.web.core.open.jsapi.navigator.model.AppPermissionResult;
import com.alibaba.taurus.web.core.utils.UserAppIdPermission;
import com.alibaba.taurus.web.core.utils.UserPermissionRetry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class UserPermissionUtils {
    public static boolean enabled = false;
    public static List<UserPermissionRetry> retryList = new ArrayList<>();

    public static String permissionConfigJson = "{\"openWatermarkCamera\":[\"camera\",\"location\"],\"searchOnMap\":[\"location\"],\"dgChooseImage\":[\"camera\"],\"scan\":[\"camera\"],\"startTraceReport\":[\"location\"],\"takePhoto\":[\"camera\"],\"chooseVideo\":[\"camera\",\"gallery\"],\"startGeolocation\":[\"location\"],\"chooseImage\":[\"camera\"],\"shootVideo\":[\"camera\"],\"locateOnMap\":[\"location\"],\"startRecordAudio\":[\"microphone\"],\"getGeolocation\":[\"location\"]}";


    /**
     * The stored text is replaced by the entire map, so callers must pass the full map, not only
     * the changed app. The write is queued with apply(), so it finishes asynchronously.
     */
    public static void saveUserPermissions(HashMap<String, ArrayList<UserAppIdPermission>> appIdUserPermission) {
        if (SessionManager.getInstance().isLoggedIn()) {
            String userId = SessionManager.getInstance().getUserId();
            SharedPrefsFactory.instance.open(TaurusManager.getApplication(), userId, "user_permission_module", false).edit()
                    .putString("user_open_appid_permission", JSON.toJSONString(appIdUserPermission))
                    .apply();
        }
    }

    /**
     * An empty map comes back with no login, with nothing stored, or after a parse failure. A
     * parse that yields null makes requireNonNull throw, which is caught and logged the same way.
     */
    public static HashMap<String, ArrayList<UserAppIdPermission>> getUserPermissions() {
        HashMap<String, ArrayList<UserAppIdPermission>> userPermission = new HashMap<>();
        String permission = "";
        if (SessionManager.getInstance().isLoggedIn()) {
            String userId = SessionManager.getInstance().getUserId();
            permission = SharedPrefsFactory.instance
                    .open(TaurusManager.getApplication(), userId, "user_permission_module", false)
                    .getString("user_open_appid_permission", "");
        }

        try {
            if (!TextUtils.isEmpty(permission)) {
                userPermission.putAll(Objects.requireNonNull(JSON.parseObject(permission, new TypeReference<HashMap<String, ArrayList<UserAppIdPermission>>>() {
                })));
            }
        } catch (Exception e) {
            e.printStackTrace();
            TaurusLogger.error("taurusWeb","UserPermissionUtils","获取服务器 appid 对应的 授权后的权限异常");
        }
        return userPermission;
    }


    /**
     * Replaces any list already stored for localAppId. Each entry copies code, name and open flag,
     * and its user flag starts false; an empty device list stores an empty list.
     */
    public static void initAppIdPermissions(String localAppId, List<AppPermissionResult.DevicePermission> devicePermission, HashMap<String, ArrayList<UserAppIdPermission>> appIdUserPermission) {
        ArrayList<UserAppIdPermission> appIdPermissions = new ArrayList<>();
        //permission是所有的权限
        for (int permissionIndex = 0; permissionIndex < devicePermission.size(); permissionIndex++) {
            AppPermissionResult.DevicePermission onePermission = devicePermission.get(permissionIndex);
            UserAppIdPermission userAppIdPermission = new UserAppIdPermission();
            userAppIdPermission.setCode(onePermission.getCode());
            userAppIdPermission.setName(onePermission.getName());
            userAppIdPermission.setOpenPermission(onePermission.isHasPermission());
            userAppIdPermission.setUserPermission(false);
            appIdPermissions.add(userAppIdPermission);
        }
        appIdUserPermission.put(localAppId, appIdPermissions);
        saveUserPermissions(appIdUserPermission);
    }


    /**
     * localAppId must already have a list, e.g. from initAppIdPermissions; otherwise iterating the
     * null list throws NullPointerException.
     */
    public static void updateOpenPermissions(String localAppId, List<AppPermissionResult.DevicePermission> devicePermission, HashMap<String, ArrayList<UserAppIdPermission>> appIdUserPermission) {
        for (int permissionIndex = 0; permissionIndex < devicePermission.size(); permissionIndex++) {
            AppPermissionResult.DevicePermission onePermission = devicePermission.get(permissionIndex);
            for (UserAppIdPermission userAppIdPermission : appIdUserPermission.get(localAppId)) {
                // Only codes already stored are updated, and codes new in devicePermission are
                // ignored. Duplicate stored codes are all updated.
                if (onePermission.getCode().equals(userAppIdPermission.code)) {
                    userAppIdPermission.setOpenPermission(devicePermission.get(permissionIndex).isHasPermission());
                }
            }
        }
        saveUserPermissions(appIdUserPermission);
    }
}
