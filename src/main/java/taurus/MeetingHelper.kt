package taurus

/**
 * Helpers shared by the meeting managers and screens; holds the log tag they write under.
 */
object MeetingHelper {
    private const val TAG = "AVMeetingHelper"

    @JvmStatic
    fun getTag(): String {
        return TAG
    }
}
