/*
 * Shows a short toast made of the app name and a background notice when a login-related screen
 * stays flagged as shown for 1.5 seconds after scheduling. A lifecycle caller passes the activity
 * to scheduleBackgroundToast, which checks the class name, sets the shown flag and restarts a
 * delayed runnable on the main looper. cancelBackgroundToast clears the flag and removes that
 * runnable, so the toast appears only if no cancel arrives within the delay. One process-wide
 * instance holds this flag and the pending runnable.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.taurus.account.kit.login.face.FaceLoginActivity;
import com.alibaba.taurus.account.kit.login.h5.H5LoginActivity;
import com.alibaba.taurus.activity.ChangePINPasswordActivity;
import com.alibaba.taurus.activity.ChangePasswordActivity;
import com.alibaba.taurus.activity.ChangePhoneActivity;
import com.alibaba.taurus.activity.ChangePhoneNewActivity;
import com.alibaba.taurus.activity.ForgetPwdActivity;
import com.alibaba.taurus.activity.LoginActivity;

public class BackgroundToastHelper {
    private static BackgroundToastHelper instance;
    private Context context;
    private Handler handler;
    private Runnable dismissRunnable;
    private boolean loginPageShown = false;

    private BackgroundToastHelper(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Rechecks the flag when the runnable fires, so a cancel that cleared it in the
                // meantime suppresses the toast.
                if (getLoginPageShown()) {
                    showBackgroundToast();
                }
            }
        };
    }

    public static BackgroundToastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BackgroundToastHelper.class) {
                if (instance == null) {
                    instance = new BackgroundToastHelper(context);
                }
            }
        }
        if (instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public boolean getLoginPageShown() {
        return loginPageShown;
    }

    public void setLoginPageShown(boolean shown) {
        this.loginPageShown = shown;
    }

    public void scheduleBackgroundToast(Activity activity) {
        boolean isLogin = isLoginActivity(activity);
        if (!isLogin) {
            return;
        }

        setLoginPageShown(true);
        // Removing the pending runnable first keeps at most one toast pending; a second login
        // screen within 1500 ms restarts the delay instead of queueing another toast.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 1500);
    }

    public void cancelBackgroundToast() {
        if (getLoginPageShown()) {
            setLoginPageShown(false);
            handler.removeCallbacks(dismissRunnable);
        }
    }

    public boolean isLoginActivity(Activity activity) {
        if (activity == null)
            return false;
        String msg = activity.getClass().getName();
        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        // Matches by substring of the fully qualified class name, so any class whose name contains
        // one of these simple names also counts, for example a class named MyLoginActivity.
        return msg.contains(LoginActivity.class.getSimpleName())
                || msg.contains(H5LoginActivity.class.getSimpleName())
                || msg.contains(FaceLoginActivity.class.getSimpleName())
                || msg.contains(ForgetPwdActivity.class.getSimpleName())
                || msg.contains(ChangePhoneActivity.class.getSimpleName())
                || msg.contains(ChangePINPasswordActivity.class.getSimpleName())
                || msg.contains(ChangePhoneNewActivity.class.getSimpleName())
                || msg.contains(ChangePasswordActivity.class.getSimpleName());
    }

    public void showBackgroundToast() {
        if (context == null) {
            return;
        }
        // Builds the text from the application returned by TaurusManager rather than the stored
        // context; the null check above only decides whether anything is shown.
        String singleMessage = TaurusManager.getApplication().getString(AppResources3.StringIds.app_name)
                + TaurusManager.getApplication().getString(AppResources3.StringIds.account_has_been_background);

        Toast.makeText(TaurusManager.getApplication(), singleMessage, Toast.LENGTH_SHORT).show();
    }


}
