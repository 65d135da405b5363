package cn.norvavio.moffice.plugin.app;

import android.app.Activity;
import android.app.Application;

import cn.norvavio.moffice.common.KStatAgentUtil;

/**
 * The plug-in's application-level setup, run when the first document view is made: statistics are
 * started once per process, and the first activity that opens a document marks the plug-in active.
 */
public final class WPSLiteInstallApplication {
    private static final WPSLiteInstallApplication INSTANCE = new WPSLiteInstallApplication();

    private Application application;
    private boolean activated;

    private WPSLiteInstallApplication() {
    }

    public static WPSLiteInstallApplication getInstance() {
        return INSTANCE;
    }

    public synchronized void onCreate(Application application) {
        if (this.application != null || application == null) {
            return;
        }
        this.application = application;
        AppInfo2.getInstance().init(application);
        KStatAgentUtil.init(application, AppInfo2.getInstance().getDeviceId());
    }

    public synchronized void initByLazyActivity(Activity activity) {
        if (activated || activity == null) {
            return;
        }
        activated = true;
        KStatAgentUtil.eventAppActive();
    }
}
