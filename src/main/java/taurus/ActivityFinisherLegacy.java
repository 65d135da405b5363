/*
 * Finishes the activity behind a main-thread lifecycle Message. It pulls the message's IBinder
 * token and passes it, by reflection, to finishActivity on the object returned by
 * ActivityManagerNative.getDefault. Each finish method prints and swallows any failure, so callers
 * never see an exception.
 */
package taurus;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityFinisherLegacy implements ActivityMessageFinisher {

    @Override
    public void finishLaunchActivity(Message msg) {
        try {
            // For a launch message the token is not msg.obj itself but the private token field of
            // the record it carries; a missing field lands in the catch below.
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
            // Resume, pause and stop messages are read as holding the token directly in msg.obj;
            // anything else fails the cast and is only printed.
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
        // getDeclaredMethod searches only am's runtime class and needs the exact (IBinder, int,
        // Intent) signature; a mismatch throws NoSuchMethodException, which each caller above
        // catches.
        Method finishActivity = am.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class);
        finishActivity.invoke(am, token, 0, null);
    }

}
