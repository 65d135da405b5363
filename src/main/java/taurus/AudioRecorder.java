/*
 * Records microphone audio to one fixed output file, tracking progress as a string status: IDLE,
 * RECORDING, FINISHED or ERROR. Instances come only from Builder, which sets the path, and callers
 * then call startRecording and later stopRecording. startRecording recreates the file and starts a
 * fresh MediaRecorder, while stopRecording releases it and checks that the file exists. Each
 * outcome goes to the optional RecordListener2.
 */
package taurus;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private String outputPath = "";
    private int maxDurationSeconds = 60;
    private MediaRecorder recorder = null;
    private RecorderState state = new RecorderState();

    /**
     * Guards transitions: toRecording succeeds only from IDLE and toFinished only from RECORDING,
     * while toError and reset apply from any status, so a failed or finished recorder can start
     * again.
     */
    static class RecorderState {

        private String status = "IDLE";

        // IDLE --> RECORDING --> FINISHED

        public boolean toRecording() {
            if (status.equals("IDLE")) {
                status = "RECORDING";
                return true;
            } else {
                return false;
            }

        }

        public boolean toFinished() {
            if (status.equals("RECORDING")) {
                status = "FINISHED";
                return true;
            } else {
                return false;
            }
        }

        public boolean toError() {
            status = "ERROR";
            return true;
        }

        public boolean reset() {
            status = "IDLE";
            return true;
        }

        public boolean isRecording() {
            return status.equals("RECORDING");
        }

    }

    /**
     * May stay null; every callback site checks it first.
     */
    private RecordListener2 listener;

    public void setListener(RecordListener2 listener) {
        this.listener = listener;
    }

    private AudioRecorder() {

    }

    /**
     * 开始录音
     */
    public boolean startRecording() {
        // A recording in progress is stopped and released before the new one starts; if that stop
        // throws, the call fails without starting anew.
        if (state.isRecording() && recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                state.toError();
                recorder.release();
                recorder = null;
                if (listener != null) {
                    listener.onError("-1", e.getMessage());
                }
                DebugLog2.logError("TaurusAudioRecorder","start record fail:"+e.getMessage());
                return false;
            }
        }
        try {
            // Forcing IDLE here lets toRecording below succeed even after ERROR or FINISHED.
            state.reset();
            File audioFile = new File(outputPath);
            // Any earlier recording at this path is deleted, so each start overwrites it.
            if (audioFile.exists()) {
                audioFile.delete();
            }
            FileUtil.createFile(audioFile.getParent(),audioFile.getName());
            prepareRecorder();
            recorder.setOutputFile(outputPath);
            recorder.prepare();

            recorder.start();
            // onStarted runs before the status becomes RECORDING, so a stopRecording call made
            // from inside it is refused.
            if (listener != null) {
                listener.onStarted(outputPath);
            }
            state.toRecording();
            return true;

        } catch (Exception e) {

            // recorder may still be null if the failure came before prepareRecorder ran.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            if (listener != null) {
                listener.onError("-1", e.getMessage());
            }

            state.toError();
            DebugLog2.logException("TaurusAudioRecorder","recordStart() failed:", e);
            return false;
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // Only a recording begun by startRecording can be stopped; any other status is logged and
        // ignored.
        if (!state.isRecording()) {
            DebugLog2.logError("TaurusAudioRecorder","current status is not RECORDING, could not stop!");
            return;
        }
        try {
            recorder.stop();
            recorder.release();
            recorder = null;
            File audioFile = new File(outputPath);
            // A missing file after a normal stop still counts as a failure.
            if (audioFile.exists()) {
                state.toFinished();
                if (listener != null) {
                    listener.onFinished(outputPath);
                }
            } else {

                state.toError();
                if (listener != null) {
                    listener.onError("-1", "stopRecord failed!");
                }
                DebugLog2.logError("TaurusAudioRecorder","stop record, but output file is not exists! " + outputPath);
            }

        } catch (Exception e) {

            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            state.toError();
            if (listener != null) {
                listener.onError("-1", e.getMessage());
            }

            DebugLog2.logException("TaurusAudioRecorder","stopRecord failed!", e);
        }
    }

    /**
     * MediaRecorder needs the audio source before the output format, and the format before the
     * encoder. These settings give mono AAC at 44100 Hz and 192 kbit/s in an MPEG-4 container.
     */
    private void prepareRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(192000);
    }

    public static class Builder {

        /**
         * build returns this same instance every time, so repeated calls share one recorder.
         */
        private final AudioRecorder recorder = new AudioRecorder();

        public Builder(String outputPath) {

            recorder.outputPath = outputPath;
        }

        public AudioRecorder build() {

            return recorder;
        }

    }
}
