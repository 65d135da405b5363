// Stand-in for the speech-to-text engine: records nothing and recognises no text; it reports the
// start, and the stop when asked to or when the configured longest recording time has passed.
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface;

public class VoiceTranscriberImpl implements VoiceTranscriberInterface {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TranscribeCallback callback;
    private boolean transcribing;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopTranscribe();
        }
    };

    @Override
    public void setCallback(TranscribeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startTranscribe(VoiceTranscriberConfig config) {
        if (transcribing) {
            return;
        }
        transcribing = true;
        if (callback != null) {
            callback.onStartTranscribe();
        }
        if (config != null && config.duration > 0) {
            handler.postDelayed(timeout, config.duration);
        }
    }

    @Override
    public void stopTranscribe() {
        if (!transcribing) {
            return;
        }
        transcribing = false;
        handler.removeCallbacks(timeout);
        if (callback != null) {
            callback.onStop();
        }
    }
}
