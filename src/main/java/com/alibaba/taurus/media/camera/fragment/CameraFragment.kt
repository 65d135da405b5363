package com.alibaba.taurus.media.camera.fragment

import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.media.camera.viewmodel.CameraViewModel
import com.alibaba.taurus.media.camera.widget.CameraView
import taurus.ImageProcessor
import taurus.ProcessCallback
import taurus.R

/**
 * The live preview of the camera screen: it opens the camera kept in the shared view model (the
 * back camera the first time), lets the user switch cameras, hands the mask callback its container,
 * passes each taken picture through the view model's processors in turn, and tells the page a
 * back out as a cancel.
 */
class CameraFragment : BaseFragment() {

    private lateinit var cameraViewModel: CameraViewModel
    private lateinit var cameraView: CameraView
    private lateinit var btnCapture: View
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(CameraViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_camera, container, false)
        cameraView = root.findViewById<CameraView>(R.id.camera_view)!!
        btnCapture = root.findViewById<View>(R.id.btn_capture)!!
        val maskContainer = root.findViewById<ViewGroup>(R.id.mask_container)!!
        cameraViewModel.maskCallback?.onViewReady(requireContext(), maskContainer)

        if (!cameraViewModel.isInited) {
            val cameraId = cameraView.getCameraIdByLensFacing(CameraCharacteristics.LENS_FACING_BACK)
                ?: cameraView.getCameraIdList().firstOrNull()
            if (cameraId != null) {
                cameraViewModel.cameraId = cameraId
            }
        }
        if (cameraViewModel.isInited) {
            cameraView.openCamera(cameraViewModel.cameraId)
        }

        root.findViewById<View>(R.id.switch_camera)!!.setOnClickListener {
            switchCamera()
        }
        btnCapture.setOnClickListener {
            takePicture()
        }
        return root
    }

    /**
     * Back leaves the camera without a picture: the page that opened it is told "cancel" (the
     * "com.alibaba.taurus.camera" broadcast its launcher listens for), and the screen closes.
     */
    override fun onBackPressed(): Boolean {
        val intent = Intent("com.alibaba.taurus.camera")
        intent.putExtra("type", "cancel")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        return false
    }

    /** Goes over to the first camera that faces the other way, if the device has one. */
    private fun switchCamera() {
        if (!cameraViewModel.isInited) {
            return
        }
        val facing = if (cameraView.getCameraLensFacing(cameraViewModel.cameraId) == CameraCharacteristics.LENS_FACING_FRONT)
            CameraCharacteristics.LENS_FACING_BACK else CameraCharacteristics.LENS_FACING_FRONT
        val cameraId = cameraView.getCameraIdByLensFacing(facing) ?: return
        cameraViewModel.cameraId = cameraId
        cameraView.switchCamera(cameraId)
    }

    /** Takes a picture; the capture button stays off until the processors are done with it. */
    private fun takePicture() {
        if (!cameraViewModel.isInited) {
            return
        }
        btnCapture.isEnabled = false
        cameraView.capture(object : CameraView.CaptureCallback {
            override fun onImageCaptured(bitmap: Bitmap) {
                mainHandler.post {
                    process(cameraViewModel.interceptors ?: emptyList(), 0, bitmap)
                }
            }

            override fun onCaptureError(error: String) {
                Log.e("CameraFragment", "capture failed: $error")
                mainHandler.post {
                    btnCapture.isEnabled = true
                }
            }
        })
    }

    /**
     * Runs the processors one after another from index, each on the picture the one before gave
     * back; a processor that reports failure ends the run.
     */
    private fun process(processors: List<ImageProcessor>, index: Int, bitmap: Bitmap) {
        if (index >= processors.size || !isAdded) {
            btnCapture.isEnabled = true
            return
        }
        processors[index].process(requireActivity(), bitmap, object : ProcessCallback {
            override fun onProcessed(success: Boolean, bitmap: Bitmap?) {
                mainHandler.post {
                    if (success && bitmap != null) {
                        process(processors, index + 1, bitmap)
                    } else {
                        btnCapture.isEnabled = true
                    }
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = CameraFragment()
    }
}
