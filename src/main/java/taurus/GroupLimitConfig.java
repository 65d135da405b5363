/*
 * Holds three group limits read once from a remote string config: a confirm threshold, a member
 * cap and a start-time bound. The single instance is built inside InstanceHolder, so loadConfig
 * runs only on the first getInstance call, and later config changes are not picked up. The getters
 * return the parsed values or the built-in defaults.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import org.json.JSONObject;

/**
 * 灰度配置
 * <p>
 * confirm_limit：确认人数阈值
 * members_limit：群人数上限
 * start_time：灰度生效群创建时间界限
 */
public class GroupLimitConfig {

    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_CONFIRM_LIMIT = "confirm_limit";
    private static final String KEY_MEMBERS_LIMIT = "members_limit";
    /**
     * These starting values stay in force when the config is empty or cannot be parsed, and they
     * match the fallbacks passed to optInt and optLong below.
     */
    private int confirmLimit = 300;
    private int membersLimit = 500;
    private long startTime = 1605369600000L; // 人数上限判断时间

    private GroupLimitConfig() {
        loadConfig();
    }

    public static GroupLimitConfig getInstance() {
        return InstanceHolder.instance;
    }

    public int getConfirmLimit() {
        return confirmLimit;
    }

    public int getMembersLimit() {
        return membersLimit;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 灰度配置读取
     */
    private void loadConfig() {
        String imconfig = MainModuleInterface.getInterfaceImpl().getLemonStringValue("im"
                , "common_group_members_limit_start"
                , "");
        if (TextUtils.isEmpty(imconfig)) { // config is empty
            Logger3.log("GroupLimitManager", "gray config is empty.");
            return;
        }
        try {
            // A malformed string throws here, before any field is assigned, so all three defaults
            // remain. A missing or non-numeric key falls back one field at a time:
            // {"confirm_limit":200} yields 200, 500 and the default start time.
            JSONObject object = new JSONObject(imconfig);
            confirmLimit = object.optInt(GroupLimitConfig.KEY_CONFIRM_LIMIT
                    , 300);
            membersLimit = object.optInt(GroupLimitConfig.KEY_MEMBERS_LIMIT
                    , 500);
            startTime = object.optLong(GroupLimitConfig.KEY_START_TIME
                    , 1605369600000L);
            Logger3.log("GroupLimitManager", new Object[]{"confirmLimit:", confirmLimit
                    , ", memberLimit:", membersLimit
                    , ", createTimeLimit:", startTime});
        } catch (Exception e) {
            Logger3.log("GroupLimitManager", new String[]{"gray config parse error, ", e.getMessage()});
        }
    }

    static final class InstanceHolder {
        private static final GroupLimitConfig instance = new GroupLimitConfig();

        private InstanceHolder() {
        }
    }

}
