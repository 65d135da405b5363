package taurus;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taobao.monitor.impl.logger.DataLoggerUtils;

/**
 * The app monitor's log of the fragments of one page (activity): each fragment's attach, show,
 * hide and destroy, with the page it belongs to.
 */
class FragmentLifecycleRecorder extends FragmentManager.FragmentLifecycleCallbacks {

    private final String pageName;

    FragmentLifecycleRecorder(Activity activity) {
        pageName = PageNameResolver.getPageName(activity);
    }

    private void log(String event, Fragment fragment) {
        DataLoggerUtils.log("FragmentLifeCycle", event, pageName, fragment.getClass().getSimpleName());
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        log("onFragmentAttached", f);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        log("onFragmentResumed", f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        log("onFragmentPaused", f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        log("onFragmentDestroyed", f);
    }
}
