/*
 * Callbacks AudioRecorder uses to report start, failure, and the finished file path.
 */
package taurus;

public interface RecordListener2 {

    void onStarted(String path);

    void onError(String err, String msg);

    void onFinished(String result);
}
