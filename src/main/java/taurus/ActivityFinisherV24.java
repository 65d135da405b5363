/*
 * Ends the activity named in a framework lifecycle message by pulling its binder token out of the
 * message through reflection and passing it to the activity manager's finishActivity. Each of the
 * four finish methods catches and prints any failure, so a missing field or method leaves the
 * activity running instead of throwing to the caller. A subclass reaches the activity manager
 * another way by overriding finishActivity, while keeping the token lookup.
 */
package taurus;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Chosen for API 24 and 25. Pause and stop messages carry their token as arg1 of a SomeArgs;
 * finishActivity takes a trailing int (finish task flag), passed as 0.
 */
public class ActivityFinisherV24 implements ActivityMessageFinisher {

    @Override
    public void finishLaunchActivity(Message msg) {
        try {
            Object launchRecord = msg.obj;
            // getDeclaredField looks only at the record's own class, so a token field declared in
            // a superclass throws NoSuchFieldException, which the catch below prints.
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
            finishActivity(getToken(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishPauseActivity(Message msg) {
        try {
            finishActivity(getToken(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishStopActivity(Message msg) {
        try {
            finishActivity(getToken(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The token is msg.obj itself, or arg1 of the SomeArgs that msg.obj holds.
     */
    protected IBinder getToken(Message msg) throws Exception {
        Object payload = msg.obj;
        if (payload instanceof IBinder) {
            return (IBinder) payload;
        }
        // Any payload that is not an IBinder is taken to be the args holder; if its class declares
        // no arg1 field, NoSuchFieldException reaches the caller's catch.
        Field arg1 = payload.getClass().getDeclaredField("arg1");
        arg1.setAccessible(true);
        return (IBinder) arg1.get(payload);
    }

    public void finishActivity(IBinder token) throws Exception {
        Class<?> amClass = Class.forName("android.app.ActivityManagerNative");
        Object am = amClass.getDeclaredMethod("getDefault").invoke(null);
        Method finishActivity = am.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
        finishActivity.setAccessible(true);
        // Arguments: the token, result code 0, no result data, and 0 for the trailing int.
        finishActivity.invoke(am, token, 0, null, 0);
    }

}
