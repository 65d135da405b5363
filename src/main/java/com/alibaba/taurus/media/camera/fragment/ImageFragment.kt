/*
 * Shows the bitmap held in the activity-scoped CameraViewModel for review, then either returns to
 * the camera preview or saves it. Cancel and back both call the activity's
 * CameraNavigator.navToCameraPreview. Save asks for storage write permission. If granted, it
 * writes the bitmap as a JPEG into the app's first external media directory and inserts a row into
 * the MediaStore images table, both on the IO dispatcher. Back on the main thread, it re-enables
 * the button, sends a local broadcast carrying the file path and finishes the activity. The view
 * model must already hold a bitmap before onCreate, and the host activity must implement
 * CameraNavigator.
 */
package com.alibaba.taurus.media.camera.fragment

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.media.camera.viewmodel.CameraViewModel
import com.alibaba.taurus.media.image.subscaleview.SubsamplingScaleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import taurus.CameraNavigator
import taurus.ImageSource
import taurus.PermissionRequester
import taurus.R

class ImageFragment : BaseFragment() {

    private lateinit var cameraViewModel: CameraViewModel
    private lateinit var cameraInterface: CameraNavigator
    private lateinit var imageView: SubsamplingScaleImageView
    private lateinit var btnSave: View
    private lateinit var btnCancel: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment of the same activity that fetches
        // CameraViewModel this way gets the same instance and the same previewBitmap.
        cameraViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(CameraViewModel::class.java)
        // require throws IllegalArgumentException, so creating this fragment before a bitmap is
        // set, or inside an activity that is not a CameraNavigator, crashes in onCreate.
        require(cameraViewModel.previewBitmap != null)
        require(requireActivity() is CameraNavigator)
        cameraInterface = requireActivity() as CameraNavigator
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_image, container, false)
        // The !! calls make a layout missing any of these ids fail with a NullPointerException
        // here rather than on first use.
        imageView = root.findViewById<SubsamplingScaleImageView>(R.id.iv_photo)!!
        btnSave = root.findViewById<View>(R.id.iv_confirm)!!
        btnCancel = root.findViewById<View>(R.id.tv_reset)!!
        cameraViewModel.previewBitmap?.run {
            imageView.setImage(ImageSource.fromBitmap(this))
        }
        btnSave.setOnClickListener(SaveClickListener(this))
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cameraInterface.navToCameraPreview()
            }
        })
        return root
    }

    /**
     * A fragment that is hidden and shown again gets no new onCreateView call, so the image is
     * reloaded here to pick up whatever previewBitmap holds at that moment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            cameraViewModel.previewBitmap?.run {
                imageView.setImage(ImageSource.fromBitmap(this))
            }
        }
    }

    /**
     * Adds the JPEG MIME type to the common columns and inserts the row into the external images
     * table through the given context's ContentResolver.
     */
    private fun insertIntoMediaStore(context: Context, f: File) {
        val time = System.currentTimeMillis()
        val contentValues = buildMediaValues(f, time)
        contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, time)
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")

        val resolver = context.contentResolver
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    private fun buildMediaValues(file: File, time: Long): ContentValues {
        val values = ContentValues()
        values.put(
            MediaStore.Images.ImageColumns.TITLE, file.name
        )
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time)
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time)
        values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)
        // The file length is read at this point, so the caller must close the output stream first
        // for SIZE to match the bytes written.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length())
        return values
    }

    /**
     * Back goes to the camera preview, and the method returns true to report the press as handled.
     */
    override fun onBackPressed(): Boolean {
        cameraInterface.navToCameraPreview()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the fragment so the callbacks can reach its views, view model and lifecycle. The save
     * button stays disabled from the click until the main-thread step re-enables it, which blocks
     * overlapping saves.
     */
    private class SaveClickListener(fragment: ImageFragment) :
        View.OnClickListener {

        private val fragment = fragment
        override fun onClick(v: View?) {
            fragment.btnSave.isEnabled = false
            PermissionRequester.request(
                fragment.requireContext(), *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ).onDenied(object : Runnable {
                override fun run() {
                    // The permission answer may arrive after the fragment is gone, so the state is
                    // checked before requireActivity, which would throw. A refusal ends the whole
                    // activity.
                    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        fragment.requireActivity().finish()
                    }
                }
            }).onGranted(object : Runnable {
                override fun run() {
                    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        // A new CoroutineScope on the IO dispatcher keeps JPEG compression and the
                        // disk write off the main thread.
                        CoroutineScope(Dispatchers.IO).launch {
                            val dir: File = fragment.requireContext().externalMediaDirs.first()
                            // The name is the current time in milliseconds, for example
                            // dir/123456789.jpg. A leftover file with the same name is deleted so
                            // the new write starts from an empty file.
                            val imgFile = File(dir.absolutePath + "/" + System.currentTimeMillis() + ".jpg")

                            if (imgFile.exists()) {
                                imgFile.delete()
                            }

                            val ops = FileOutputStream(imgFile)
                            // Quality 100 is the highest JPEG setting. The !! throws if
                            // previewBitmap was cleared after onCreate.
                            fragment.cameraViewModel.previewBitmap!!.compress(
                                Bitmap.CompressFormat.JPEG, 100, ops
                            )
                            // Flushing and closing before the MediaStore insert means
                            // file.length() in buildMediaValues sees the complete file.
                            ops.flush()
                            ops.close()

                            // 写入到大图库
                            fragment.insertIntoMediaStore(fragment.requireContext(), imgFile)

                            //返回主线程消息
                            launch(Dispatchers.Main) {
                                fragment.btnSave.isEnabled = true
                                // The button is re-enabled unconditionally. The broadcast and
                                // finish happen only if the fragment is still at least CREATED.
                                if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                                    val intent = Intent()
                                    // Receivers registered with LocalBroadcastManager for this
                                    // action get the extras "type" set to "save" and "IMAGE_PATH"
                                    // set to the absolute path of the saved JPEG.
                                    intent.action = "com.alibaba.taurus.image"
                                    intent.putExtra("type", "save")
                                    intent.putExtra("IMAGE_PATH", imgFile.absolutePath)
                                    val broadcastManager =
                                        LocalBroadcastManager.getInstance(fragment.requireContext())
                                    broadcastManager.sendBroadcast(intent)
                                    fragment.activity?.finish()
                                }
                            }
                        }
                    }
                }
            }).start()
        }
    }

    companion object {
        /**
         * Takes no arguments because all state comes from the shared view model and the host
         * activity.
         */
        @JvmStatic
        fun newInstance() = ImageFragment().apply {}
    }
}
