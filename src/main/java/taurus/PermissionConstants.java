/*
 * Lists the permissions PermissionRequester2 treats as special: a request that contains one of
 * them must contain nothing else.
 */
package taurus;

import android.Manifest;

import java.util.HashSet;
import java.util.Set;

public class PermissionConstants {

    /** 特殊权限 */
    public static final Set<String> SPECIAL_PERMISSIONS = new HashSet<>();
    static {
        // 修改系统设置
        SPECIAL_PERMISSIONS.add(Manifest.permission.WRITE_SETTINGS);
        // 允许应用程序显示系统窗口
        SPECIAL_PERMISSIONS.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // 允许应用程序安装apk
        SPECIAL_PERMISSIONS.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }
}
