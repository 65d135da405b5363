/*
 * Main-process step that picks the IM activator by a gray switch, builds its start parameters from
 * app, config, version and language data, and starts it. It then starts notifications, loads the
 * current user profile and listens for login events to reconnect. Unlike most neighboring tasks,
 * it is constructed with the sync flag false.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.NotificationActivator;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.ImActivator;
import com.alibaba.taurus.im.ImActivatorV2;

import java.util.HashMap;
import java.util.Map;

public class ImTask extends AlphaTask {

	public ImTask() {
		super("Im", false, 0);
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		final ConfigService configService = TaurusSdk.getService(ConfigService.class);
		ServiceLifecycle activator;
		// Only the legacy path runs the app delegate's onCreate and registers the mail handler
		// before its activator is created.
		if (GrayConfigUtils.isImLaunchOptV2Enabled()) {
			activator = new ImActivatorV2();
		} else {
			AppContext2.getInstance().getAppDelegate().onCreate();
			AppContext2.getInstance().registerHandler(MailInterface.class.getName(), MailInterface.getInterfaceImpl());
			activator = new ImActivator();
		}
		// Built with an instance initializer. When no config service exists, AppKey and Domain are
		// left out of the map entirely rather than set to null.
		final Map<String, Object> params = new HashMap<String, Object>(6) {
			{
				put("Application", TaurusManager.getApplication());
				put("AppName", "com.alibaba.taurus");
				if (configService != null) {
					put("AppKey", configService.getEnvConfig().getConfig().getString("dd_app_key"));
					put("Domain", configService.getEnvConfig().getConfig().getString("dd_domain"));
				}
				put("AppVersion", TaurusManager.getVersionName());
				put("AppLocal", LanguageManager.INSTANCE.getCurrentLanguageModel().getLanguageCode());
				put("HomeActivityClassName", HomeActivity.class.getName());
				SharedPreferences sharedPreferences = TaurusManager.getApplication().getSharedPreferences("apm", Context.MODE_PRIVATE);
				// An empty stored appVersion marks a first launch. The version is then written
				// once, so the next launch reads a non-empty value and passes false.
				boolean isFirstLaunch = TextUtils.isEmpty(sharedPreferences.getString("appVersion", ""));
				if (isFirstLaunch) {
					sharedPreferences.edit().putString("appVersion", VersionUtil.getVersionName(TaurusManager.getApplication())).apply();
				}
				put("isFirstLaunch", isFirstLaunch);
			}
		};
		activator.start(params);
		new NotificationActivator().start(new HashMap<String, Object>());
		// The profile is loaded now and loaded again on every login event.
		UserProfileManager.getInstance().setProfile(UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject());
		TaurusSdk.addEventListener(ModeValue.class, event -> handleLoginEvent(event));
	}

	private static void handleLoginEvent(ModeValue event) {
		// Only value 1 is handled: it reconnects the IM config service and then refreshes the
		// profile.
		if (event.getValue() == 1) {
			TaurusSdk.getService(ImConfigService.class).connect();
			UserProfileManager.getInstance().setProfile(UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject());
		}
	}
}
