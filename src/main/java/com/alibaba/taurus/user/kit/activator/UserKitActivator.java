/*
 * Wires the user kit into the SDK at start: it registers navigation, settings, tracking, staff
 * count and floating-entry services, menu providers, route and scan interceptors, and a string
 * mapping. The add-contact header button is registered or removed by the addContactsEnabled value,
 * first at start and again on each tenant_config change, with hasAdd keeping it registered at most
 * once. On the first started activity it attaches alarm listeners to two config spaces that show
 * or dismiss a floating alarm. stop removes the navigator, the config listeners and the lifecycle
 * listener.
 */
package com.alibaba.taurus.user.kit.activator;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.user.kit.alarm.AlarmConfigBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import taurus.AddContactActionItem;
import taurus.ApiError;
import taurus.CallPhoneActionItem;
import taurus.ConfigMapListener;
import taurus.DownloadInterceptor;
import taurus.ExtensionMapping;
import taurus.FeedbackConfig;
import taurus.FloatingEntryProvider;
import taurus.FloatingAlarmManager;
import taurus.FriendApplyListInterceptor;
import taurus.HeaderMenuItemClickHandler;
import taurus.HeaderMenuItemHolder;
import taurus.MenuItem4;
import taurus.MenuItemWrapper;
import taurus.NotificationConfigService;
import taurus.NotificationVibrator;
import taurus.PreferenceStore;
import taurus.ProfileNavigator;
import taurus.R;
import taurus.RouteInterceptor;
import taurus.ScanHelper;
import taurus.ServiceLifecycle;
import taurus.ServiceRegistry2;
import taurus.SettingUtil;
import taurus.SignCallback;
import taurus.SpecialAttentionListInterceptor;
import taurus.StaffCountProvider;
import taurus.StaffNavigator;
import taurus.StringMappingRegistry;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.UserConfigUtil;
import taurus.UserSettings;
import taurus.UserSettingsImpl;
import taurus.UserTrackService;
import taurus.UserTrackServiceImpl;

public class UserKitActivator extends ServiceLifecycle {

    /**
     * Stored so stop can detach the tenant_config listener; stays null when no ConfigService was
     * found at start.
     */
    private ConfigMapListener mConfigChangeListener;

