/*
 * Reads a system property by reflectively calling the hidden
 * android.os.SystemProperties.get(String); any failure leaves the initial empty value as the
 * result.
 */
package taurus;

/**
 * 系统属性反射操作工具类，用于获取系统属性...
 */
public class SystemPropertyUtils {
    private SystemPropertyUtils() {}

    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            value = (String)cls.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable throwable) {

        }
        return value;
    }
}
