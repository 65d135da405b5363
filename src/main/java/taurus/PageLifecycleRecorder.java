/*
 * Stamps a page's creation and first resume with uptime clock readings, using -1 as "not yet", and
 * turns them into durations when the page is destroyed. Each resume also writes the page name and
 * a wall-clock time into the shared GlobalStats fields, so the most recently resumed recorder
 * overwrites what earlier ones wrote. The callbacks other than create, resume and destroy do
 * nothing.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.logger.DataLoggerUtils;
import com.taobao.monitor.impl.util.TimeUtils;

/**
 * The app monitor's record of one page (activity): when it was created, first shown and
 * destroyed. Each time the page shows, it becomes the last valid page; when it is destroyed, how
 * long it took to show first and how long it lived are logged.
 */
class PageLifecycleRecorder implements ActivityLifecycleDispatcher2.PageLifecycleListener {

    private final String pageName;
    private long createTime = -1;
    private long firstResumeTime = -1;

    PageLifecycleRecorder(Activity activity) {
        pageName = PageNameResolver.getPageName(activity);
    }

    /**
     * Both the pre-create and the create callback land here; only the first call stamps, so when
     * both arrive the earlier reading stands and the second is ignored.
     */
    private void markCreated() {
        if (createTime < 0) {
            createTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        markCreated();
    }

    @Override
    public void onActivityCreated2(Activity activity, Bundle bundle) {
        markCreated();
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
    }

    @Override
    public void onActivityStarted2(Activity activity) {
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume sets this; later resumes leave it alone and only refresh
        // GlobalStats.
        if (firstResumeTime < 0) {
            firstResumeTime = SystemClock.uptimeMillis();
        }
        GlobalStats.lastValidPage = pageName;
        GlobalStats.lastValidTime = TimeUtils.currentTimeMillis();
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
    }

    @Override
    public void onActivityStopped2(Activity activity) {
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // A stamp still at -1 yields -1 instead of a bogus span: created at 1000 and first resumed
        // at 1250 gives showCost 250, and destroyed at 6000 gives lifetime 5000; a page never
        // resumed logs showCost -1.
        long showCost = firstResumeTime >= 0 && createTime >= 0 ? firstResumeTime - createTime : -1;
        long lifetime = createTime >= 0 ? now - createTime : -1;
        DataLoggerUtils.log("PageLifecycle", pageName, "showCost", showCost, "lifetime", lifetime);
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
    }
}
