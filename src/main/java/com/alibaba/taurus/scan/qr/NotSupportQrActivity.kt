/*
 * Shows the screen for scan results that cannot be handled, using the activity_not_support_qr
 * layout and setting the unsupported-QR title in onCreate.
 */
package com.alibaba.taurus.scan.qr

import android.os.Bundle

import com.alibaba.dinggov.ui.BaseActionBarActivity

import taurus.Refresher
import taurus.ScanResources

class NotSupportQrActivity : BaseActionBarActivity<Refresher>() {

    override fun getLayoutId(): Int = ScanResources.layout.activity_not_support_qr

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ScanResources.string.scan_qr_not_support_title)
    }
}
