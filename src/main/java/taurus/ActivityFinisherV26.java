package taurus;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Chosen for API 26, 27 and 32 and above. Same messages as the V24 finisher, but the activity
 * manager proxy comes from ActivityManager.getService().
 */
public class ActivityFinisherV26 extends ActivityFinisherV24 {

    @Override
    public void finishActivity(IBinder token) throws Exception {
        Class<?> amClass = ActivityManager.class;
        Object am = amClass.getDeclaredMethod("getService").invoke(null);
        Method finishActivity = am.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
        finishActivity.setAccessible(true);
        finishActivity.invoke(am, token, 0, null, 0);
    }

}
