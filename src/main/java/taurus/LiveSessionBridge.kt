package taurus

/**
 * Enabled while a live session is active; refresh leaves asynchronously.
 */
class LiveSessionBridge : MeetingService{
	override val isEnabled: Boolean
		get() = LiveSessionManager.hasActiveSession()
	override fun refresh() = LiveSessionManager.leaveLive()
}
