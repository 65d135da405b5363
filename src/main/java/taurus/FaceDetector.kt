/*
 * Starts face detection either with a bizToken and a DetectionCallback or with an
 * ActivityListener2; startDetect does nothing by default.
 */
package taurus

import android.app.Activity
import android.content.Context

interface FaceDetector {
    fun startDetection(context: Context, config: FaceDetectConfig, bizToken: String, listener: DetectionCallback)
    fun startWithListener(context: Context, config: FaceDetectConfig, listener: ActivityListener2)
    fun startDetect(context: Activity, code: Int) {}
}
