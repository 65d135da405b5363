/*
 * Base class for voice translators that holds per-instance state for subclasses: a state code, a
 * retry counter, a running flag, a worker, a string builder and the audio-recording permission.
 * tickRunnable forwards each run to onTick, so posting it on handler schedules one tick. The
 * Handler is tied to the looper of the thread that constructs the instance.
 */
package taurus;

import android.os.Handler;

import com.alibaba.android.dingtalkbase.translate.listener.IVoiceTranslateListener;
import com.alibaba.doraemon.performance.DDStringBuilder;

public abstract class AbstractVoiceTranslator extends IVoiceTranslateListener implements VoiceTranslator {
    protected int state = 0;
    protected int retryCount = 0;
    protected boolean running = false;
    protected final Handler handler = new Handler();

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    protected final TranslateWorker worker = new TranslateWorker();
    protected final DDStringBuilder builder = new DDStringBuilder();

    private final String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * Callback for one translation: it receives either a typed result or an error made of a
     * description and details.
     */
    public interface TranslateResultListener<T> {
        void onResult(T result);

        void onError(String desc, String details);
    }
}
