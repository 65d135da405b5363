package cn.norvavio.moffice.common.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * One statistics event of the document plugin: its name and its parameters.
 */
public class KStatEvent {

    private final String name;
    private final Map<String, String> params;

    public KStatEvent(String name, Map<String, String> params) {
        this.name = name;
        this.params = params == null ? null : new HashMap<>(params);
    }

    public String getName() {
        return name;
    }

    /** The parameters, or null when the event has none. */
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "KStatEvent{name=" + name + ", params=" + params + "}";
    }
}
