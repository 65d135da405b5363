/*
 * Finishes the activity behind a lifecycle Message by extracting its IBinder token and invoking,
 * through reflection, finishActivity on the object ActivityManagerNative.getDefault returns. Every
 * public method catches and prints its own failures.
 */
package taurus;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityFinisherV21 implements ActivityMessageFinisher {

    @Override
    public void finishLaunchActivity(Message msg) {
        try {
            // Launch messages carry a record object whose private token field holds the IBinder;
            // other message kinds carry the token itself.
            Object launchRecord = msg.obj;
            Field tokenFiled = launchRecord.getClass().getDeclaredField("token");
            tokenFiled.setAccessible(true);
            IBinder token = (IBinder) tokenFiled.get(launchRecord);
            finishActivity(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishResumeActivity(Message msg) {
        try {
            // A non-IBinder msg.obj throws ClassCastException here, which is printed and ignored.
            finishActivity((IBinder) msg.obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishPauseActivity(Message msg) {
        try {
            finishActivity((IBinder) msg.obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishStopActivity(Message msg) {
        try {
            finishActivity((IBinder) msg.obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity(IBinder token) throws Exception {
        Class<?> amClass = Class.forName("android.app.ActivityManagerNative");
        Object am = amClass.getDeclaredMethod("getDefault").invoke(null);
        // The four-argument signature (IBinder, int, Intent, boolean) must match exactly on am's
        // own class, or the lookup throws and the caller prints it.
        Method finishActivity = am.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, boolean.class);
        finishActivity.invoke(am, token, 0, null, false);
    }

}
