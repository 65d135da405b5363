/*
 * Singleton that holds the current live session's identity, an elapsed-time LiveData, a floating
 * flag and the leave listeners. startSession records the meeting and marks the session as set.
 * hasActiveSession is true only while that flag holds and meetingUuid is non-empty. leaveLive
 * hands LeaveTask to ThreadUtils, which clears the fields and the timer and then notifies every
 * listener. startTimer drives durationData until that reset cancels it.
 */
package taurus

import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer
import android.text.TextUtils
import com.alibaba.taurus.avmeeting.api.model.LiveSeiInfo
import com.alibaba.taurus.avmeeting.live.floating.LiveFloatView
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo
import com.alibaba.taurus.avmeeting.live.ui.AvLiveSessionActivity
import java.util.concurrent.TimeUnit

object LiveSessionManager {

	private var tag = "LiveSessionManager"
	var meetingCode: String = ""
		private set
	var meetingUuid: String = ""
		private set
	var extraInfo: String = ""
		private set
	var seiInfo: LiveSeiInfo? = null
	var pullInfo: MeetingLiveInfo.PullInfo? = null
	val durationData = MutableLiveData<String>()

	var isFloating = false

	val listeners = mutableListOf<LiveSessionListener>()

	/**
	 * 会议会话是否已设置
	 */
	private var meetingSessionSet = false

	private var countDownTimer: CountDownTimer? = null
	/**
	 * Counts down from Long.MAX_VALUE, so elapsed time is the start value minus what remains; for
	 * example, a remaining value of MAX_VALUE - 65000 ms gives 65 s.
	 */
	class DurationTimer(millisInFuture: Long,
	                    countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
		override fun onTick(millisUntilFinished: Long) {
			// Setting durationData.value needs the main thread, and CountDownTimer calls onTick on
			// the looper of the thread that started it, so startTimer must be called from the main
			// thread.
			durationData.value = LiveUtils.formatDuration(TimeUnit.MILLISECONDS.toSeconds(Long.MAX_VALUE - millisUntilFinished))
		}

		override fun onFinish() {

		}

	}

	fun startSession(meetingUuid: String, meetingCode: String, extraInfo: String?) {
		this.meetingCode = meetingCode
		this.meetingUuid = meetingUuid
		// A null extraInfo keeps the current value instead of clearing it.
		if (extraInfo != null) {
			this.extraInfo = extraInfo
		}

		meetingSessionSet = true
	}

	fun addListener(listener: LiveSessionListener) {
		listeners.add(listener)
	}

	fun removeListener(listener: LiveSessionListener) {
		listeners.remove(listener)
	}

	@Suppress("RecursivePropertyAccessor")
	object LeaveTask : Runnable {

		override fun run() {
			LiveLogger.warn(tag, "leaveLiveMeeting")
			resetFields()
			// A copy is walked: the floating view removes itself from the list in onLeave.
			for (listener in listeners.toList()) {
				listener.onLeave()
			}
		}
	}

	fun leaveLive() {
		ThreadUtils.execute(LeaveTask)
	}

	fun navigateToLive() {
		if (TextUtils.isEmpty(meetingUuid)) {
			LiveLogger.error(tag, "navigateToCurrentLiving meetingUuid is null")
			return
		}
		AvLiveSessionActivity.start(TaurusManager.getApplication(), meetingUuid, true)
	}

	fun showFloatView() {
		isFloating = false
		MeetingFloatController.showFloatingItem(LiveFloatView(TaurusManager.getApplication()))
	}

	fun hideFloatView() {
		MeetingFloatController.hideFloatingItem()
	}

	fun hasActiveSession(): Boolean {
		return meetingSessionSet && !TextUtils.isEmpty(meetingUuid)
	}

	private fun resetFields() {
		countDownTimer?.cancel()
		countDownTimer = null
		meetingCode = ""
		meetingUuid = ""
		extraInfo = ""
		meetingSessionSet = false
		isFloating = false
	}

	fun startTimer() {
		// Repeated calls are ignored until resetFields clears the timer, so elapsed time is not
		// restarted mid-session.
		if (countDownTimer == null) {
			countDownTimer = DurationTimer(Long.MAX_VALUE, 1000)
			countDownTimer!!.start()
		}
	}

	interface LiveSessionListener {
		fun onLeave()
	}

}
