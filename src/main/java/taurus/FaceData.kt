package taurus

/**
 * Stores the array reference as given, without copying.
 */
class FaceData(val faceData: ByteArray, val code: Int)
