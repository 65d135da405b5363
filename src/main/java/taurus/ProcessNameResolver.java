package taurus;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;

/**
 * Names the current process by its role: "MAIN" for the process named after the package, else the
 * part after the colon in upper case ("pkg:push" gives "PUSH").
 */
public class ProcessNameResolver {

    public static String resolve() {
        String name = currentProcessName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int colon = name.indexOf(':');
        if (colon < 0) {
            return "MAIN";
        }
        return name.substring(colon + 1).toUpperCase(java.util.Locale.US);
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Older systems: the kernel's cmdline holds the name, padded with NUL bytes.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (Exception e) {
            return null;
        }
    }
}
