/*
 * Lets a remote command change the SDK log level at runtime. registerListener subscribes to the
 * "tangle_level_adjust" command through WKManager, checks the command's value against six level
 * letters and passes an accepted value to TangleLogger.setLevel.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.WKManager;

public class LogLevelConfig {
    private LogLevelConfig() {

    }


    /**
     * Matches LEVELS case-insensitively, so "w" passes; a null level matches nothing and returns
     * false.
     */
    private static boolean isValidLevel(String level) {
        for (String s : LEVELS){
            if (s.equalsIgnoreCase(level)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] LEVELS = new String[]{"V", "D", "I", "W", "E", "F"};

    public static void registerListener() {

        WKManager.registerListener(new CommandListener("tangle_level_adjust") {
            @Override
            public void onCommand(KeyValue keyValue) {
                // A missing command or an empty value is dropped silently, and only a rejected
                // letter is logged.
                if (keyValue == null) {
                    return;
                }
                String args = keyValue.value;
                if (TextUtils.isEmpty(args)) {
                    return;
                }

                if (!isValidLevel(args)) {
                    TangleLog.logInfo("illegal args");
                    return;
                }

                TangleLog.logInfo("adjust level = ", args);

                TangleLogger.setLevel(args);
            }
        });
    }


}
