/*
 * Holds camera screen state that outlives configuration changes: camera id, mask callback,
 * interceptors, preview and flash modes, and the last preview bitmap. isInited reports whether
 * cameraId has been assigned, so callers can check it before reading that lateinit field, which
 * would otherwise throw.
 */
package com.alibaba.taurus.media.camera.viewmodel

import android.arch.lifecycle.ViewModel
import android.graphics.Bitmap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import taurus.ImageProcessor
import taurus.ViewReadyCallback

class CameraViewModel : ViewModel() {
  val isInited: Boolean
    get() = this::cameraId.isInitialized
  lateinit var cameraId: String
  var maskCallback: ViewReadyCallback? = null
  var interceptors: List<ImageProcessor>? = null

  @PreviewMode
  var previewMode: Int = 0
  val maxPreviewSize = 256
  @FlashMode
  var flashMode: Int = 1
  var previewBitmap: Bitmap? = null

  /**
   * Drops the callback, interceptor and bitmap references once the ViewModel is cleared.
   */
  public override fun onCleared() {
    super.onCleared()
    maskCallback = null
    interceptors = null
    previewBitmap = null
  }

  @Retention(AnnotationRetention.SOURCE)
  annotation class PreviewMode {
    companion object {
      const val RATIO_16_9 = 1
      const val RATIO_4_3 = 2
    }
  }

  @Retention(AnnotationRetention.SOURCE)
  annotation class FlashMode {
    companion object {
      const val OFF = 0
      const val SINGLE = 1
      const val TORCH = 2
      const val AUTO = 3
    }
  }
}
