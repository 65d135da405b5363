package taurus;

import java.util.Map;

/**
 * One alarm handed to {@link AnalyticsManager}: its type, the module it belongs to, its
 * parameters and a description.
 */
public class ReportData {

    public int type;
    public String module;
    public Map<String, String> params;
    public String desc;

    @Override
    public String toString() {
        return "ReportData{type=" + type + ", module=" + module + ", params=" + params + ", desc=" + desc + "}";
    }
}
