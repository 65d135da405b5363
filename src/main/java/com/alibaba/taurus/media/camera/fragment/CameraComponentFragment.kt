/*
 * A support-library Fragment that inflates the camera component layout and owns two background
 * looper threads, one for camera work and one for image-buffer reading. Each thread gets a Handler
 * for posting work to it. The threads start as soon as the fragment object is constructed and are
 * stopped in onDestroy. The CameraManager is fetched lazily on first use.
 */
package com.alibaba.taurus.media.camera.fragment

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import taurus.R

class CameraComponentFragment : Fragment() {

    /**
     * Lazy because requireContext throws IllegalStateException until the fragment is attached, so
     * reading the system service in a plain field initializer would crash at construction.
     */
    private val cameraManager: CameraManager by lazy {
        requireContext().applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /** [HandlerThread] where all camera operations run */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }

    /** [Handler] corresponding to [cameraThread] */
    private val cameraHandler = Handler(cameraThread.looper)

    /** [HandlerThread] where all buffer reading operations run */
    private val imageReaderThread = HandlerThread("imageReaderThread").apply { start() }

    /** [Handler] corresponding to [imageReaderThread] */
    private val imageReaderHandler = Handler(imageReaderThread.looper)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera_component, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // quitSafely lets messages already due run and then stops the looper; after this, posts to
        // the matching handler are rejected.
        cameraThread.quitSafely()
        imageReaderThread.quitSafely()
    }

    companion object
}
