/*
 * Wraps a Camera2 camera in a TextureView. openCamera runs on a shared I/O executor: it sizes the
 * texture buffer and an ImageReader, blocks on callbacks from cameraThread until the device and a
 * capture session exist, then starts a repeating preview request. capture sends a still request
 * that writes into the same ImageReader, waits for the frame on cameraThread, decodes it to a
 * Bitmap and hands it to the caller on the UI thread. The cameraStatus field moves through IDLE,
 * OPENING, PREVIEW and STOP, and the paused flag set by lifecycle events decides whether a
 * finished open is closed at once or a stopped camera is reopened. SurfaceTexture events are
 * fanned out to a private list of callbacks, which also lets getPreviewSize and setAspectRatio
 * wait for one-shot texture events.
 */
package com.alibaba.taurus.media.camera.widget

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView

import com.alibaba.dinggov.util.ThreadPool

import java.io.Closeable
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.annotation.AnnotationRetention

import taurus.CameraUtils
import taurus.ExifUtils

/**
 * Registers itself both as a lifecycle observer of the hosting component and as the texture
 * listener of its own view, so the Context must implement LifecycleOwner or construction fails in
 * init.
 */
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AutoFitTextureView(context, attrs, defStyle), LifecycleObserver, TextureView.SurfaceTextureListener {

    /**
     * SOURCE retention keeps FlashMode out of the compiled class; it only names the int values
     * used for flashLightMode, which stays a plain Int.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FlashMode {
        companion object {
            // Always off
            const val OFF = 0

            // Capture an image with flash
            const val SINGLE = 1

            // Set the torch mode to "on"
            const val TORCH = 2

            // Control the flash automatically
            const val AUTO = 3
        }
    }

    /**
     * Names the values held in cameraStatus; nothing checks assignments against the annotation, it
     * only groups the constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CameraStatus {

        companion object {
            // Idle state.
            const val IDLE = 0
            // Open camera pending.
            const val OPENING = 1
            // Preview.
            const val PREVIEW = 2

            /**
             * Reached only through closeCamera; onResume reopens the current camera from this
             * state, while failures during openCamera return to IDLE instead.
             */
            const val STOP = 3
        }

    }

    companion object {
        const val ANIMATION_FAST_MILLIS: Long = 50L
    }

    /**
     * Resolved on first use, so building the view does not touch the camera service until a camera
     * method runs.
     */
    private val cameraManagerLazy = lazy { context.getSystemService(Context.CAMERA_SERVICE) as CameraManager }

    //自己维护的SurfaceTextureListener列表
    private val surfaceTextureListeners2 = CopyOnWriteArrayList<SurfaceTextureCallback>()
    /**
     * Started at construction; its looper receives device, session and capture callbacks, and
     * capture blocks it while waiting for a frame.
     */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }
    private val cameraHandler = Handler(cameraThread!!.looper)
    /**
     * Separate looper for the ImageReader listener and the capture timeout, so frames can still
     * arrive while cameraThread waits in images.poll.
     */
    private val imageReaderThread = HandlerThread("imageReaderThread").apply { start() }
    private val imageReaderHandler = Handler(imageReaderThread.looper)

    /**
     * These lateinit fields are set by openCamera; reading any of them, including through
     * currentCameraId, before the first openCamera reaches that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var curCameraId: String
    private lateinit var curCharacteristics: CameraCharacteristics
    private lateinit var curCameraDevice: CameraDevice
    private lateinit var curPreviewCaptureSession: CameraCaptureSession
    private lateinit var curPreviewCaptureRequestBuilder: CaptureRequest.Builder

    //CameraStatus
    private var cameraStatus = CameraStatus.IDLE

    /**
     * Written on the UI thread by the lifecycle posts and read on the I/O executor at the end of
     * openCamera, hence volatile.
     */
    @Volatile
    private var paused = false

    /**
     * Shared by the preview session and still captures; it is recreated on each open after the
     * previous reader is closed.
     */
    private lateinit var imageReader: ImageReader


    //region api
    val currentCameraId get() = curCameraId
    /**
     * Read each time capture builds its request, so a change applies to the next capture without
     * reopening the camera.
     */
    var flashLightMode = FlashMode.OFF
    private var imageFormat = ImageFormat.JPEG

    init {
        // require throws IllegalArgumentException for a non-LifecycleOwner context; after it, the
        // smart cast lets context.lifecycle compile.
        require(context is LifecycleOwner)
        context.lifecycle.addObserver(this)
        // Replaces any listener already set on the TextureView; other code must use
        // addSurfaceTextureListener to receive texture events.
        surfaceTextureListener = this
    }

    /**
     * Duplicates are kept, so adding the same callback twice makes it receive each event twice.
     */
    fun addSurfaceTextureListener(surfaceTextureListener: SurfaceTextureCallback) {
        surfaceTextureListeners2.add(surfaceTextureListener)
    }

    /**
     * Can be called from inside a callback while events are dispatched, because the forEach loops
     * walk a snapshot of the list; the removal takes effect from the next event.
     */
    fun removeSurfaceTextureListener(surfaceTextureListener: SurfaceTextureCallback) {
        surfaceTextureListeners2.remove(surfaceTextureListener)
    }

    // Returns the lens facing of the given camera
    fun getCameraLensFacing(cameraId: String): Int {
        // Queries the camera service on each call, independent of the open camera; the !! throws
        // if the characteristics carry no lens facing.
        val characteristics = getCameraManager().getCameraCharacteristics(cameraId)
        val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)!!
        return lensFacing
    }

    fun getCurrentCameraLensFacing(): Int {
        // Uses the characteristics stored by the last openCamera, so it reflects the camera being
        // opened even before PREVIEW.
        return curCharacteristics.get(CameraCharacteristics.LENS_FACING)!!
    }

    fun getCameraIdList(): List<String> {
        val idList = getCameraManager().cameraIdList
        return idList.toList()
    }

    /**
     * Returns the first id in cameraIdList order whose facing matches, for example the first
     * LENS_FACING_BACK camera when several exist, or null when none match.
     */
    fun getCameraIdByLensFacing(lensFacing: Int): String? {
        getCameraIdList().forEach { cameraId ->
            val cameraLensFacing = getCameraManager().getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)!!
            if (cameraLensFacing == lensFacing) {
                return cameraId
            }
        }
        return null
    }

    interface OpenCallback {
        fun onOpened(cameraId: String)
    }

    /**
     * The whole sequence runs on the I/O executor because openCameraDevice, createPreviewSession
     * and getPreviewSize block on latches; callback, if given, runs on that executor thread after
     * the preview request starts.
     */
    fun openCamera(cameraId: String, callback: OpenCallback? = null) {
        ThreadPool.getInstance().ioExecutor.execute {
            // From PREVIEW or OPENING the current camera is closed first, so calling openCamera
            // with another id switches cameras.
            when (cameraStatus) {
                CameraStatus.IDLE, CameraStatus.STOP -> {
                    // will open
                }
                else -> {
                    // will restart(close and then open)
                    closeCamera(curCameraId)
                }
            }
            // Set before any blocking step so onPause sees OPENING and leaves the close to the
            // paused check after PREVIEW below.
            cameraStatus = CameraStatus.OPENING
            curCameraId = cameraId
            // Characteristics are read before the device opens, so sensor orientation and stream
            // sizes are known when sizing the reader.
            curCharacteristics = getCameraManager().getCameraCharacteristics(curCameraId)

            // adjust display size
            getPreviewSize()
            // Portrait target for the still size: with a SENSOR_ORIENTATION of 90 or 270 it
            // becomes 1920 by 1080, matching the sensor's landscape output, while 0 or 180 keeps
            // 1080 by 1920.
            var adjustDisplaySize = Size(1080, 1920)
            val previewSizes =
                curCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!.getOutputSizes(SurfaceTexture::class.java).toList()
            when (curCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)) {
                90, 270 -> adjustDisplaySize = Size(adjustDisplaySize.height, adjustDisplaySize.width)
            }
            Log.d("CameraView", "adjustDisplaySize = ${adjustDisplaySize.width}*${adjustDisplaySize.height}")
            // Fixed preview buffer size, applied to the SurfaceTexture before the session is
            // created so the camera fills 1920 by 1080 buffers regardless of the view size.
            val surfaceSize = Size(1920, 1080)
            Log.d("CameraView", "surfaceSize = ${surfaceSize.width}*${surfaceSize.height}")
            // param
            surfaceTexture!!.setDefaultBufferSize(surfaceSize.width, surfaceSize.height)

            // Prepare ImageReader
            val outputSizes = curCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!.getOutputSizes(imageFormat)
            // Picks the reader size from the sizes the camera offers for imageFormat, using the
            // orientation-adjusted target above.
            val imageSize = CameraUtils.chooseOptimalSize(adjustDisplaySize, outputSizes.toList())
            // Closes the reader from a previous open before replacing it.
            if (::imageReader.isInitialized) imageReader.close()
            // maxImages of 3 matches the capacity of the queue in capture; acquiring a fourth
            // image while three are still unclosed fails, which is why closeCamera and capture
            // drain the reader.
            imageReader = ImageReader.newInstance(imageSize.width, imageSize.height, imageFormat, 3)


            // On failure the status returns to IDLE, so a later openCamera opens without trying to
            // close a device.
            curCameraDevice = try {
                openCameraDevice(getCameraManager(), curCameraId, cameraHandler)
            } catch (e: Exception) {
                Log.e("CameraView", "Camera $curCameraId failed to open", e)
                cameraStatus = CameraStatus.IDLE
                return@execute
            }

            // Both the preview surface and the reader surface must be declared when the session is
            // created, because capture later targets the reader surface on this same session.
            val targets = listOf(Surface(surfaceTexture), imageReader.surface)
            // createPreviewSession throws a NullPointerException when configuration fails; the
            // catch closes the device opened above before returning to IDLE.
            curPreviewCaptureSession = try {
                createPreviewSession(curCameraDevice, targets, cameraHandler)
            } catch (e: Exception) {
                Log.e("CameraView", "Camera $curCameraId session failed", e)
                curCameraDevice.close()
                cameraStatus = CameraStatus.IDLE
                return@execute
            }
            // The repeating request targets only the texture, so preview frames never reach the
            // ImageReader; only still captures fill it.
            curPreviewCaptureRequestBuilder =
                curCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                    .apply { addTarget(Surface(surfaceTexture)) }
            // Starts continuous preview frames to the texture until closeCamera calls
            // stopRepeating.
            curPreviewCaptureSession.setRepeatingRequest(curPreviewCaptureRequestBuilder.build(), null, cameraHandler)

            cameraStatus = CameraStatus.PREVIEW
            // If onPause ran while the camera was OPENING, it only set paused, so the close
            // happens here once the session exists; the callback still fires afterwards.
            if (paused) {
                closeCamera(curCameraId)
            }
            callback?.onOpened(cameraId)
        }
    }

    /**
     * Returns the view size at once when the texture exists; otherwise blocks the calling thread
     * until the next texture-available or size-changed event. TextureView delivers those events on
     * the UI thread, so calling this there would wait forever.
     */
    private fun getPreviewSize(): Size? {
        if (isAvailable) {
            return Size(width, height)
        }

        // Stays 0 by 0 if the wait is interrupted, because only the callback replaces it.
        var retSize = Size(0, 0)
        val latch = CountDownLatch(1)
        // One-shot: each handler unregisters itself before counting down, so later texture events
        // do not reach this latch.
        addSurfaceTextureListener(object : SurfaceTextureCallback {
            override fun onTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                removeSurfaceTextureListener(this)
                retSize = Size(width, height)
                latch.countDown()
            }

            override fun onTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                super.onTextureSizeChanged(surface, width, height)
                removeSurfaceTextureListener(this)
                retSize = Size(width, height)
                latch.countDown()
            }
        })
        try {
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return retSize
    }

    /**
     * Besides the parent's resizing, schedules a reopen of the current camera on the next texture
     * size change, so the preview buffer and reader are rebuilt for the new layout.
     */
    override fun setAspectRatio(width: Int, height: Int) {
        super.setAspectRatio(width, height)
        addSurfaceTextureListener(object : SurfaceTextureCallback {
            override fun onTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                removeSurfaceTextureListener(this)
                openCamera(curCameraId!!)
            }
        })
    }

    /**
     * Each TextureView event is forwarded to every registered callback in registration order.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceTextureListeners2.forEach {
            it.onTextureAvailable(surface, width, height)
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself once this returns.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        surfaceTextureListeners2.forEach {
            it.onTextureDestroyed(surface)
        }
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceTextureListeners2.forEach {
            it.onTextureSizeChanged(surface, width, height)
        }
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        surfaceTextureListeners2.forEach {
            it.onTextureUpdated(surface)
        }
    }

    /**
     * Every method has an empty default, so a callback overrides only the events it needs.
     */
    interface SurfaceTextureCallback {
        /**
         * Invoked when a [TextureView]'s SurfaceTexture is ready for use.
         *
         * @param surface The surface returned by
         * [TextureView.getSurfaceTexture]
         * @param width The width of the surface
         * @param height The height of the surface
         */
        fun onTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}

        /**
         * Invoked when the [SurfaceTexture]'s buffers size changed.
         *
         * @param surface The surface returned by
         * [TextureView.getSurfaceTexture]
         * @param width The new width of the surface
         * @param height The new height of the surface
         */
        fun onTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

        /**
         * Invoked when the specified [SurfaceTexture] is about to be destroyed.
         *
         * @param surface The surface about to be destroyed
         */
        fun onTextureDestroyed(surface: SurfaceTexture) {}

        /**
         * Invoked when the [SurfaceTexture] used by the [TextureView]
         * is updated through a call to [SurfaceTexture.updateTexImage]
         * .
         *
         * @param surface The surface just updated
         */
        fun onTextureUpdated(surface: SurfaceTexture) {}
    }

    /** Stops the camera and releases the resources of its outputs.  */
    fun closeCamera(cameraId: String) {
        // 当前关闭的摄像头非当前摄像头，不进行关闭操作
        if (cameraId != curCameraId || cameraStatus == CameraStatus.IDLE) return
        // Reached only for the current id and a non-IDLE status; stops the repeating preview
        // before closing the session and then the device.
        curPreviewCaptureSession.stopRepeating()
        curPreviewCaptureSession.close()
        curCameraDevice.close()

        // 抽干ImageReader的缓存Buffer
        while (imageReader?.acquireNextImage()?.also { it.close() } != null) {
        }
        // Images left over are closed just above so the next reader or capture starts with free
        // buffers; STOP then lets onResume reopen this camera.
        cameraStatus = CameraStatus.STOP
    }

    /**
     * post queues the work on the view's UI thread after any earlier posts from onPause; the
     * camera is reopened only from STOP, that is after a previous closeCamera.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        //还没有onStop/onStart
        post {
            paused = false
            if (cameraStatus == CameraStatus.STOP) {
                openCamera(curCameraId!!)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        //还没有onStop/onStart
        post {
            // Closes only in PREVIEW. A camera still OPENING is closed by its open sequence.
            paused = true
            if (cameraStatus == CameraStatus.PREVIEW) {
                closeCamera(curCameraId)
            }
        }
    }

    /**
     * quitSafely lets already queued messages run before each looper stops; after that, neither
     * handler accepts new messages, and the reader's buffers are released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        //还没有onStop/onStart
        post {
            cameraThread.quitSafely()
            imageReaderThread.quitSafely()
            if (::imageReader.isInitialized) imageReader.close()
        }
    }
    //endregion

    //region 内部工具方法
    private fun openCameraDevice(manager: CameraManager, cameraId: String, handler: Handler? = null): CameraDevice {
        // Filled only by onOpened; it stays null after onDisconnected or onError, which leads to
        // the exception thrown at the end.
        var cameraDevice: CameraDevice? = null
        val latch = CountDownLatch(1)

        // The latch is released by onOpened, onDisconnected or onError, so this call returns once
        // the open attempt ends.
        manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                cameraDevice = device
                latch.countDown()
            }

            override fun onDisconnected(device: CameraDevice) {
                println("Camera $cameraId has been disconnected")
                device.close()
                latch.countDown()
            }

            override fun onError(device: CameraDevice, error: Int) {
                // Maps the StateCallback error code to a readable label for the log, e.g.
                // ERROR_CAMERA_IN_USE becomes "Camera in use"; any other code logs as Unknown.
                val msg = when (error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    else -> "Unknown"
                }
                val exc = RuntimeException("Camera $cameraId error: ($error) $msg")
                Log.e("CameraView", exc.message, exc)
                // The device is closed on error so the camera is released before the caller sees
                // the failure.
                device.close()
                latch.countDown()
            }
        }, handler)

        // If the wait is interrupted before onOpened, cameraDevice is still null and the method
        // throws below.
        try {
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Holds the device that onOpened stored, or throws if the open attempt failed.
        return cameraDevice ?: throw RuntimeException("Camera $cameraId failed to open")
    }

    /**
     * Blocks the caller until the session is configured; on failure session stays null and the !!
     * below throws NullPointerException, which openCamera catches.
     */
    private fun createPreviewSession(device: CameraDevice, targets: List<Surface>, handler: Handler? = null): CameraCaptureSession {
        val latch = CountDownLatch(1)
        var session: CameraCaptureSession? = null

        device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                latch.countDown()
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                println("Failed to configure camera ${device.id}")
                latch.countDown()
            }
        }, handler)

        try {
            // Waits with no timeout. onConfigured or onConfigureFailed releases the latch.
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return session!!
    }

    private fun getCameraManager(): CameraManager {
        return cameraManagerLazy.value
    }
    //endregion

    fun switchCamera(cameraId: String) {
        // Both checks run on the caller's thread: the same id, or an id the camera service does
        // not report, returns without doing anything.
        if (curCameraId == cameraId) return
        val cameraIdList = getCameraManager().cameraIdList
        if (!cameraIdList.contains(cameraId)) {
            return
        }
        // closeCamera runs on an executor thread, then openCamera queues a second task for the new
        // id; that task sees STOP and opens without closing again.
        ThreadPool.getInstance().ioExecutor.execute {
            closeCamera(curCameraId!!)
            openCamera(cameraId)
        }
    }

    /**
     * Bundles the frame with its metadata, EXIF orientation and format; closing it closes the
     * Image, which returns the buffer to the ImageReader.
     */
    data class CombinedCaptureResult(
        val image: Image,
        val metadata: CaptureResult,
        val orientation: Int,
        val format: Int
    ) : Closeable {
        override fun close() = image.close()
    }

    interface CaptureCallback {
        fun onImageCaptured(bitmap: Bitmap)
        fun onCaptureError(error: String)

    }

    /**
     * Runs on the I/O executor and uses the current preview session, so a camera must have been
     * opened; both outcomes reach callback through ThreadPool's runOnUiThread.
     */
    fun capture(callback: CaptureCallback) {
        Log.d("CameraView", "start capture")
        ThreadPool.getInstance().ioExecutor.execute {
            // 清空之前的Image数据
            while (imageReader!!.acquireNextImage()?.also { it.close() } != null) {
            }

            // 开启imageReader监听器，填充images
            val images = ArrayBlockingQueue<Image>(3)
            // Stale frames were discarded above, so the queue only receives frames from this
            // request. The listener runs on imageReaderThread and moves each new image into the
            // queue; add throws if the queue already holds three images.
            val listener = ImageReader.OnImageAvailableListener { reader ->
                val image = reader.acquireNextImage()
                images.add(image)
            }
            // Registered before the request is sent so the still frame cannot arrive with no
            // listener attached.
            imageReader.setOnImageAvailableListener(listener, imageReaderHandler);

            // 根据 imageReader 和 flashLightMode 创建拍照请求
            val session = curPreviewCaptureSession.device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).run {
                // The still request targets only the reader, so the captured frame does not go to
                // the preview texture.
                addTarget(imageReader!!.surface)
                // FlashMode values OFF, SINGLE and TORCH equal the Camera2 FLASH_MODE constants 0,
                // 1 and 2 and are passed as-is; AUTO (3) has no FLASH_MODE counterpart and sets
                // the AE mode to auto flash instead.
                if (flashLightMode == FlashMode.AUTO) {
                    set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                } else {
                    set(CaptureRequest.FLASH_MODE, flashLightMode)
                }
                this
            }

            // Sent as a single request on the existing preview session; its callbacks run on
            // cameraThread through cameraHandler.
            curPreviewCaptureSession.capture(
                session.build(), object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                        super.onCaptureCompleted(session, request, result)
                        Log.d("CameraView", "Capture result received: ${result[CaptureResult.SENSOR_TIMESTAMP]}")

                        // The timeout runnable reports an error from imageReaderThread if no image
                        // arrives within 5000 ms; removing it after the image arrives cancels it.
                        val exc = TimeoutException("Image dequeuing took too long")
                        val timeoutRunnable = Runnable {
                            ThreadPool.getInstance().runOnUiThread {
                                callback.onCaptureError(exc.message ?: exc.toString())
                            }
                        }

                        // To avoid hanging the application if ImageReader doesn't deliver an
                        // image, fail after 5 seconds on the imageReaderHandler.
                        imageReaderHandler.postDelayed(timeoutRunnable, 5000L)

                        // Blocks cameraThread until the image listener delivers a frame, for at most
                        // 5 seconds.
                        val image = images.poll(5000L, TimeUnit.MILLISECONDS) ?: run {
                            // On timeout the listener is removed and the method returns with no
                            // image; the timeoutRunnable posted above fires at about the same
                            // moment, so callback still gets onCaptureError.
                            imageReader.setOnImageAvailableListener(null, null)
                            return
                        }
                        // Stop looking for images
                        imageReaderHandler.removeCallbacks(timeoutRunnable)
                        // With the timeout cancelled just above and the listener detached here, a
                        // slow decode below cannot trigger onCaptureError, and late frames stay in
                        // the reader until the next drain.
                        imageReader.setOnImageAvailableListener(null, null)

                        // Clear the queue of images, if there are left
                        while (images.size > 0) {
                            // Any extra images that reached the queue are closed to free their
                            // reader buffers; only the first frame is used.
                            images.take().close()
                        }

                        // Build the result
                        val rotation = curCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
                        // A front lens sets mirrored to true, and a missing LENS_FACING counts as
                        // not mirrored; both values feed ExifUtils.computeExifOrientation.
                        val orientation = rotation!!
                        val mirrored = curCharacteristics.get(CameraCharacteristics.LENS_FACING)?.let {
                            it == CameraCharacteristics.LENS_FACING_FRONT
                        } ?: false
                        val exifOrientation = ExifUtils.computeExifOrientation(orientation, mirrored)

                        val captureResult = CombinedCaptureResult(
                            image, result, exifOrientation, imageReader.imageFormat
                        )
                        // use closes the Image once CameraUtils.decodeBitmap returns or throws, so
                        // only the Bitmap outlives this block.
                        val droplet = captureResult.use { CameraUtils.decodeBitmap(it) }

                        ThreadPool.getInstance().runOnUiThread {
                            callback.onImageCaptured(droplet)
                        }
                    }

                    // Reports the CaptureFailure reason code as a string, for example "0" for
                    // REASON_ERROR or "1" for REASON_FLUSHED, on the UI thread.
                    override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
                        super.onCaptureFailed(session, request, failure)
                        ThreadPool.getInstance().runOnUiThread {
                            callback.onCaptureError(failure.reason.toString())
                        }
                    }

                },
                cameraHandler
            )
        }
    }

}
