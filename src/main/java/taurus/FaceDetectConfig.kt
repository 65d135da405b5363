/*
 * Detection settings: action count defaults to zero, tutorial hidden by default.
 */
package taurus

data class FaceDetectConfig(
    val actionCount: Int = 0,
    val showTutorial: Boolean = false
)
