/*
 * Declares a voice recorder control surface: showing it, tracking gesture movement and release,
 * cancelling and interrupting. It also declares a listener that receives start, error, progress,
 * finish and cancel callbacks.
 */
package taurus;

import java.io.File;
import java.util.List;

public interface VoiceRecorder2 {
    void show(boolean show);

    boolean isRecording();

    void setRecordListener(RecordListener listener);

    void move(float x);

    void release(float y);

    void cancel();

    void interrupt();

    Integer getBgColor();

    public interface RecordListener {
        void onStart();

        void onError(String error);

        void onProgress(long duration, List<Integer> list2);

        void onFinishDetailed(int duration, File audio, boolean firstSticker, String tagsJsonString, List<Integer> similarityScore);

        void onFinish(int duration, File file);

        void onCancel();
    }
}
