/*
 * Starts the camera activity and hands it the optional mask callback and interceptor list through
 * shared registries rather than through the intent. The intent carries only the registry key,
 * under each extra that was set.
 */
package com.alibaba.taurus.media.camera.launch

import android.content.Context
import android.content.Intent
import com.alibaba.taurus.media.camera.CameraActivity
import taurus.ImageProcessor
import taurus.InterceptorRegistry
import taurus.ViewCallbackRegistry
import taurus.ViewReadyCallback

class TaurusCameraLauncher(private val context: Context) {

  var maskCallback: ViewReadyCallback? = null
  var onceInterceptors: List<ImageProcessor>? = null

  fun launch() {
    val intent = Intent(context, CameraActivity::class.java)
    // Key under which the callback and interceptors are registered for the activity to pick up
    val uuid = "taurusCamera${System.currentTimeMillis()}"
    // An extra is put only when its value is non-null, and both extras hold the same key.
    maskCallback?.let {
      ViewCallbackRegistry.register(uuid, it)
      intent.putExtra("maskCallback", uuid)
    }
    onceInterceptors?.let {
      InterceptorRegistry.register(uuid, it)
      intent.putExtra("onceInterceptor", uuid)
    }
    context.startActivity(intent)
  }
}
