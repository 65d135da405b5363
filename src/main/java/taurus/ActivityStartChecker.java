/*
 * Starts an activity and, 600 ms later on the handler's thread, checks whether the app's top
 * activity is the class named by the intent's component. If it is not, and the application is
 * available, a long toast tells the user. The singleton keeps the target class name and a pending
 * flag that startActivityChecked and the delayed runnable share. A new start cancels any check
 * still queued, so only the latest target is judged.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.lang.ref.WeakReference;

public class ActivityStartChecker {

    /**
     * Class name of the most recent intent's component; the delayed check compares the top
     * activity's class name against it.
     */
    private String        targetClassName;
    private boolean       pendingCheck;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that first calls
     * getInstance, and the check runs there.
     */
    private Handler       handler = new Handler();

    private static ActivityStartChecker instance;

    private ActivityStartChecker() {
    }

    public static ActivityStartChecker getInstance() {
        if (instance == null) {
            synchronized (ActivityStartChecker.class) {
                if (instance == null) {
                    instance = new ActivityStartChecker();
                }
            }
        }
        return instance;
    }

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that a later start does not try to remove this already-run
            // callback.
            pendingCheck = false;
            //目标页面未到前台时提示
            if (!isTopActivityTarget() && TaurusManager.getApplication() != null) {
                Toast.makeText(TaurusManager.getApplication(),
                               TaurusManager.getApplication().getString(R.string.avmeeting_float_to_activity_tips),
                               Toast.LENGTH_LONG).show();
            }

        }
    };

    public void startActivityChecked(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        context.startActivity(intent);
        targetClassName = intent.getComponent().getClassName();
        // Removing the queued check means two starts within 600 ms produce one check, made against
        // the second target.
        if (pendingCheck) {
            handler.removeCallbacks(checkRunnable);
        }
        pendingCheck = true;
        handler.postDelayed(checkRunnable, 600);
    }

    private boolean isTopActivityTarget(){
        WeakReference<Activity> activityRef = AppStateTracker.getInstance().getTopActivity();
        // A missing reference or an already collected activity counts as not the target, which
        // leads to the toast.
        if (activityRef != null && activityRef.get() != null) {
            String topActivityName = activityRef.get().getClass().getName();
            MeetingLogger.logDebug("ActivityStartCheckUtils", "topActivityName = " + topActivityName);
            if(!TextUtils.isEmpty(topActivityName) && topActivityName.equals(targetClassName)){
                return true;
            }
        }
        return false;
    }

}
