package taurus;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the system brightness; each change is posted to the handler as message 1 with the
 * brightness (0 to 255) in arg1.
 */
public class BrightnessObserver extends ContentObserver {
    private final Context context;
    private final Handler handler;

    public BrightnessObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        handler.obtainMessage(1, brightness, 0).sendToTarget();
    }
}
