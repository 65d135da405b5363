// Stand-in for the DinamicX template renderer's download listener: told of each template download
// round.
package taurus;

public interface DownloadNotificationListener {
    void onNotificationListener(DownloadResult result);
}
