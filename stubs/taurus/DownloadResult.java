// Stand-in for the DinamicX template renderer's download result: the templates that were fetched
// and those that failed.
package taurus;

import java.util.List;

public class DownloadResult {
    public List<DownloadItem> success;
    public List<DownloadItem> fail;

    @Override
    public String toString() {
        return "DownloadResult{success=" + success + ", fail=" + fail + "}";
    }
}
