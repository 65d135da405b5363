/*
 * Callback for a download result: success, or a report carrying a message, a numeric code, or
 * both.
 */
package taurus;

public interface DownloadResultCallback {

    void onSuccess();

    void onMessage(String message);

    void onCode(int code);

    void onCodeMessage(int code, String message);
}
