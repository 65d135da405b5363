/*
 * Process-wide recorder owning one AudioRecorder, created on the first init, that writes to a
 * fixed file in the app cache directory. It registers itself as that recorder's listener and
 * relays start, finish and error notifications to its own listener list after logging them. init
 * must run before startRecord and stopRecord, which use the recorder it creates.
 */
package taurus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceRecorder3 implements RecordListener2 {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static VoiceRecorder3 instance;

    private AudioRecorder recorder;

    private String audioFilePath;

    //初始化标识
    private volatile boolean started = false;

    /**
     * Plain ArrayList iterated by each relay callback; modifying it during a callback would throw
     * ConcurrentModificationException.
     */
    private List<RecordListener2> listeners = new ArrayList<>();

    private VoiceRecorder3() {

    }

    public static VoiceRecorder3 getInstance() {
        if (instance == null) {
            synchronized (VoiceRecorder3.class) {
                if (instance == null) {
                    instance = new VoiceRecorder3();
                }
            }
        }
        return instance;
    }


    /**
     * started is set before setup, so the body runs only on the first call and later calls return
     * at once.
     */
    public void init() {
        if (!started) {
            started = true;
        } else {
            return;
        }
        String cachePath = TaurusManager.getApplication().getCacheDir().getAbsolutePath();
        File cacheDir = new File(cachePath, "ai_audio_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The recording goes to ai_audio.mp4 directly under the cache directory, and every
        // recording uses this same path.
        audioFilePath = new File(cachePath, "ai_audio.mp4").getAbsolutePath();
        recorder = new AudioRecorder.Builder(audioFilePath).build();
        recorder.setListener(this);
    }

    public void startRecord() {
        recorder.startRecording();
    }

    /**
     * Returns the fixed path whether or not anything was written. RxVoiceToText.checkRecordedFile
     * checks existence and size afterwards.
     */
    public String stopRecord() {
        recorder.stopRecording();
        return audioFilePath;
    }

    /** The file the recordings go to; null before init(). */
    public String getAudioFilePath() {
        return audioFilePath;
    }

    /**
     * 录音开始监听
     */
    @Override
    public void onStarted(String audioFilePath) {
        // Notifications from the AudioRecorder arrive in these callbacks and are forwarded to
        // listeners in list order.
        TaurusLogger2.logInfo("VoiceRecorder", "voiceToText onStart, " + audioFilePath);
        for (RecordListener2 callback : listeners) {
            callback.onStarted(audioFilePath);
        }
    }

    /**
     * 录音结束监听
     *
     * @param audioFilePath 录音文件路径
     */
    @Override
    public void onFinished(String audioFilePath) {
        TaurusLogger2.logInfo("VoiceRecorder", "voiceToText onStop, " + audioFilePath);
        for (RecordListener2 callback : listeners) {
            callback.onFinished(audioFilePath);
        }
    }


    /**
     * 录音过程中发生错误监听
     *
     * @param e 错误原因
     */
    @Override
    public void onError(String errorCode, String e) {
        TaurusLogger2.logError("VoiceRecorder", "voiceToText onError, " + errorCode + " " + e);
        for (RecordListener2 callback : listeners) {
            callback.onError(errorCode, e);
        }
    }

}
