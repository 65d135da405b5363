/*
 * Handler that shows a dialog, dismisses it or finishes the activity hosting a QrcodeFragment,
 * chosen by the message's what code. It holds the fragment and the last shown dialog only through
 * weak references, so it does not keep either alive. setFragment must be called before messages
 * arrive; otherwise every case is skipped, because each one needs the fragment. release drops both
 * references and dismisses the dialog if it is still reachable. The no-argument Handler
 * constructor binds to the Looper of the thread that creates it.
 */
package taurus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.taurus.scan.qr.QrcodeFragment
import com.alipay.mobile.bqcscanservice.MPaasScanService
import java.lang.ref.WeakReference

class ScanResultHandler : Handler(), ScanMarker2 {
    private var fragmentRef: WeakReference<QrcodeFragment?>? = null
    private var dialogRef: WeakReference<Dialog?>? = null

    fun setFragment(fragment: QrcodeFragment) {
        fragmentRef = WeakReference(fragment)
    }

    fun release() {
        if (fragmentRef != null) {
            fragmentRef!!.clear()
            fragmentRef = null
        }
        if (dialogRef != null) {
            if (dialogRef!!.get() != null) {
                dialogRef!!.get()!!.dismiss()
            }
            dialogRef!!.clear()
            dialogRef = null
        }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // Code 1 shows a dialog built from the ScanDialogOption in msg.obj; any other object
            // type throws ClassCastException.
            1 -> {
                // Only the old reference is cleared here; a dialog already on screen is not
                // dismissed.
                if (dialogRef != null) {
                    dialogRef!!.clear()
                }
                val option = msg.obj as ScanDialogOption
                if (fragment != null) {
                    val builder = MyAlertDialog.Builder(fragment!!.context)
                        .setTitle(option.title)
                        .setMessage(option.message)
                    // A button is added only when its text is non-empty, so a null or empty text
                    // leaves that button out.
                    if (!TextUtils.isEmpty(option.positiveText)) {
                        // Pressing either button re-enables scanning on the fragment's scan
                        // service before the caller's listener runs, if the fragment and service
                        // are still present.
                        builder.setPositiveButton(
                            option.positiveText,
                            DialogInterface.OnClickListener { dialog, which ->
                                val scanResultHandler = fragment
                                if (scanResultHandler != null) {
                                    val scanService: MPaasScanService? = scanResultHandler.scanService
                                    if (scanService != null) {
                                        scanService.setScanEnable(true)
                                    }
                                }
                                option.positiveListener?.onClick(dialog, which)
                            })
                    }
                    if (!TextUtils.isEmpty(option.negativeText)) {
                        builder.setNegativeButton(option.negativeText,
                            DialogInterface.OnClickListener { dialog, which ->
                                val scanResultHandler = fragment
                                if (scanResultHandler != null) {
                                    val scanService: MPaasScanService? = scanResultHandler.scanService
                                    if (scanService != null) {
                                        scanService.setScanEnable(true)
                                    }
                                }
                                option.negativeListener?.onClick(dialog, which)
                            })
                    }
                    // The dialog returned by show() is kept weakly so that code 2 and release can
                    // dismiss it later.
                    dialogRef = WeakReference<Dialog?>(builder.show())
                }
            }

            // Code 2 dismisses the last shown dialog, if it has not been collected.
            2 -> if (fragment != null) {
                dialog?.dismiss()
            }

            // Code 3 finishes the activity that hosts the fragment.
            3 -> if (fragment != null) {
                fragment!!.activity?.finish()
            }
        }
    }

    /**
     * Null after release, before setFragment, or once the fragment has been garbage-collected.
     */
    private val fragment: QrcodeFragment?
        get() = fragmentRef?.get()

    private val dialog: Dialog?
        get() = dialogRef?.get()

    companion object
}
