package app.sandbox.sdk.util;

/**
 * Cleans the text of a bundled config file before it is parsed.
 */
public class ConfigUtils {

    /** The config without a leading byte-order mark and surrounding blanks; "" for none. */
    public static String process(String config) {
        if (config == null) {
            return "";
        }
        String text = config;
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text.trim();
    }
}
