/*
 * Callback with one method that receives a LocationReportConfig and a message string when work
 * completes.
 */
package taurus;

public interface GeoResultCallback {

    void onComplete(LocationReportConfig config, String message);
}
