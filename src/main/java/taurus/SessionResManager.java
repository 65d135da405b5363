package taurus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Strings of the conversation list's rows, read once from the resources and kept while the list
 * is shown.
 */
public final class SessionResManager {
    private static final SessionResManager INSTANCE = new SessionResManager();

    private final ConcurrentHashMap<Integer, String> strings = new ConcurrentHashMap<>();

    private SessionResManager() {
    }

    public static SessionResManager getInstance() {
        return INSTANCE;
    }

    public String getString(int resId) {
        String value = strings.get(resId);
        if (value == null) {
            value = ResourceUtils.getString(resId);
            strings.put(resId, value == null ? "" : value);
        }
        return value;
    }

    public void release() {
        strings.clear();
    }
}
