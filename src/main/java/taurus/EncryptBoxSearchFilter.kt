package taurus

/**
 * The search filter that EncryptBoxManager registers for message search (scope 1): results of an
 * organisation whose encryption box is unavailable are left out.
 */
class EncryptBoxSearchFilter : ConfigMarker {

    /** Whether a result of the organisation orgId is to be left out. */
    fun isFiltered(orgId: Long): Boolean {
        return !EncryptBoxManager.isEncryptBoxAvailable(orgId)
    }
}
