/*
 * Suspends a coroutine until a CameraView's surface texture is available. It resumes with true at
 * once if the texture already is available, or else from a one-shot listener.
 */
package taurus

import android.graphics.SurfaceTexture
import com.alibaba.taurus.media.camera.widget.CameraView
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 协程版 SurfaceTexture 就绪等待器
 */
class SurfaceReadyAwaiter {
    suspend fun awaitSurfaceAvailable(view: CameraView): Boolean = suspendCoroutine { cont ->
        if (view.isAvailable) {
            cont.resume(true)
            return@suspendCoroutine
        }
        view.addSurfaceTextureListener(SurfaceTextureWaiter(cont,view))
    }

    private suspend fun selectCamera(cameraView: CameraView) {

        awaitSurfaceAvailable(cameraView)
        cameraView.getCameraIdByLensFacing(1)
    }

    private class SurfaceTextureWaiter(
        private val cont: Continuation<Boolean>,
        private val view: CameraView
    ) : CameraView.SurfaceTextureCallback {
        override fun onTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // Removing the listener before resuming keeps a later texture callback from resuming
            // the continuation twice, which would throw IllegalStateException.
            view.removeSurfaceTextureListener(this)
            cont.resume(true)
        }
    }
}
