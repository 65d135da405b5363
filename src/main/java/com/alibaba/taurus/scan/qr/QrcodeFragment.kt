/*
 * Builds the scan page's view as a frame holding a title bar, then, once the view exists, reads
 * the scan options, creates the result dispatcher and starts the scan service through
 * ScanController. Picking an album picture pauses scanning, decodes the picture on the IO executor
 * and goes back to the main thread. There it either reports that no code was found and resumes
 * scanning, or beeps and passes the decoded url to the dispatcher. Dispatcher failures return
 * through onError, whose dialog resumes scanning when confirmed, and onDestroy tears down the
 * dialog, the handler and the controller.
 */
package com.alibaba.taurus.scan.qr

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.scan.ScanOptions
import com.alibaba.taurus.scan.core.widget.ScanTitleBar
import com.alipay.mobile.bqcscanservice.BQCScanEngine
import com.alipay.mobile.bqcscanservice.MPaasScanService
import taurus.QrCodeModel
import taurus.QrCodeUtils
import taurus.ScanController
import taurus.ScanDialogSpec
import taurus.ScanResources
import taurus.ScanResultDispatcher
import taurus.ScanResultHandler
import taurus.TaurusLogger

/**
 * The scan page: runs the scan service with the "MA" engine and takes a picture from the album
 * through the title bar. Each recognized text goes to ScanResultDispatcher, which runs the
 * interceptors, the whitelist and the options' result strategy.
 */
class QrcodeFragment : Fragment(), ScanTitleBar.AlbumClickListener, ScanResultDispatcher.ScanErrorCallback {

    /**
     * Created in onViewCreated and cleared in onDestroy, so it is null before the view exists and
     * after destruction; outside code can read it but not replace it.
     */
    var scanService: MPaasScanService? = null
        private set

    private val scanController = ScanController()
    private val resultHandler = ScanResultHandler()
    private var dispatcher: ScanResultDispatcher? = null
    private var scanOptions: ScanOptions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(inflater.context)
        val titleBar = ScanTitleBar(inflater.context)
        titleBar.setOnScanTitleBarClickListener(this)
        root.addView(titleBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TaurusScanActivity hands the options over under this key; without them the defaults apply.
        val options = arguments?.getSerializable("EXTRA_SCAN_OPTIONS") as? ScanOptions
                ?: ScanOptions.Builder().build()
        scanOptions = options
        resultHandler.setFragment(this)
        dispatcher = ScanResultDispatcher(resultHandler, activity as AppCompatActivity, options, true, this)

        val service = MPaasScanService()
        scanService = service
        scanController.setScanService(service)
        // The engine callback given here overrides nothing, so it relies wholly on the interface's
        // default methods.
        scanController.attach(view.context, ScanController.EngineCallbackProvider {
            object : BQCScanEngine.EngineCallback {}
        })
        // Scanning starts only after the service is set and the controller attached, in this
        // order.
        scanController.registerEngine(true)
        scanController.enableScan()
    }

    override fun onAlbumClicked() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, other request codes and results without a uri change nothing, and
        // scanning keeps running.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        // A detached fragment has no context, and without options there is nothing to dispatch
        // with, so the pick is dropped.
        val context = context ?: return
        val options = scanOptions ?: return
        // Camera scanning pauses while the picture is decoded.
        scanController.disableScan()
        dispatcher?.showProgressDialog()
        // Reading and decoding the picture run off the main thread; model stays null if the stream
        // cannot be opened, the data is not an image or decoding throws.
        ThreadPool.getInstance().ioExecutor.execute {
            var model: QrCodeModel? = null
            try {
                // use closes the stream even when decoding throws.
                val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                if (bitmap != null) {
                    model = QrCodeUtils.decodeQrCode(context, bitmap)
                }
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("TAURUS_SCAN", QrcodeFragment.tag, "decode album picture failed", e)
            }
            // The toast, the dialog and the dispatcher are touched only on the main thread.
            ThreadPool.getMainHandler().post {
                val result = model
                // Both a failed read and a decoder error land here; the decoder's own message is
                // shown when it has one, otherwise the generic no-code text.
                if (result == null || result.error) {
                    dispatcher?.hideProgressDialog()
                    val message = if (result == null || result.errorMsg.isEmpty()) {
                        context.getString(ScanResources.StringResources.scan_has_no_qrcode_error)
                    } else {
                        result.errorMsg
                    }
                    ToastUtil.showToast(context, message)
                    // Scanning was paused before decoding, so every failure path has to resume it
                    // here.
                    scanController.enableScan()
                } else {
                    // On success scanning stays paused while the dispatcher handles the url.
                    scanController.playBeep()
                    dispatcher?.handleScanResult(result.url, options)
                }
            }
        }
    }

    /**
     * An interceptor failed and asked for a dialog: shows it, and scanning goes on once it is
     * confirmed.
     */
    override fun onError(e: Exception, info: ScanDialogSpec) {
        val context = context ?: return
        // The progress dialog from an album decode may still be showing and is closed before the
        // error dialog opens.
        dispatcher?.hideProgressDialog()
        val builder = MyAlertDialog.Builder(context)
                .setTitle(info.title)
                .setMessage(info.content)
        // An empty confirm text falls back to the app's own confirm label.
        val confirmText = if (info.confirmText.isEmpty()) context.getString(ScanResources.string.scan_confirm) else info.confirmText
        builder.setPositiveButton(confirmText) { dialog, _ ->
            dialog.dismiss()
            scanController.enableScan()
        }
        builder.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher?.hideProgressDialog()
        resultHandler.release()
        // Scanning is disabled before the controller is released and its thread stopped.
        scanController.disableScan()
        scanController.release()
        scanController.stopThread()
        scanService = null
    }

    companion object {
        const val tag = "QrcodeFragment"

        /**
         * Marks the album pick, so onActivityResult can tell it apart from other results.
         */
        private const val REQUEST_ALBUM = 1001

        /**
         * The tag the scan activity keeps this fragment under.
         */
        fun getScanService(): String {
            return tag
        }
    }
}
