package taurus;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Small checks and ids used by the statistics SDK.
 */
public class StatUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /**
     * Whether host is an IPv4 or IPv6 address rather than a name.
     */
    public static boolean isIpAddress(String host) {
        if (isEmpty(host)) {
            return false;
        }
        if (IPV4.matcher(host).matches()) {
            return true;
        }
        String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        return h.indexOf(':') >= 0 && h.matches("[0-9a-fA-F:.]+");
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A UUID string made from two hashes, the first as its high bits.
     */
    public static String combineHashes(long high, long low) {
        return new UUID(high, low).toString();
    }
}
