package taurus

/**
 * Stores the array reference as given, without copying.
 */
class FaceData(val faceData: ByteArray, val code: Int) {
    /** Face data that came as text (UTF-8); null data gives an empty array. */
    constructor(data: String?, code: Int) : this(data?.toByteArray(Charsets.UTF_8) ?: ByteArray(0), code)
}