    private final Map<String, ConfigMapListener> mAlarmListeners = new HashMap<>();

    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> params) {
        TaurusSdk.registerService(StaffNavigator.class, new ProfileNavigator());

        ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
        registry.registerProvider(MenuItem4.class,
                new MenuItemWrapper(new CallPhoneActionItem()));
        registry.registerProvider(MenuItem4.class,
                new MenuItemWrapper(new AddContactActionItem()));

        // Must run before initHeaderMenuItem, which registers headerMenuItemPlugin and would
        // otherwise pass null.
        initAddItem();
        // A non-empty tenant value wins: "true" in any letter case adds the button, any other text
        // leaves it off. Only an empty or missing value falls back to the enableAddContacts
        // setting, which defaults to true.
        String configValue = UserConfigUtil.getStringConfig(UserConfigUtil.addContactsEnabled);
        if (!TextUtils.isEmpty(configValue)) {
            if (Boolean.parseBoolean(configValue)) {
                initHeaderMenuItem();
            }
        } else if (SettingUtil.getBoolean(R.string.enableAddContacts, true)) {
            initHeaderMenuItem();
        }
        // Registered after the first decision so later tenant_config pushes can add or remove the
        // button.
        ConfigChangedListener();
        registry.register(RouteInterceptor.class, new FriendApplyListInterceptor());
        registry.register(RouteInterceptor.class, new SpecialAttentionListInterceptor());

        ScanHelper.INSTANCE.registerInterceptor(new DownloadInterceptor());

        TaurusSdk.registerService(UserSettings.class, new UserSettingsImpl());
        TaurusSdk.registerService(StaffCountProvider.class, new NotificationConfigService());

        TaurusSdk.registerService(FloatingEntryProvider.class, new FeedbackConfig());
        StaffCountProvider staffCountProvider = TaurusSdk.getService(StaffCountProvider.class);
        if (staffCountProvider != null) {
            staffCountProvider.getCountAsync("notification_type_im", new SignCallback() {
                @Override
                public void onError(Object error) {
                    onImSwitchError((ApiError) error);
                }

                @Override
                public void onSuccess(Object result) {
                    applyImSwitch((Integer) result);
                }

                public void applyImSwitch(Integer integer) {
                    // Vibration stays on unless the count is exactly 0: null gives true, 0 gives
                    // false, 1 or 5 gives true. The null test comes first so the unboxing in
                    // integer != 0 never meets null.
                    NotificationVibrator.getInstance().setVibrateEnabled(integer == null || integer != 0);
                }

                public void onImSwitchError(ApiError errorInfo) {

                }
            });
        }

        TaurusSdk.registerService(UserTrackService.class, new UserTrackServiceImpl());

        AppStateTracker.getInstance().addActivityLifecycleListener(mActivityLifecycleListener);
        // map扩展
        StringMappingRegistry.register(new ExtensionMapping("setting","setting_items","json_home_setting_menu"));

    }

    private HeaderMenuItemHolder headerMenuItemPlugin = null;

    private void initAddItem() {
        HeaderMenuItem addMenuItem = new HeaderMenuItem();
        addMenuItem.type = 0;
        addMenuItem.iconFont = TaurusManager.getApplication().getString(R.string.taurus_v2_icon_useradd_line);
        addMenuItem.title = TaurusManager.getApplication().getString(R.string.user_add_friend);
        addMenuItem.tag = "Button-addbutton_addcontact";
        addMenuItem.menuClickListener = new HeaderMenuItemClickHandler();
        addMenuItem.setOrder(300);
        headerMenuItemPlugin = new HeaderMenuItemHolder(addMenuItem);
    }

    private void ConfigChangedListener() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            mConfigChangeListener = (configSpace, pairs) -> {
                if (TextUtils.equals(configSpace, "tenant_config")) {
                    String configValue = pairs.get(UserConfigUtil.addContactsEnabled);
                    // Same rule as at start, except that a negative answer now removes the button:
                    // "false" removes it, and so does an empty value when enableAddContacts is
                    // false.
                    if (!TextUtils.isEmpty(configValue)) {
                        if (Boolean.parseBoolean(configValue)) {
                            initHeaderMenuItem();
                        } else {
                            removeHeaderMenuItem();
                        }
                    } else if (SettingUtil.getBoolean(R.string.enableAddContacts, true)) {
                        initHeaderMenuItem();
                    } else {
                        removeHeaderMenuItem();
                    }
                }
            };
            configService.addListener("tenant_config", mConfigChangeListener);
        }
    }

    /**
     * True while the header provider is registered; both synchronized methods use the object's
     * lock, so a check and its update cannot interleave.
     */
    boolean hasAdd = false;

    private synchronized void initHeaderMenuItem() {
        // Skips a second registration when the button is already present, for example when start
        // and a later tenant_config push both ask to add it.
        if (!hasAdd) {
            TaurusSdk.getService(ServiceRegistry2.class)
                    .registerProvider(HeaderMenuItem.class, headerMenuItemPlugin);
            hasAdd = true;
        }
    }

    private synchronized void removeHeaderMenuItem() {
        // Unregisters without checking hasAdd, then clears the flag so a later add registers
        // again.
        TaurusSdk.getService(ServiceRegistry2.class).unregisterProvider(HeaderMenuItem.class, headerMenuItemPlugin);
        hasAdd = false;
    }

    @Override
    public void stop() {
        // Undoes the navigator service, the tenant_config listener and the alarm listeners.
        TaurusSdk.unregisterService(StaffNavigator.class);
        ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (mConfigChangeListener != null) {
            if (configService != null) {
                configService.removeListener("tenant_config", mConfigChangeListener);
            }
        }
        // Removing the lifecycle listener covers a stop before any activity started; otherwise it
        // would still attach alarm listeners later.
        AppStateTracker.getInstance().removeActivityLifecycleListener(mActivityLifecycleListener);
        if (configService != null) {
            for (Map.Entry<String, ConfigMapListener> entry : mAlarmListeners.entrySet()) {
                configService.removeListener(entry.getKey(), entry.getValue());
            }
        }
        mAlarmListeners.clear();
    }

    /**
     * Fires on the first onActivityStarted, attaching the alarm listeners once per start, then
     * detaches itself.
     */
    private AppStateTracker.ActivityLifecycleAdapter mActivityLifecycleListener = new AppStateTracker.ActivityLifecycleAdapter() {
        @Override
        public void onActivityStarted(Activity activity) {
            addAlarmListener();
            AppStateTracker.getInstance().removeActivityLifecycleListener(mActivityLifecycleListener);
        }
    };

    private void addAlarmListener() {
        // Any exception while looking up the service or registering is swallowed, so a failure
        // leaves alarms unregistered without reaching the caller.
        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {

                registerConfig(configService, "tenant_config");
                registerConfig(configService, "app_config");

            }
        } catch (Exception e) {
        }
    }

    /**
     * Name of the config space whose update last showed the alarm, or null; only that space's
     * listener dismisses it.
     */
    String mAlarmLastConfigSpace;

    private void registerConfig(ConfigService configService, String configName) {
        // The lambda ignores its space argument and uses the captured configName instead.
        ConfigMapListener alarmListener = (space, properties) -> {
            Set<String> keys = properties.keySet();
            for (String key : keys) {
                // Only the dg_fault_notice_android key with a non-empty value is considered; other
                // keys are skipped.
                if (key.equals("dg_fault_notice_android") && !TextUtils.isEmpty(properties.get(key))) {
                    WeakReference<Activity> activity = AppStateTracker.getInstance().getTopActivity();
                    // With no top activity the update returns early, neither showing nor
                    // dismissing.
                    if (activity == null) {
                        return;
                    }
                    AlarmConfigBean alarmConfigBean = JSON.parseObject(properties.get(key), AlarmConfigBean.class);
                    // Shows the alarm when timestap differs from the ALARM_VIEW_CLOSE_VERSION
                    // preference, empty by default; a null timestap never shows. For example,
                    // stored "" and timestap "v2" shows it, while stored "v2" and timestap "v2"
                    // falls through to the dismiss check.
                    if (alarmConfigBean.timestap != null && !alarmConfigBean.timestap.equals(PreferenceStore.getString(TaurusManager.getApplication(), "ALARM_VIEW_CLOSE_VERSION", ""))) {
                        mAlarmLastConfigSpace = configName;
                        FloatingAlarmManager.Companion.of().show(activity.get(), alarmConfigBean);
                        return;
                    }
                }
            }

            // Reached when this update shows nothing. For example, after tenant_config shows the
            // alarm, an app_config update lacking the key leaves it up, while a tenant_config
            // update lacking it dismisses it.
            if (configName.equals(mAlarmLastConfigSpace)) {
                mAlarmLastConfigSpace = null;
                FloatingAlarmManager.Companion.of().dismiss();
            }
        };
        configService.addListener(configName, alarmListener);
        mAlarmListeners.put(configName, alarmListener);
    }
}
