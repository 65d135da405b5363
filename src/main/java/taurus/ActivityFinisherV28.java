/*
 * The activity token is fetched from the message's ClientTransaction and handed by reflection to
 * finishActivity on the service from ActivityManager.getService. Three ways of fetching the token
 * are tried in turn, each only after the previous one throws.
 */
package taurus;

import android.app.ActivityManager;
import android.app.servertransaction.ClientTransaction;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Used on API 28 and above. Only launch finishes anything, and 159 is mapped to launch. Resume, pause
 * and stop do nothing here.
 */
public class ActivityFinisherV28 implements ActivityMessageFinisher {

    @Override
    public void finishLaunchActivity(Message msg) {
        try {
            // Order: the typed getActivityToken call, then the same getter by reflection, then the
            // private mActivityToken field; each failure is printed before the next try, and a
            // failure of the last is only printed.
            finishWithTransaction(msg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {
                finishWithGetter(msg);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                try {
                    finishWithActivityToken(msg);
                } catch (Throwable throwable3) {
                    throwable3.printStackTrace();
                }
            }
        }
    }

    private void finishWithTransaction(Message msg) throws Throwable {
        ClientTransaction clientTransaction = (ClientTransaction) msg.obj;
        IBinder token = clientTransaction.getActivityToken();
        finishActivity(token);
    }

    private void finishWithActivityToken(Message msg) throws Throwable {
        Object transaction = msg.obj;
        // getDeclaredField looks only at the object's own class, so the field has to be declared
        // there, not inherited.
        Field tokenFiled = transaction.getClass().getDeclaredField("mActivityToken");
        tokenFiled.setAccessible(true);
        IBinder token = (IBinder) tokenFiled.get(transaction);
        finishActivity(token);
    }

    private void finishWithGetter(Message msg) throws Throwable {
        Object transaction = msg.obj;
        // getDeclaredMethod finds only a method declared on the runtime class itself.
        Method getActivityToken = transaction.getClass().getDeclaredMethod("getActivityToken");
        IBinder token = (IBinder) getActivityToken.invoke(transaction);
        finishActivity(token);
    }

    @Override
    public void finishResumeActivity(Message msg) {

    }

    @Override
    public void finishPauseActivity(Message msg) {

    }

    @Override
    public void finishStopActivity(Message msg) {

    }

    public void finishActivity(IBinder token) throws Exception {
        Class<?> amClass = ActivityManager.class;
        Object am = amClass.getDeclaredMethod("getService").invoke(null);
        // The lookup needs the exact (IBinder, int, Intent, int) signature on the proxy's own
        // class; setAccessible lets the invoke go through even if that method is not public.
        Method finishActivity = am.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
        finishActivity.setAccessible(true);
        finishActivity.invoke(am, token, 0, null, 0);
    }

}
