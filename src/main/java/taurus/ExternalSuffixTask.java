/*
 * Forwards app lifecycle to extension plugins in the main process. It calls each plugin's
 * onApplicationCreate and lets the bundle extension plugin dispatch the same. It then registers
 * listeners so that later foreground, background, login and logout changes reach the same plugins.
 * The container is looked up once and captured by those listeners, but its plugin list is read
 * again on every event. Finally it initializes the open API manager.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.util.List;

public class ExternalSuffixTask extends AlphaTask {

	public ExternalSuffixTask() {
		super("ExternalSuffix", true);
	}

	@Override
	protected boolean shouldRun(String processName) {
		// Process names containing ':' are Android's secondary processes, so this step runs only
		// in the main process.
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		final ExtensionLifecycleContainer lifecycleContainer = TaurusAppImpl.getInstance().getPluginRegistry().getPlugin(ExtensionLifecycleContainer.class);
		// A missing container or a null plugin list skips the dispatch without failing the task.
		if (lifecycleContainer != null) {
			List<? extends LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
			if (plugins != null) {
				for (LifecyclePlugin lifecyclePlugin : plugins) {
					lifecyclePlugin.onApplicationCreate(TaurusManager.getApplication());
				}
			}
		}

		BundleExtensionPlugin.Companion.getInstance().dispatchApplicationCreate(TaurusManager.getApplication());

		AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {
			@Override
			public void onAppForeground() {
				// The event is posted even when no container exists; only the plugin forwarding
				// depends on it.
				BundleEventCenter.getInstance().postEvent("dingtalk.enter.foreground", null);
				if (lifecycleContainer != null) {
					List<? extends LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
					if (plugins != null) {
						for (LifecyclePlugin lifecyclePlugin : plugins) {
							lifecyclePlugin.onEnterForeground();
						}
					}
				}
			}

			@Override
			public void onAppBackground() {
				BundleEventCenter.getInstance().postEvent("dingtalk.enter.background", null);
				if (lifecycleContainer != null) {
					List<? extends LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
					if (plugins != null) {
						for (LifecyclePlugin lifecyclePlugin : plugins) {
							lifecyclePlugin.onEnterBackground();
						}
					}
				}
			}
		});

		// The listener stays registered for the app's lifetime, and each ModeValue event is routed
		// through dispatchLoginEvent.
		TaurusSdk.addEventListener(ModeValue.class, event -> dispatchLoginEvent(lifecycleContainer, event));
		OpenApiManager.getInstance().initialize();
	}

	// 1 = login, 3 = logout
	private static void dispatchLoginEvent(ExtensionLifecycleContainer lifecycleContainer, ModeValue event) {
		// Null events, and values other than 1 or 3, are ignored.
		if (event == null) {
			return;
		}
		if (event.getValue() == 1) {
			if (lifecycleContainer != null) {
				List<? extends LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
				if (plugins != null) {
					for (LifecyclePlugin lifecyclePlugin : plugins) {
						lifecyclePlugin.onLogin();
					}
				}
			}
		} else if (event.getValue() == 3) {
			if (lifecycleContainer != null) {
				List<? extends LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
				if (plugins != null) {
					for (LifecyclePlugin lifecyclePlugin : plugins) {
						lifecyclePlugin.onLogout();
					}
				}
			}
		}
	}
}
