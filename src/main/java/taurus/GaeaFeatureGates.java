/*
 * Read-only switches and tuning values drawn from the remote config through GaeaConfigInterface,
 * each with a fallback default used when the key is unset. Most getters read the config on every
 * call. Those backed by a static Boolean read it once and keep that answer for the process, so
 * later config pushes don't reach them. The gesture-exclusion check combines three config switches
 * with the OS API level and the ROM version string. The numeric getters fall back to fixed
 * defaults when the stored string is missing or unusable.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.doraemon.Doraemon;

public class GaeaFeatureGates {
	
	/**
	 * Stays null while the navigator is missing, so isCoreFeatureEnabled answers false then and
	 * asks again on the next call. Once set, it is never refreshed.
	 */
	private static Boolean cachedCoreFlag = null;
	
	public static boolean isCoreFeatureEnabled() {
		if (cachedCoreFlag == null && null != AppContext2.getInstance().getNavigator())
			cachedCoreFlag = AppContext2.getInstance().getNavigator().isCoreFeature();
		return cachedCoreFlag != null && cachedCoreFlag;
	}
	
	public static boolean isAppConfigFlagEnabled() {
		return AppContext2.getInstance().getNavigator().isFlagEnabled();
	}
	
	public static boolean isGestureExclusionRectsEnabled() {
		
	    // 强制开关优先，其次按 ROM 版本与系统版本判断
		if (GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.CONTACT.getValue(), "force_disable_set_gesture_exclusion_rects_v2", false)) {
			TraceUtil.recordTrace("dingtalkbase", "BaseGrayUtil", "force enable gesture exclusion rects");
			return true;
		} else if (DeviceUtil2.isHuawei() && GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.CONTACT.getValue(), "force_disable_set_gesture_exclusion_rects_in_huawei", false)) {
		    TraceUtil.recordTrace("dingtalkbase", "BaseGrayUtil", "force enable gesture exclusion rects in huawei");
			return true;
		} else if (!GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.CONTACT.getValue(), "disable_set_gesture_exclusion_rects_v2", true)) {
			return false;
		}
		
		String romVersion = DeviceUtil2.getRomVersion();
		TraceUtil.recordTrace("dingtalkbase", "BaseGrayUtil", "rom version "+romVersion);	
		// With the config default of true this branch runs. Above API 29 (Q) the answer is true.
		// Otherwise an empty ROM string gives false, and any other string is lowercased and
		// searched for either of the two version markers.
		if (isHonorEmuiChanged()) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				return true;
			}
			if (TextUtils.isEmpty(romVersion)) {
				return false;
			} else {
				String version = romVersion.toLowerCase();
				return version.contains("EmotionUI_11".toLowerCase()) || version.contains("MagicUI_11".toLowerCase());
			}
		}
		
		// Without that switch, any level above API 29 still gives true, but the ROM string is
		// searched only for the first marker, and a null ROM string gives false. For example, API
		// 29 with a ROM string lacking that marker returns false.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || (romVersion != null && romVersion.toLowerCase().contains("EmotionUI_11".toLowerCase()));
	}
	
	public static boolean isHonorEmuiChanged() {
		// Defaults to true, which sends isGestureExclusionRectsEnabled down its two-marker branch
		// when the key is unset.
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.HONOR_BUILD_VERSION_EMUI_CHANGED, true);
	}
	
	/** Dragging a voice clip's seek bar moves only its time text; the clip seeks on release. */
	public static boolean isDragOnlyTimeTextEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "voice_drag_only_time_text", false);
	}
	
	public static boolean isAvatarBorderPaintFixEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "fix_avatar_view_draw_border_paint", true);
	}
	
	public static boolean isVideoCompressionEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "enable_video_compression", true);
	}
	
	public static boolean isScreenShotFileCheckEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.SCREEN_SHOT_DETECTOR_FILE_CHECK_ENABLE, false);
	}
	
	public static boolean isScreenshotAsyncEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "screenshot_async_enable", false);
	}
	
	public static boolean isVoiceDurationFixedEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.IM.getValue(), "voice_duration_fixed_android", true);
	}
	
	public static boolean isSysEmojiExcluded() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.IM.getValue(), "emotion_support_exclude_sys_emoji_android", true);
	}
	
	public static boolean isLinkUrlMatchFixEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.LINK_URL_MATCH_FIX, false);
	}
	
	/**
	 * Like the other Boolean caches here, it is filled on first call and is not volatile, so
	 * concurrent first calls may each read the config.
	 */
	private static Boolean cachedInputPanelEmotion = null;
	public static boolean isInputPanelEmotionPrefEnabled() {
		if (cachedInputPanelEmotion == null)
			cachedInputPanelEmotion = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "input_panel_emotion_pref_android", true);
		return cachedInputPanelEmotion;
	}
	
	public static boolean isClipPathRoundAvatarEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "enable_clip_path_round_avatar_android", true);
	}
	
	private static Boolean cachedDeleteAudioRecordDisabled = null;
	public static boolean isDeleteAudioRecordDisabled() {
		if (cachedDeleteAudioRecordDisabled == null)
			cachedDeleteAudioRecordDisabled = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "delete_audio_record_file_disable_android", true);
		return cachedDeleteAudioRecordDisabled;
	}
	
	private static Boolean cachedViewDragFixed = null;
	public static boolean isViewDragFixedEnabled() {
		if (cachedViewDragFixed == null)
			cachedViewDragFixed = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "view_drag_fixed_android", true);
		return cachedViewDragFixed;
	}
	
	private static Boolean cachedDismissDialogFixed = null;
	public static boolean isDismissDialogFixEnabled() {
		if (cachedDismissDialogFixed == null)
			cachedDismissDialogFixed = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "fix_dismiss_dialog_illegal_state_enable_android", true);
		return cachedDismissDialogFixed;
	}
	
	public static boolean isDsoDownloadEnabled() {
		// Outside the main process the answer is false without reading the config.
		return Doraemon.isMainProcess() ? GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "check_and_download_dso_new_v2_android", true) : false;
	}
	
	public static boolean isAndroid11OuterShareCopyEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "enable_android_11_outer_share_copy", true);
	}

	public static boolean isEudemonBackgroundOptEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "eudemon_background_process_opt_android", false);
	}
	
	public static long getEudemonBackgroundMaxDuration() {
		String durationStr = GaeaConfigInterface.getInterfaceImpl().getStringValue(Module.GENERAL.getValue(), "eudumon_background_max_duration", "0");
		long duration = NumberUtils.parseLong(durationStr, 0L);
		// A non-positive result, including the "0" used when the key is unset, is replaced by
		// 10*60*1000 = 600000.
		if(duration <= 0) {
			duration = 10*60*1000L;
		}
		
		return duration;
	}
	
	public static boolean isEudemonServiceEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "eudemon_service_enable_android", true);
	}
	
	public static int getEudemonJavaHeapLevel() {
		int level = 60;
		try {
			// A value Integer.parseInt rejects, such as "high", throws before the assignment, so
			// level keeps 60. A parseable value is used as is, with no range check.
			level = Integer.parseInt(GaeaConfigInterface.getInterfaceImpl().getStringValue(Module.GENERAL.getValue(), "eudemon_service_java_heap_level_android", String.valueOf(level)));
		} catch (NumberFormatException e) {
			//ignore
		}
		
		return level;
	}
	
	public static int getEudemonNativeHeapLevel() {
		int level = 50;
		try {
			// Same rule as the Java-heap level, with 50 as the fallback.
			level = Integer.parseInt(GaeaConfigInterface.getInterfaceImpl().getStringValue(Module.GENERAL.getValue(), "eudemon_service_native_heap_level_android", String.valueOf(level)));
		} catch (NumberFormatException e) {
			//ignore
		}
		
		return level;
	}
	
	private static Boolean cachedEmotionSkinBlocked = null;
	public static boolean isEmotionMultiSkinBlocked() {
		if (cachedEmotionSkinBlocked == null) {
			String blackModelList = GaeaConfigInterface.getInterfaceImpl().getStringValue(Module.IM.getValue(), "emotion_multi_skin_blac_device_mode", "");
			boolean isModelInBlackList = false;
			try {
				if (!TextUtils.isEmpty(blackModelList)) {
					// The list is split on commas and matched case-insensitively against
					// Build.MODEL without trimming, so in "a, b" the second entry matches only a
					// model named " b" with its leading space.
					String[] models = blackModelList.split(",");
					for (String model : models) {
						if (Build.MODEL.equalsIgnoreCase(model)) {
							isModelInBlackList = true;
							break;
						}
					}
				}
			} catch (Throwable e) {
				TraceUtil.recordTrace("dingtalkbase", "BaseGrayUtil", "emotion skin black parse error");
			}
			// A listed model yields false; any other device takes the EMOTION_MULTI_SKIN_SELECT
			// switch. Whichever answer results, including after a parse error, is cached for the
			// process.
			cachedEmotionSkinBlocked = isModelInBlackList ? false : GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.EMOTION_MULTI_SKIN_SELECT, false);
		}
		
		return cachedEmotionSkinBlocked;
	}
	
	public static boolean isCommentInputDynamicEmotionEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.COMMENT_INPUT_SUPPORT_DYNAMIC_EMOTION, false);
	}
	
	private static Boolean cachedScrollDecelerate = null;
	public static boolean isScrollDecelerateEnabled() {
		if (cachedScrollDecelerate == null)
			cachedScrollDecelerate = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.IM.getValue(), "scroll_decelerate_android", true);
		return cachedScrollDecelerate;
	}
	
	private static Boolean cachedParseColorCompat = null;
	public static boolean isParseColorStringCompatEnabled() {
		if (cachedParseColorCompat == null)
			cachedParseColorCompat = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.IM.getValue(), "parse_color_string_compat_android", true);
		return cachedParseColorCompat;
	}
	
	public static boolean isPagerSlideRoundRectEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "enable_pagerslide_draw_round_rect_android", false);
	}
	
	public static boolean isPagerSlideCustomBackgroundEnabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "enable_pagerslide_custom_background_android", false);
	}
	
	public static int getOuterShareCopyMaxSize(int defaultValue) {
		String maxSizeStr = GaeaConfigInterface.getInterfaceImpl().getStringValue(Module.GENERAL.getValue(), "outer_share_copy_max_size_android", "", false);
		// An unset key gives the empty default and returns defaultValue; a non-empty string is
		// handed to NumberUtils.parseInt with the same fallback.
		if (TextUtils.isEmpty(maxSizeStr)) {
			return defaultValue;
		} else {
			return NumberUtils.parseInt(maxSizeStr, defaultValue);
		}
	}
	
	public static boolean isChatInputSpanIntegrated() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.IM.getValue(), "chat_input_span_integrate_0907", true, true);
	}

	public static boolean isInputPanelV2Enabled() {
		return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.IM.getValue(), "chat_input_panel_v2", false);
	}
}
