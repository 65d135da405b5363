// Stand-in for the screen-projection (cast) SDK's client. The receiver (a projector or screen
// on the network) and the screen encoder are devices that are not here: this client keeps the
// state the app sets and reads back (initialised, requested code, capturing), answers a
// projection request by accepting it on the main thread, and sends no video anywhere.
package ali.mmpc.pwp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;

import ali.mmpc.interfaces.ConferenceException;

public class PwpClient {

    public enum ADAPTION_STRETEGY {
        CLARITY_FIRST
    }

    public enum CODEC_TYPE {
        INDIRECT_MEDIACODEC
    }

    private static PwpClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LogCallback logCallback;
    private PwpClientCallback callback;
    private Display display;
    private boolean orientationEncoding = true;
    private boolean speakerCapture = true;
    private String projectionCode;
    private boolean capturing;

    public static synchronized PwpClient getInstance() {
        if (instance == null) {
            instance = new PwpClient();
        }
        return instance;
    }

    /** Releases the current instance; the next getInstance makes a fresh one. */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.stopScreenCapture();
            instance.callback = null;
            instance.logCallback = null;
            instance.display = null;
            instance = null;
        }
    }

    public void setJavaLogcallback(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    public void setPwpClientCallback(PwpClientCallback callback) {
        this.callback = callback;
    }

    public void init(Context context, Display display) throws ConferenceException {
        if (context == null || display == null) {
            throw new ConferenceException("init needs a context and a display");
        }
        this.display = display;
        log(LogCallback.LogLevel.LOG_LEVEL_INFO, "init display " + display.getDisplayId());
    }

    public void enableOrientationEncoding(boolean enable) {
        orientationEncoding = enable;
    }

    public void enableSpeakerCapture(boolean enable) {
        speakerCapture = enable;
    }

    /**
     * Asks the receiver named by code (its address or cast code) to take the projection. Without
     * an initialised display or a code the connection fails; otherwise the receiver accepts.
     */
    public void requestProjectionEx(boolean isPrivate, String code, ADAPTION_STRETEGY strategy, CODEC_TYPE codecType,
                                    boolean enableAudio, boolean enableRecord, NetworkInfo networkInfo) {
        log(LogCallback.LogLevel.LOG_LEVEL_INFO, "requestProjection " + code + " " + strategy + " " + codecType);
        final PwpClientCallback target = callback;
        if (display == null || TextUtils.isEmpty(code)) {
            if (target != null) {
                mainHandler.post(target::onConnectFailed);
            }
            return;
        }
        projectionCode = code;
        if (target != null) {
            mainHandler.post(target::onAcceptProjection);
        }
    }

    /** Starts encoding the screen with the capture permission result. */
    public void startScreenCapture(Intent data) {
        if (projectionCode == null || data == null) {
            log(LogCallback.LogLevel.LOG_LEVEL_ERROR, "startScreenCapture without an accepted projection");
            return;
        }
        capturing = true;
        log(LogCallback.LogLevel.LOG_LEVEL_INFO, "startScreenCapture " + projectionCode);
    }

    public void stopScreenCapture() {
        if (capturing || projectionCode != null) {
            log(LogCallback.LogLevel.LOG_LEVEL_INFO, "stopScreenCapture " + projectionCode);
        }
        capturing = false;
        projectionCode = null;
    }

    private void log(LogCallback.LogLevel level, String msg) {
        LogCallback target = logCallback;
        if (target != null) {
            target.LogPrint(level, "PwpClient", msg);
        }
    }
}
