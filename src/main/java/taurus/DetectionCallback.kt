/*
 * Detection callback delivering a FaceDetectResult; start, stop and error hooks default to no-ops.
 */
package taurus

interface DetectionCallback {
    fun onStart() {}
    fun onResult(result: FaceDetectResult)
    fun onStop() {}
    fun onError() {}
}
