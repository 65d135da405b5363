/*
 * Reads and writes to-do settings: the participant limit from remote app config, and the to-do
 * badge switch, which is kept in local preferences and kept in step with a server-side user
 * config. A fetched badge value flows from fetchTodoBadgeConfig into setTodoBadgeEnabled, which
 * stores it for isTodoBadgeEnabled. uploadTodoBadgeConfig sends a change to the server.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.model.TodoConfigItem;
import com.alibaba.taurus.todo.model.TodoNameSpace;
import com.alibaba.taurus.todo.model.TodoUserConfig;

public class TodoConfigUtils {

    /**
     * Falls back to 300 for an empty value, a value that cannot be parsed, and any value that is
     * not positive: "50" gives 50, while "abc" or "-5" give 300.
     */
    public static int getMaxSelectedCount() {
        int defaultCount = 300;
        String valueConfig = getUserConfigValue("scheduleParticipantsMaxSelectedCount", "");

        if (valueConfig != null && !TextUtils.isEmpty(valueConfig)) {
            try {
                defaultCount = Integer.parseInt(valueConfig);
            } catch (Exception e) {
                TodoLogger.logError("TodoConfigUtils", e.getMessage());
                defaultCount = 300;
            }
        }

        return defaultCount > 0 ? defaultCount : 300;
    }

    public static String getUserConfigValue(String key, String defaultValue) {
        // If no ConfigService is registered, the result is this empty string, not defaultValue.
        String valueConfig = "";
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            valueConfig = configService.getConfig("app_config", key, defaultValue);
            TodoLogger.logInfo("TodoConfigUtils", "valueConfig = " + valueConfig);
        }
        return valueConfig;
    }

    public static boolean isTodoBadgeEnabled() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        boolean configOpen = true;
        if (configService != null) {
            String valueConfig = configService.getConfig("user_config", "showTodoBadge", "true");
            configOpen = valueConfig.equals("true");
        }
        // A stored preference wins. The remote showTodoBadge flag only supplies the default when
        // nothing has been stored, and without a config service that default is enabled.
        return PreferenceStore.getBoolean("todoBadgeKey", configOpen);
    }

    public static void setTodoBadgeEnabled(boolean open, boolean isSync) {
        PreferenceStore.putBoolean("todoBadgeKey", open);
        if (isSync) {
            MessageBoxRepository.INSTANCE.loadMessageBoxAsync("todo", open);
        }
    }

    public static void fetchTodoBadgeConfig(ResultCallback8<Boolean> callback) {
        new TodoUserConfigRepository().fetchUserConfig(new SignCallback<TodoUserConfig>() {
            @Override
            public void onSuccess(TodoUserConfig userConfig) {
                // Only a config of type "user" is accepted. Any other type, a missing namespace
                // list, or no showTodoBadge key all report code "0".
                if (!TextUtils.equals(userConfig.type, "user")) {
                    callback.onNotify("0", "show todo badge user config is null");
                    return;
                }
                if (userConfig.namespaceList == null) {
                    callback.onNotify("0", "namespaceList is null");
                    return;
                }

                for (TodoNameSpace namespace : userConfig.namespaceList) {
                    for (TodoConfigItem item : namespace.items) {
                        if ("showTodoBadge".equals(item.key)) {
                            boolean todoBadge = "true".equals(item.val);
                            callback.onResult(todoBadge);
                            // Only the first showTodoBadge item found is used. It is stored with
                            // isSync false, so no message box reload starts here.
                            TodoConfigUtils.setTodoBadgeEnabled(todoBadge, false);
                            return;
                        }
                    }
                }
                callback.onNotify("0", "show todo badge user config is null");
            }

            @Override
            public void onError(ApiError error) {
                callback.onNotify(error.errorCode, error.errorMsg);
            }
        });
    }

    public static void uploadTodoBadgeConfig(boolean show, SignCallback<Void> listener) {
        // Sends the flag to the server only; the local preference is not updated here.
        new TodoUserConfigRepository().updateUserConfig("showTodoBadge", show, listener);
    }

}
