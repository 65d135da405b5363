/*
 * Core startup step at priority -2 and the root of the launch plan. When the version check passes,
 * it starts the framework activator and initializes logging, the app context, the environment,
 * navigation and the router. It then hooks activity and app-state callbacks that record
 * home-screen timestamps, adjust specific screens, clean up destroyed activities and clear
 * notifications on foreground. It runs in every process. Router users such as the mail and flavor
 * service steps are ordered after it.
 */
package taurus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.ConversationSettingsActivityV2;
import com.alibaba.android.dingtalkui.actionbar.DtToolbar;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.taurus.R;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.framework.activator.FrameworkActivator;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoActivity_Module;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FrameworkTask extends AlphaTask {

	/**
	 * Guards the log bridge so a second execute() on this instance does not initialize it again;
	 * volatile so the write is seen across threads.
	 */
	private volatile boolean initialized = false;

	public FrameworkTask() {
		super("Framework", true, -2);
	}

	@Override
	protected void execute() {
		if (VersionUtil.check(TaurusManager.getApplication())) {
			new FrameworkActivator().start(null);
			if (!initialized) {
				LogBridge logBridge = TaurusSdk.getService(LogBridge.class);
				if (logBridge != null) {
					logBridge.init(TaurusManager.getApplication());
				}
				initialized = true;
			}

			AppContextHolder2.init(TaurusManager.getApplication());
			// Only in debug builds, and only when the stored ENV value is empty, does the
			// environment fall back to daily; a stored value is left alone.
			if (TaurusManager.isDebug() && TextUtils.isEmpty(TaurusSdk.getService(StoreFactory.class).create(null).getString("ENV", null))) {
				TaurusManager.setEnvironment("daily");
			}

			TaurusSdk.registerService(UriOpener.class, new AppNavigationService());
			// The router must be ready before dependent tasks navigate, and the launch plan orders
			// those tasks after this one.
			Router.init(TaurusManager.getApplication());
			AppStateTracker.getInstance().addActivityLifecycleListener(new AppStateTracker.ActivityLifecycleAdapter() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if (activity instanceof HomeActivity) {
						// Both home hooks pass a raw uptime timestamp, not a duration.
						LaunchMonitor.INSTANCE.setHomeOnCreateCost(SystemClock.uptimeMillis());
					}
					if (activity instanceof SocialRecordVideoActivity_Module) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}

				@Override
				public void onActivityResumed(Activity activity) {
					if (activity instanceof HomeActivity) {
						LaunchMonitor.INSTANCE.setHomeOnResumeTime(SystemClock.uptimeMillis());
					}
					// Exceptions while retitling the settings toolbar are caught and printed, so
					// they do not propagate out of the resume callback.
					try {
						if (activity instanceof ConversationSettingsActivityV2) {
							ConversationSettingsActivityV2 settingsActivityV2 = (ConversationSettingsActivityV2) activity;
							DtToolbar dtToolbar = (DtToolbar) settingsActivityV2.findViewById(settingsActivityV2.getToolbarId());
							if (dtToolbar != null) {
								dtToolbar.getTitleTextView().setText(R.string.conversation_setting);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					InputMethodLeakFixer.fixInputMethodManagerLeak(activity);
					((ImageMagician) Doraemon.getArtifact("IMAGE")).unBindViews(activity);
				}
			});

			try {
				// Resets the launcher badge count to zero. A launcher that does not support badges
				// throws, and that is logged and otherwise ignored.
				ShortcutBadger.applyCountOrThrow(TaurusManager.getApplication(), 0);
			} catch (Exception e) {
				TaurusLogger.errorWithThrowable("HOME", "Framework", "clear badge:", e);
			}

			AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {
				@Override
				public void onAppForeground() {
					ConfigService configService = TaurusSdk.getService(ConfigService.class);
					// Notifications are cleared on each foreground entry unless the config service
					// is absent or the flag is stored as false; the flag defaults to true.
					if (configService != null && configService.getBoolean("app_config", "enable_auto_clear_notification", true)) {
						TaurusLogger.error("HOME", "Framework", "Enter foreground, cancel all notification!");
						NotificationManagerCompat.from(TaurusManager.getApplication()).cancelAll();
					}
				}

				@Override
				public void onAppBackground() {

				}
			});

			MessageBoxRepository.INSTANCE.release();
		}
	}

	@Override
	protected boolean shouldRun(String processName) {
		return true;
	}
}
