/*
 * Adapts verification results from the face SDK's VerifyListener onto the app's DetectionCallback,
 * forwarding each lifecycle event unchanged.
 */
package com.alibaba.taurus.faceVerifyCro

import taurus.DetectionCallback
import taurus.FaceDetectResult
import taurus.VerifyListener
import taurus.VerifyResponse

class BitmapVerifyCallback(private val callback: DetectionCallback) : VerifyListener {

    override fun onStart() {
        callback.onStart()
    }

    override fun onStop() {
        callback.onStop()
    }

    override fun onError() {
        callback.onError()
    }

    override fun onResult(result: VerifyResponse) {
        // Only score and code are carried over into the app-level result.
        callback.onResult(FaceDetectResult(result.score, result.code))
    }

}
