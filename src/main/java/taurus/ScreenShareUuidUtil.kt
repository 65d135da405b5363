package taurus

/**
 * A screen share's stream id is its owner's uuid behind a 7-character prefix (the member manager
 * reads the owner back the same way).
 */
object ScreenShareUuidUtil {
    private const val PREFIX_LENGTH = 7

    /** Whether [shareUuid] is the screen share of the member [ownerUuid]. */
    fun isShareOf(shareUuid: String?, ownerUuid: String?): Boolean {
        if (shareUuid == null || ownerUuid.isNullOrEmpty() || shareUuid.length <= PREFIX_LENGTH) {
            return false
        }
        return shareUuid.substring(PREFIX_LENGTH) == ownerUuid
    }
}
