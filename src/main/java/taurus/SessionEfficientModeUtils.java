/*
 * Static helpers for the conversation list's efficient (streamline) mode and its refresh interval,
 * both stored under the "user_settings" module. Reads and plain writes go through
 * CloudSettingStore, while remote updates go through CloudSettingService with a callback. Two
 * cloud listeners turn incoming setting changes into local broadcasts, using static caches to
 * suppress repeats. The class also picks which SessionFragment class the list page instantiates.
 */
package taurus;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV4;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.List;

public class SessionEfficientModeUtils {
    /** 刷新分钟的可选项*/
    private static final int[] REFRESH_MINUTE_OPTIONS = new int[] {30, 60, 180, 360, 720, 24 * 60};
    /**
     * Last efficient-mode value broadcast by the cloud listener. It stays null until the first
     * matching setting arrives, so that first arrival always broadcasts.
     */
    private static Boolean efficientModeCache = null;
    /**
     * Last refresh interval, in hours, broadcast by the cloud listener. The negative start value
     * means nothing has been broadcast yet.
     */
    private static float smartHourCache = -1;

    /**
     * Null until setSessionFragmentClass runs; until then getSessionFragment returns the default
     * SessionFragmentImplV4.
     */
    private static Class<? extends SessionFragment> sessionFragmentClass;
    
    /**
     * newInstance needs an accessible no-arg constructor. Any exception, including the
     * NullPointerException from an unset class, falls back to SessionFragmentImplV4.
     */
    public static SessionFragment createSessionFragment() {
        try {
            return sessionFragmentClass.newInstance();
        } catch (Exception e) {
            return new SessionFragmentImplV4();
        }
    }

    public static void setSessionFragmentClass(
            SessionFragment sessionFragment) {
    	// Only the runtime class of the given fragment is kept, not the instance. Each later
    	// getSessionFragment call creates a new object.
    	SessionEfficientModeUtils.sessionFragmentClass = (Class<? extends SessionFragment>) sessionFragment.getClass();
    }

    /**
     * 获取会话列表需要展示的fragment
     */
    public static SessionFragment getSessionFragment() {
        if (sessionFragmentClass != null) {
            return createSessionFragment();
        }
        
        return new SessionFragmentImplV4();
    }

	public static boolean isEfficientModeOpen() {
		//notice: 值变化时，需要与 onCloudSettingsChanged 同步
		return readEfficientMode();
	}

	private static boolean readEfficientMode() {
		boolean traceEnable = Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
		// One-time migration: the first read copies the old local preference into the cloud store.
		// The flag is set before the copy, so the copy runs at most once even if later steps fail.
		if (!PreferenceStore.getBoolean("sp_efficient_has_read_local")) {
			if (traceEnable) {
		        Logger3.log("SessionGrayUtil", "not release trace set sp is true");
			}
			PreferenceStore.putBoolean("sp_efficient_has_read_local", true);
			//将sp中的值同步过来
			boolean setValue = PreferenceStore.getBoolean("pref_key_efficient_mode_open");
			CloudSettingStore.getInstance().updateValue("user_settings","streamline_mode_enabled",setValue ? "1" : "0", CloudSetting.EffectScopeType.ALL,DebugConfig.isCloudRefreshEnabled());
		}
		String effientValue = CloudSettingStore.getInstance().getValue("user_settings", "streamline_mode_enabled");
		if (traceEnable) {
			Logger3.log("SessionGrayUtil", "not release trace efficientModeValue =", effientValue);
		}
		// Only the exact string "1" means open; null, empty or any other value reads as closed.
		return TextUtils.equals(effientValue, "1");
	}

	/**
	 * 设置是否开启流程模式。
	 *
	 * @param isOpen isOpen 是否打开流程模式
	 */
	public static void setEfficientModeOpen(final boolean isOpen) {
		// Writes only the cloud store. Nothing is sent through CloudSettingService and no
		// broadcast is made here.
		saveEfficientModeLocal(isOpen);
	}

	/**
	 * 设置是否开启流程模式，并通过云设置服务更新。
	 *
	 * @param isOpen    是否打开流程模式
	 * @param calbback  用于通知操作结果
	 */
	public static void setEfficientModeOpenRemote(final boolean isOpen, final Callback<Void> calbback) {
		final boolean currentEfficientModeOpen = isEfficientModeOpen();
		// An unchanged value is only logged. Execution still continues to the remote update below.
		if (isOpen == currentEfficientModeOpen) {
			Logger3.log("SessionGrayUtil", "setSessionEfficientModeOpen set value is equal current open=", isOpen);
			//do nothing at all;
		}

		//notice: 值变化时，需要与 onCloudSettingsChanged 同步
		CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);

