/*
 * Dismisses one dialog when its activity is destroyed, and also when that activity pauses once
 * setDismissOnPause(true) has been called. show registers application-wide lifecycle callbacks
 * only when both the activity and the dialog are non-null. dismiss always ends with release, which
 * unregisters the callbacks and clears both references.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

/**
 * 对话框自动消失管理，在Activity销毁或切换时对话框自动消失。
 *
 */
public class DialogDismissHelper implements Application.ActivityLifecycleCallbacks{

    private Activity mActivity = null;
    private Dialog mDialog = null;
    private boolean mDismissOnPause = false;


    public void show(Activity activity, Dialog dialog){
        // Any earlier pair is released first, so only the latest dialog is tracked.
        release();

        mActivity = activity;
        mDialog = dialog;

        if (mActivity != null && mDialog != null){
            AppContext2.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void dismiss(){
        // Only a dialog that is showing is dismissed; errors from dismiss are printed and
        // swallowed so that release still runs.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        release();
    }

    public void release(){
        AppContext2.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
        mActivity = null;
        mDialog = null;
    }

    public void setDismissOnPause(boolean dismiss){
        mDismissOnPause = dismiss;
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
        // Reference comparison means pauses of other activities are ignored.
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
        if (mActivity == activity){
            dismiss();
        }
    }
}
