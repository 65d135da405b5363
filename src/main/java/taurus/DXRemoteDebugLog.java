package taurus;

/**
 * Where the DinamicX renderer sends its remote-debug log lines, at info and error level.
 */
public interface DXRemoteDebugLog {

    void logi(String tag, String format, String args);

    void loge(String tag, String format, String args);
}
