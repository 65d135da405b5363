/*
 * Bridges the SDK's DetectListener events to an ActivityListener2, forwarding start, stop and
 * error as is and decrypting the result payload before handing it on.
 */
package com.alibaba.taurus.faceVerifyCro

import taurus.ActivityListener2
import taurus.AesUtils
import taurus.DetectListener
import taurus.DetectResponse
import taurus.DetectResult

class DetectCallback2(private val callback: ActivityListener2) : DetectListener {

    override fun onStart() {
        callback.onStart()
    }

    override fun onStop() {
        callback.onStop()
    }

    override fun onError() {
        callback.onError()
    }

    override fun onResult(result: DetectResponse) {
        // Decryption is attempted only for code 0; any other code passes a null payload with the
        // original code.
        if (result.code == 0) {
            val decryptedData: String? = AesUtils.decrypt(
                result.data,
                "YOUR_APP_KEY"
            )
            callback.onResult(DetectResult(decryptedData, result.code));
        } else {
            callback.onResult(DetectResult(null, result.code));
        }

    }

}
