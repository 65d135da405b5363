/*
 * Plain mutable record for one trace entry, passed to TraceApi.traceData; its fields are public
 * and have no checks.
 */
package taurus;

import java.util.Map;

public class TraceData2 {

    /**
     * 分类标识。
     */
    public String tag;
    /**
     * 业务标识。
     */
    public String category;
    /**
     * 关键节点标识。
     */
    public String action;
    /**
     * 标签。
     */
    public String label;
    /**
     * 业务数据。
     */
    public Map<String, String> params;
}
