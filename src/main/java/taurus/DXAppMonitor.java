package taurus;

/**
 * Where the DinamicX renderer reports its counters and alarms (success and failure of a monitor
 * point).
 */
public interface DXAppMonitor {

    void counter_commit(String moduleName, String tableName, String monitorPoint, double value);

    void alarm_commitSuccess(String module, String monitorPoint, String errorMsg);

    void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg, String arg);
}
