/*
 * Receives a scan result and its ScanOptions through intent extras and passes both to a
 * ScanResultDispatcher. The dispatcher is built around a fresh ScanResultHandler and this
 * activity. When the dispatcher reports an error, the content of the dialog spec is shown as a
 * toast on the application context; if that content is empty, nothing is shown.
 */
package com.alibaba.taurus.scan.qr

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.WindowManager

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.scan.ScanOptions

import taurus.ScanDialogSpec
import taurus.ScanResultDispatcher
import taurus.ScanResultHandler
import taurus.ScanResources
import taurus.TaurusManager

class ScanResultTransitionActivity : AppCompatActivity() {

    private lateinit var scanResultController: ScanResultDispatcher

    private val scanHelper = ScanResultHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        super.onCreate(savedInstanceState)

        // Both extras are cast without checks, so a missing or differently typed extra makes
        // onCreate throw before the dispatcher is created.
        val option = intent.getSerializableExtra("EXTRA_SCAN_OPTIONS") as ScanOptions
        val scanResult = intent.getStringExtra("EXTRA_SCAN_RESULT") as String

        val buttonText = getString(ScanResources.string.scan_confirm)
        scanResultController = ScanResultDispatcher(scanHelper, this, option, true,
                object : ScanResultDispatcher.ScanErrorCallback {
                    override fun onError(e: Exception, option: ScanDialogSpec) {
                        // The toast uses the ScanDialogSpec passed to onError, which shadows the
                        // outer option, and not the ScanOptions read from the intent.
                        if (!TextUtils.isEmpty(option.content)) {
                            ToastUtil.showToast(TaurusManager.getApplication(), option.content)
                        }
                    }
                })
        // The same ScanOptions object is passed to both the constructor and this call.
        scanResultController.handleScanResult(scanResult, option)
    }

    companion object {

    }
}
