/*
 * A lazily created singleton that compares the app-wide dark mode with the ui mode of a page's own
 * Context. When they differ it logs the mismatch and, if fixing is on, reapplies the current theme
 * mode to that Context. Both static flags are set once in the constructor: on in non-release
 * running modes, otherwise from gray config. A command listener, registered only when checking is
 * enabled, can later turn fixing on. Callers get the instance through getInstance and call
 * checkAndFixTheme per page.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.WKManager;

/* 根据原始页面Context去判断深色模式是否发生变化，
提供配置支持发生变化后自动同步为原始状态 */
public class DarkModeChecker {
    /**
     * Gates all checks; stays false if reading the gray config throws.
     */
    private static boolean enabled = false;
    /**
     * Gates only the repair step and may flip to true at runtime from the command.
     */
    private static boolean fixThemeEnabled = false;

    /**
     * The holder defers creating the instance, and with it the flag setup and listener
     * registration, to the first getInstance call, with class initialization making that thread
     * safe.
     */
    static class InstanceHolder {
        private static final DarkModeChecker INSTANCE = new DarkModeChecker();

        private InstanceHolder() {}
    }

    private DarkModeChecker() {
        try {
            //debug环境直接打开
            if(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                enabled = true;
                fixThemeEnabled = true;
            } else {
                enabled = ImGrayConfig.isDarkThemeCheckEnabled();
                fixThemeEnabled = ImGrayConfig.isDarkThemeFixEnabled();
            }

        } catch (Exception e) {
            TraceUtil.recordTrace("general","IMDarkModeChecker", e.toString());
        }

        if(enabled) {
            // Registered only when checking is on, since fixing has no effect while
            // checkAndFixTheme returns early.
            WKManager.registerListener(new CommandListener("cmd_fix_chat_theme") {
                @Override
                public void onCommand(KeyValue params) {
                    // Any non-null params turn fixing on; the values inside are not read, and
                    // nothing turns it back off.
                    if(params == null) {
                        return;
                    }
                    fixThemeEnabled = true;
                    TraceUtil.recordTrace("general","IMDarkModeChecker", "enable fixtheme");
                }
            });
        }
    }

    public static DarkModeChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @param pageName 页面名称方便定位
     * @param type 类型，用于日志
     * @param context 原始Context
     */
    public void checkAndFixTheme(String pageName, int type, Context context) {
        if(!enabled) {
            return;
        }
        try {
            boolean darkmode = ThemeHelper.isDarkMode();
            // The page Context's own configuration can lag behind the global setting after a theme
            // change, which is the mismatch being detected.
            boolean oribatchDark =  ThemeHelper.isDarkUiMode(context.getResources().getConfiguration().uiMode);
            if(darkmode != oribatchDark) {
                // This third reading only goes into the log line and plays no part in the
                // decision.
                boolean uiBatchdark = ThemeHelper.isDarkUiMode(ResourceUtils.getContext().getResources().getConfiguration().uiMode);
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append(pageName).append(" type=").append(type);
                // startInfo snapshots the prefix before the details are appended, so the fix trace
                // stays short; pageName chat with type 1 gives "chat type=1" and then "chat type=1
                // fixtheme".
                String startInfo = sb.toString();
                sb.append(" | isDark=").append(darkmode)
                        .append("| context isDark= ").append(oribatchDark)
                        .append("| ContextUtils isDark= ").append(uiBatchdark);
                TraceUtil.recordTrace("general","IMDarkModeChecker", sb.toString());

                if(fixThemeEnabled) {
                    // Pushes the current global theme mode onto the page Context so the two match
                    // again.
                    ThemeHelper.applyThemeMode(context, ThemeHelper.getThemeMode());
                    TraceUtil.recordTrace("general","IMDarkModeChecker", startInfo + " fixtheme");
                }
            }

        } catch (Exception e) {
            // Any failure, such as a null context, is only traced, so a check never breaks the
            // page.
            TraceUtil.recordTrace("general","IMDarkModeChecker", e.toString());
        }
    }


}
