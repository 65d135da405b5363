package taurus;

import java.lang.reflect.Method;

/**
 * From Android 9 (API 28) on, reflective access to hidden framework members is restricted. exempt()
 * exempts the members whose signatures start with the given prefix ("" exempts all), so the EMM
 * code that reaches system services by reflection keeps working. A runtime without the call is
 * left as it is.
 */
public class HiddenApiExemptions {
    public static void exempt(String prefix) {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, new Object[]{new String[]{prefix}});
        } catch (Throwable ignored) {
        }
    }
}
