/*
 * Prepares the application at startup. onCreate records the start time, runs the safe-mode check
 * and patch setup, decides whether the launch came from the background, then calls the
 * onPostCreate hook. A StartupListener registered beforehand is notified once at the end, and
 * created becomes true only after that. The process name is resolved lazily and cached.
 */
package taurus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.multidexsupport.DDContext;

import java.util.List;

public class AppContextBase extends DDContext {

    /**
     * Set last in onCreate, so it stays false while onPostCreate and the listener run, and stays
     * false if either of them throws.
     */
    private boolean          created;
    private long             createTimeMillis;
    private String           processName;
    private StartupListener  startupListener;
    public  boolean launchedFromBackground;

    public boolean isCreated(){
        return created;
    }

    public void setStartupListener(StartupListener startupListener) {
        this.startupListener = startupListener;
    }

    public boolean isMainProcess()
    {
        // The constant is the receiver, so a null process name gives false rather than an
        // exception.
        return "MAIN".equals(getProcessName());
    }

    public String getProcessName(){
        // A null or empty result is not cached, so the next call resolves the name again.
        if(TextUtils.isEmpty(processName)){
            processName = computeProcessName(getApplication());
        }

        return processName;
    }

    @Override
    public void onCreate() {
        createTimeMillis = System.currentTimeMillis();
        SafeModeManager2.checkSafeMode(getApplication());
        InstantPatchManager.init(getApplication());
        // launchedFromBackground becomes true only when isFreshLaunch returns false, meaning none
        // of the five most recent tasks belongs to this package.
        if (!isFreshLaunch()) {
            launchedFromBackground = true;
        }
        onPostCreate();

        if(startupListener != null){
            startupListener.onStartupComplete();
            // Cleared after firing, so the listener runs at most once and is not kept afterwards.
            startupListener = null;
        }

        this.created = true;
    }

    private boolean isFreshLaunch() {

        boolean isFreshLaunch;
        try {
            String pkg = getApplication().getPackageName();
            ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return true;
            }

            // Returns false only if no task of this package is among the five most recent. A task
            // of this package, a null service or list, or an exception returns true.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(5);
            if (taskList == null) {
                return true;
            }

            int size = taskList.size();
            isFreshLaunch = false;
            for (int i = 0; i < size; i++) {
                ActivityManager.RunningTaskInfo task = taskList.get(i);
                if (task != null && task.topActivity != null) {
                    if (TextUtils.equals(pkg, task.topActivity.getPackageName())) {
                        // A task of this package counts as fresh only if it holds one activity and
                        // that activity is the launcher class named here. Such a task lets the
                        // loop continue, and any other task of the package returns true at once.
                        if (task.numActivities == 1 && TextUtils.equals(task.topActivity.getClassName(), "com.alibaba.android.rimet.biz.LaunchHomeActivity")) {
                            isFreshLaunch = true;
                        } else {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            return true;
        }

        return isFreshLaunch;
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    protected String computeProcessName(Context context){
        // The context argument is not passed on; the name comes from ProcessNameResolver alone.
        return ProcessNameResolver.resolve();
    }

    protected void onPostCreate() {

    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }
}
