/*
 * Shows an activity-bound progress dialog without flicker. scheduleShow delays the show by 200 ms;
 * dismiss either cancels a show that has not happened yet or keeps a visible dialog up for at
 * least 200 ms. The constructor registers a lifecycle observer: on start it reschedules a pending
 * show, and on stop it either drops the queued runnable or dismisses the dialog and unregisters
 * itself. The activity must implement LifecycleOwner, or the constructor's cast throws.
 */
package taurus;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.SystemClock;

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ThreadPool;

import java.lang.ref.WeakReference;

public class LifecycleProgressDialog {

    private TaurusProgressDialog progressDialog;
    private TaurusProgressDialog.ProgressOption progressOption;

    /**
     * Held weakly so the dialog does not keep the activity reachable. showDialog and the
     * unregister steps do nothing once the reference is cleared.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Elapsed-realtime stamp of the last actual show, which dismiss uses to enforce the minimum
     * visible time.
     */
    private long lastShowTime;
    private String message;
    /**
     * True from scheduleShow until showDialog runs or dismiss is called. The observer uses it to
     * choose between rescheduling and dismissing.
     */
    private boolean showPending;

    public LifecycleProgressDialog(Activity activity) {
        this(activity, null);
    }

    public LifecycleProgressDialog(Activity activity, String message) {
        weakReference = new WeakReference<>(activity);
        progressDialog = new TaurusProgressDialog();
        progressOption = new TaurusProgressDialog.ProgressOption();
        // cancelable is set on the option object that each show passes along.
        progressOption.cancelable = true;
        this.message = message;
        ((LifecycleOwner) activity).getLifecycle().addObserver(lifecycleObserver);
    }

    public void scheduleShow() {
        showPending = true;
        // Posted on the main handler, so a dismiss within 200 ms removes the runnable and nothing
        // is shown.
        ThreadPool.getMainHandler().postDelayed(showRunnable, 200);
    }

    public void dismiss() {
        showPending = false;
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                ThreadPool.getMainHandler().removeCallbacks(showRunnable);
            } else {
                // For example, if the dialog was shown 50 ms ago, the hide is posted 150 ms later,
                // so the dialog stays up 200 ms in total.
                long diff = SystemClock.elapsedRealtime() - lastShowTime;
                if (diff < 200) {
                    ThreadPool.getMainHandler().postDelayed(() -> hideDialog(), 200 - diff);
                } else {
                    progressDialog.dismiss();
                }
            }
        }
        // The observer is removed on every dismiss, even when the hide itself is still waiting to
        // run.
        Activity activity = weakReference.get();
        if (activity != null) {
            ((LifecycleOwner) activity).getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    private void hideDialog() {
        progressDialog.dismiss();
    }

    private void showDialog() {
        showPending = false;
        Activity activity = weakReference.get();
        if (progressDialog != null && activity != null
                && !activity.isFinishing() && !activity.isDestroyed()) {
            progressDialog.show(activity, progressOption, message);
            lastShowTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * A single runnable instance, so removeCallbacks in dismiss and onStop can find the posted
     * task.
     */
    private Runnable showRunnable = () -> showDialog();

    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // A show that was still pending when the activity stopped is posted again with the
            // full 200 ms delay.
            if (showPending) {
                scheduleShow();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            // A show still pending waits for the next start, which schedules it again.
            if (showPending) {
                ThreadPool.getMainHandler().removeCallbacks(showRunnable);
                return;
            }
            // With nothing pending, a stop ends this dialog's use: a visible dialog is dismissed
            // and the observer unregisters itself.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Activity activity = weakReference.get();
            if (activity != null) {
                ((LifecycleOwner) activity).getLifecycle().removeObserver(this);
            }
        }
    };
}
