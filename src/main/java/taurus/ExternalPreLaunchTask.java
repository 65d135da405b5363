/*
 * Runs extension hooks early in main-process startup. Each lifecycle plugin in the extension
 * container gets onApplicationPreCreate with the application, in list order, and then the bundle
 * extension plugin dispatches bundle load. A missing container or plugin list skips only the first
 * step; the bundle dispatch always runs.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;

import java.util.List;

public class ExternalPreLaunchTask extends AlphaTask {

    public ExternalPreLaunchTask() {
        super("ExternalPre", true);
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        ExtensionLifecycleContainer extensionLifecycle = TaurusAppImpl.getInstance().getPluginRegistry().getPlugin(ExtensionLifecycleContainer.class);
        if (extensionLifecycle != null) {
            List<? extends LifecyclePlugin> lifecycleList = extensionLifecycle.getPlugins();
            if (lifecycleList != null) {
                for (LifecyclePlugin lifecyclePlugin : lifecycleList) {
                    lifecyclePlugin.onApplicationPreCreate(TaurusManager.getApplication());
                }
            }
        }

        BundleExtensionPlugin.Companion.getInstance().dispatchBundleLoad(TaurusManager.getApplication());
    }
}
