/*
 * Tracks one activity and one listener, and asks the listener to remove its popup through
 * onDismissRequest when that activity is destroyed. show registers this object as application-wide
 * lifecycle callbacks only when both the activity and the listener are non-null. dismiss notifies
 * the listener, then release unregisters the callbacks and clears both fields, so each show leads
 * to at most one request.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity销毁时通知监听者移除弹出的对话框
 *
 */
public class ActivityDismissHelper implements Application.ActivityLifecycleCallbacks{

    private Activity mActivity = null;
    private OnDismissRequestListener mListener = null;
    private boolean mDismissOnPause = false;


    public void show(Activity activity, OnDismissRequestListener listener){
        // Releasing first drops any earlier activity and listener, so a second show replaces the
        // tracked pair rather than adding to it.
        release();

        mActivity = activity;
        mListener = listener;

        if (mActivity != null && mListener != null){
            AppContext2.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void dismiss(){
        if (mListener != null){
            mListener.onDismissRequest();
        }
        // Release runs after the notification so the listener is still set while it is being
        // called.
        release();
    }

    public void release(){
        AppContext2.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
        mActivity = null;
        mListener = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mDismissOnPause && mActivity == activity){
            dismiss();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by reference, so only the exact activity instance passed to show triggers the
        // request.
        if (mActivity == activity){
            try {
                dismiss();
            } catch (Exception e) {
                TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat(new String[]{"exception occurs when activity destroys and activity = ", activity == null ? "unknown" : activity.getClass().getName(), " and exception = ", e.getMessage()}));
            }
        }
    }

    public interface OnDismissRequestListener {
        void onDismissRequest();
    }
}
