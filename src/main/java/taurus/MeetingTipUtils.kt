/*
 * Helpers for meeting UI state: on/off switch strings, screen-share ownership checks, elapsed-time
 * text and toasts for meeting state changes. showStateChangeTip maps a scene name and its option
 * value to a string resource. It shows that string through showTip, which resolves the text from
 * the application context and raises a toast.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.avmeeting.api.model.MemberListSync

object MeetingTipUtils {
	private const val SWITCH_VALUE_ON = "on"
	private const val SWITCH_VALUE_OFF = "off"

	/**
	 * Only the exact strings "on" and "off" decide the result; null, empty or any other value,
	 * including "ON", returns defaultOnLength.
	 */
	fun isSwitchOn(switchValue: String?, defaultOnLength: Boolean): Boolean {
		if (TextUtils.equals(SWITCH_VALUE_ON, switchValue)) return true
		return if (TextUtils.equals(SWITCH_VALUE_OFF, switchValue)) false else defaultOnLength
	}

	fun isScreenOfUser(screenUuid: String, userUuid: String): Boolean {
		if (TextUtils.isEmpty(screenUuid) || TextUtils.isEmpty(userUuid)) {
			return false
		}

		if (!screenUuid.startsWith("screen-")) {
			return false
		}
		// strip the "screen-" prefix to get the owner's uuid
		val user = screenUuid.removeRange(0, 7).toString()
		// For example, "screen-42" matches user "42"; a uuid without the prefix, or an empty
		// input, never matches.
		return TextUtils.equals(user, userUuid)
	}

	/**
	 * duration is in seconds and hours wrap at 24, so whole days are dropped. 3725 gives
	 * "01:02:05" and 90061 gives "01:01:01". Under one hour only minutes and seconds show, so 125
	 * gives "02:05".
	 */
	fun formatDuration(duration: Long): String {
		val second = duration % 60
		val minute = duration / 60 % 60
		val hour = duration / 3600 % 24
		return if (hour > 0) {
			String.format("%02d:%02d:%02d", hour, minute, second)
		} else {
			String.format("%02d:%02d", minute, second)
		}
	}

	@Suppress("RecursivePropertyAccessor")
	fun showStateChangeTip(scene: String, optionValue: String?, bean: MemberListSync.UpdateInfoBean?) {
		// Unlisted scenes show nothing, as do switch scenes whose optionValue is neither exact
		// string. allMemberMicrophone shows its tip whatever optionValue is.
		when (scene) {
			"changeHost" -> {
				// A null bean passes null as the format argument instead of a host name.
				val hostTip = String.format(AppContext2.getInstance().getApplication().getString(ResIds3.StringRes.av_host_change_tip), bean?.hostName)
				MeetingHelper.showToast(AppContext2.getInstance().getApplication(), hostTip)
			}

			//主持人同意申请室内发言回调
			"applyAgree" -> showTip(ResIds3.StringRes.av_apply_talk_allow_tip)
			//主持人拒绝申请室内发言回调
			"applyRefuse" -> showTip(ResIds3.StringRes.av_apply_talk_reject_tip)

			//会议开关发言变更
			"needApplyTalk" -> {
				// Only turning the switch on gives a tip here.
				if (TextUtils.equals(SWITCH_VALUE_ON, optionValue)) {
					showTip(ResIds3.StringRes.av_apply_talk_tip)
				}
			}
			// 会议状态变更
			"allNoTalk" -> {
				// Both values are accepted and neither shows a tip.
				if (TextUtils.equals(SWITCH_VALUE_ON, optionValue)) {
					// 不提示
				} else if (TextUtils.equals(SWITCH_VALUE_OFF, optionValue)) {
					// 不提示
				}
			}
			//会议全员静音
			"allMemberMicrophone" -> showTip(ResIds3.StringRes.avmeeting_tip_close_all_audio)
			//全员发言变更
			"allMemberSpeech" -> {
				if (TextUtils.equals(SWITCH_VALUE_ON, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_start_member_speech)
				} else if (TextUtils.equals(SWITCH_VALUE_OFF, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_stop_member_speech)
				}
			}
			//允许调用他人变更
			"allowCallOthers" -> {
				if (TextUtils.equals(SWITCH_VALUE_ON, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_start_allow_call_others)
				} else if (TextUtils.equals(SWITCH_VALUE_OFF, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_stop_allow_call_others)
				}
			}
			//允许邀请他人变更
			"allowInviteOthers" -> {
				if (TextUtils.equals(SWITCH_VALUE_ON, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_start_allow_invite_others)
				} else if (TextUtils.equals(SWITCH_VALUE_OFF, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_stop_allow_invite_others)
				}
			}
			//会议转直播
			"meetingToLive" -> {
				if (TextUtils.equals(SWITCH_VALUE_ON, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_operate_open_live)
				} else if (TextUtils.equals(SWITCH_VALUE_OFF, optionValue)) {
					showTip(ResIds3.StringRes.avmeeting_tip_operate_close_live)
				}
			}
			//会议录制
			"meetingRecord" -> {
				//清除录制的计时
				MeetingSessionManager.stopRecordTimer()
				// The record timer has already been stopped before this check, so an "off" value
				// still clears it; no branch in this scene shows a tip.
				if (TextUtils.equals(SWITCH_VALUE_OFF, optionValue)) {
					return
				} else if (TextUtils.equals("Y", bean?.startMeetingRecord)) {
					// 不提示
				} else if (TextUtils.equals("N", bean?.startMeetingRecord)) {
					// 不提示
				}
			}

			else -> {}
		}
	}

	fun showTip(stringResId: Int) {
		MeetingHelper.showToast(AppContext2.getInstance().getApplication(), AppContext2.getInstance().getApplication().getString(stringResId))
	}

	fun toSwitchValue(on: Boolean): String {
		// Produces the exact strings that isSwitchOn recognizes, so isSwitchOn(toSwitchValue(x),
		// d) returns x for any default d.
		return if (on) SWITCH_VALUE_ON else SWITCH_VALUE_OFF
	}
}
