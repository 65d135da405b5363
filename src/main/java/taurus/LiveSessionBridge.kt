/*
 * Exposes the live session's active state and its leave action as a MeetingService.
 */
package taurus

class LiveSessionBridge : MeetingService{
	override fun isEnabled(): Boolean = LiveSessionManager.hasActiveSession()
	override fun refresh() = LiveSessionManager.leaveLive()
}
