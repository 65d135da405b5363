package taurus

/**
 * ByteArraySource - Raw bytes data source.
 */
class ByteArraySource(srcBytes: ByteArray) : DataSource4 {
    /**
     * Keeps the caller's array, not a copy, so later writes to it show here.
     */
    val bytes: ByteArray = srcBytes
}
