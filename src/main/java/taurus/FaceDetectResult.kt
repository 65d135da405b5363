/*
 * Detection score, with a code defaulting to zero and optional private face bytes.
 */
package taurus

class FaceDetectResult(val score: Float, val code: Int = 0, private val faceData: ByteArray? = null)
