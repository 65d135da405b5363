/*
 * Declares a refreshable meeting service and resolves its implementation from TaurusSdk's service
 * registry; getInstance is only an alias for getService.
 */
package taurus

interface MeetingService {
    fun refresh()

    fun isEnabled(): Boolean

    companion object {

        @JvmStatic
        fun getService(): MeetingService? {
            return TaurusSdk.getService<MeetingService>(MeetingService::class.java)
        }

        /** The name most callers use for [getService]. */
        @JvmStatic
        fun getInstance(): MeetingService? = getService()
    }
}
