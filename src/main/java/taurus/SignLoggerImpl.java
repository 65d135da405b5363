package taurus;

import android.util.Log;

/**
 * SignLogger that writes to android.util.Log, tagged with the module; the key leads the message.
 */
public class SignLoggerImpl implements SignLogger {

    @Override
    public void trace(String module, String key, String msg) {
        Log.v(module, key + ": " + msg);
    }

    @Override
    public void traceError(String module, String key, String reason, Throwable throwable) {
        Log.e(module, key + ": " + reason, throwable);
    }

    @Override
    public void debug(String module, String key, String msg) {
        Log.d(module, key + ": " + msg);
    }

    @Override
    public void info(String module, String key, String msg) {
        Log.i(module, key + ": " + msg);
    }

    @Override
    public void warn(String module, String key, String msg) {
        Log.w(module, key + ": " + msg);
    }

    @Override
    public void error(String module, String key, String reason) {
        Log.e(module, key + ": " + reason);
    }
}