		// On success the caller's callback gets null; on failure it gets the service's code and
		// reason. Progress events are ignored.
		service.updateString("user_settings", "streamline_mode_enabled", isOpen ? "1" : "0", CloudSetting.EffectScopeType.ALL,
				true, new Callback<CloudSetting>() {
					@Override
					public void onSuccess(CloudSetting cloudSetting) {
						Logger3.log("SessionGrayUtil", "setSessionEfficientModeOpen with callback success open=", isOpen);
						CallbackUtils.onSuccess(calbback, null);
					}

					@Override
					public void onProgress(CloudSetting cloudSetting, int i) {
					}

					@Override
					public void onException(String s, String s1) {
						Logger3.log("SessionGrayUtil", "setSessionEfficientModeOpen with callback error code:%s, reason:%s", s, s1);
						CallbackUtils.onException(calbback, s, s1);
					}
				});
	}

	/**
	 * 保存是否开启流程模式到本地。
	 *
	 * @param isOpen  是否打开流程模式
	 */
	private static void saveEfficientModeLocal(boolean isOpen) {
		CloudSettingStore.getInstance().setValue("user_settings", "streamline_mode_enabled", isOpen ? "1" : "0", CloudSetting.EffectScopeType.ALL);
	}

    /**
     * 获取流量模式的刷新时间（小时）。
     */
    public static float getSmartHour() {
        // The default is 12 hours when cloud refresh is off and half an hour when it is on. When
        // it is on, resolveSmartHour replaces the default with the cloud value if one is stored.
        float hour = !DebugConfig.isCloudRefreshEnabled() ? 12 : 0.5f;
        return resolveSmartHour(hour);
    }

    /**
     * 根据默认值返回会话流量模式的值。
     * @param defaultHour 未取到设置时返回的默认小时数
     * @return 返回小时，需要转为分钟时乘以60
     */
    public static float resolveSmartHour(float defaultHour) {
	    // With cloud refresh on, the stored value is minutes. For example, "90" gives 1.5 hours,
	    // and text that does not parse becomes 0, giving 0 hours. A negative value keeps the
	    // default. With cloud refresh off, the hour preference written by saveSmartHour is used
	    // instead.
	    if (DebugConfig.isCloudRefreshEnabled()) {
		    String hourStr = CloudSettingStore.getInstance().getValue("user_settings", "im_effective_mode_refresh_minutes");
		    if (!TextUtils.isEmpty(hourStr)) {
			    int minute = NumberUtils.parseInt(hourStr, 0);
			    if (minute >= 0) {
				    defaultHour = minute / 60f;
			    }
		    }

            if (ConversationHelper.isTraceEnabled()) {
                Logger3.log("SessionGrayUtil", "debug or rc trace getSmartHour hour=", defaultHour);
            }

		    return defaultHour;
	    }
	    defaultHour = PreferenceStore.getFloat("intent_key_efficient_smart_HOUR", defaultHour);
	    return defaultHour;
    }

    public static void saveSmartHour(float smartHour) {
        PreferenceStore.putFloat("intent_key_efficient_smart_HOUR", smartHour);
    }

    /**
     * 设置刷新的具体值
     */
    public static void setSmartMinute(final int setMinute, final Callback<Void> cb) {
        // The comparison is in minutes. If the current value is 0.5 hours, setting 30 returns here
        // without sending an update and without calling cb.
        float currentMinute = getSmartHour() * 60;
        if (setMinute == currentMinute) {
            Logger3.log("SessionGrayUtil", "setSmartMinute setMinute == currentMinute  minute= ", setMinute, " currentMinute= ", currentMinute);
            return;
        }
    
        CloudSettingService settingService = IMEngine.getIMService(CloudSettingService.class);
        // The minute count is sent as a decimal string. The local store is not written here.
        settingService.updateString(
                "user_settings",
                "im_effective_mode_refresh_minutes",
                String.valueOf(setMinute),
                CloudSetting.EffectScopeType.ALL,
                true, new ResultCallback2<CloudSetting>() {
                    @Override
                    public void onSuccess(CloudSetting setting) {
                        Logger3.log("SessionGrayUtil", "setSmartMinute with callback success, minute= ", setMinute);
                        CallbackUtils.onSuccess(cb,null);
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        Logger3.log("SessionGrayUtil", "setSmartMinute with callback error code:%s, reason:%s", errorCode, reason);
                        CallbackUtils.onException(cb, errorCode, reason);
                    }
                });
    }

	/**
	 * 同步本地流程模式到服务端。
	 *
	 * @param force     是否强制同步，true-强制执行同步操作，false-如果已经同步过，则不执行同步
	 * @param isOpen    当前的流程模式，true-流程模式，false-非流程模式
	 */
	public static void syncEfficientModeToServer(boolean force, boolean isOpen) {
		boolean alreadySynced = PreferenceStore.getBoolean("sp_efficient_sync2_server", false);
		// The sent flag is set before the write. After it is set, only force=true makes later
		// calls write again.
		boolean needSync = force || !alreadySynced;
		if (needSync) {
			PreferenceStore.putBoolean("sp_efficient_sync2_server", true);
			CloudSettingStore.getInstance().setValue("user_settings", "streamline_mode_enabled", isOpen ? "1" : "0", CloudSetting.EffectScopeType.ALL);
			TraceUtil.trace("im", null, "update efficient to server force:" + force);
		}
	}

    public static boolean isNotDisturbOnlyAtMsgs() {
         return TextUtils.equals(CloudSettingStore.getInstance().getValue("user_settings", "im_not_disturb_only_at_msgs"), "1");
    }
    
    public static void setNotDisturbOnlyAtMsgs(boolean yes) {
        String value = yes ? "1" : "0";
        CloudSettingStore.getInstance().setValue("user_settings", "im_not_disturb_only_at_msgs", value, CloudSetting.EffectScopeType.ALL);
    }

	/** 根据当前流程模式，发送本地广播 */
    public static void broadcastEfficientModeChange(boolean efficientModeOpen) {
        // The open and closed states use two different actions, so receivers tell them apart by
        // action rather than by an extra.
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(
                new Intent(efficientModeOpen ? "intent_action_efficient_mode_force_open" : "intent_action_efficient_mode_force_changed")
        );
    }

    public static void broadcastSmartHour(float smartHour) {
        Intent intent = new Intent();
        intent.setAction("intent_action_efficient_smart_time");
        // The extra key matches the preference key read in resolveSmartHour, and the value is in
        // hours.
        intent.putExtra("intent_key_efficient_smart_HOUR", smartHour);
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    public static void registerCloudListeners() {
        // Listeners are registered only when cloud refresh is enabled. Each call adds another
        // listener of each kind.
        if (!DebugConfig.isCloudRefreshEnabled()) {
            return;
        }
        registerSmartHourListener();
        registerEfficientModeListener();
    }

    public static void registerSmartHourListener() {
        CloudSettingService iPass = IMEngine.getIMService(CloudSettingService.class);
        iPass.addCloudSettingListener(new CloudSettingListener() {
            @Override
            public void onCloudSettingsChanged(List<CloudSetting> list) {
                for (CloudSetting cloudSetting : list) {
                    // Null settings and settings with an empty value are skipped without touching
                    // the cache.
                    if (cloudSetting == null || TextUtils.isEmpty(cloudSetting.getValue())) {
                        continue;
                    }
                    if ("user_settings".equals(cloudSetting.getModuleName())
                            && "im_effective_mode_refresh_minutes".equals(cloudSetting.getKey())) {
                        // A value that does not parse or is not positive becomes 0 hours. For
                        // example, 100 minutes snaps to the 60-minute option and is broadcast as
                        // 1.0 hour.
                        int refreshMinute = NumberUtils.parseInt(cloudSetting.getValue(), 0);
                        float newSmartHourValue;
                        if (refreshMinute > 0) {
                            newSmartHourValue = nearestRefreshOption(refreshMinute) / 60f;
                        } else {
                            newSmartHourValue = 0;
                        }
                        // Exact float comparison: the first value is always broadcast, and later
                        // values are broadcast only when they differ from the last one sent.
                        boolean needNotify = (smartHourCache < 0) || (smartHourCache != newSmartHourValue);
                        if (needNotify) {
                            smartHourCache = newSmartHourValue;
                            broadcastSmartHour(newSmartHourValue);
                        }
                    }
                }
            }
        });
    }

    /**
     * Relies on REFRESH_MINUTE_OPTIONS being ascending and stops at the first option whose
     * distance grows. Ties go to the larger option: 120 is 60 away from both 60 and 180, and
     * returns 180. Any value above the last option returns the last option.
     */
    private static int nearestRefreshOption(int minute) {
        int nearestOption = REFRESH_MINUTE_OPTIONS[0];
        int nearestDiff = Math.abs(minute - nearestOption);
        for (int option : REFRESH_MINUTE_OPTIONS) {
            int diff = Math.abs(minute - option);
            if (diff > nearestDiff) {
                break;
            } else {
                nearestOption = option;
                nearestDiff = diff;
            }
        }
        return nearestOption;
    }
	/**
	 * 更新本地缓存流程模式，并在流程模式变化时发送本地广播
	 */
	public static void registerEfficientModeListener() {
		// This listener only updates efficientModeCache and broadcasts; it does not write
		// CloudSettingStore.
		CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
		cloudSettingService.addCloudSettingListener(new CloudSettingListener() {
			@Override
			public void onCloudSettingsChanged(List<CloudSetting> list) {
				for (CloudSetting cloudSetting : list) {
					if (cloudSetting == null || TextUtils.isEmpty(cloudSetting.getValue())) {
						continue;
					}
					if ("user_settings".equals(cloudSetting.getModuleName())
							&& "streamline_mode_enabled".equals(cloudSetting.getKey())) {
						// Only "1" counts as open; any other non-empty value means closed.
						boolean isOpen = TextUtils.equals(cloudSetting.getValue(), "1");
						boolean needBroadcast = (efficientModeCache == null) || (efficientModeCache.booleanValue() != isOpen);
						if (needBroadcast) { //值与缓存不同时才触发广播
							efficientModeCache = isOpen;
							broadcastEfficientModeChange(isOpen);
						}
					}
				}
			}
		});
	}
}
