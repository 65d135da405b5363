/*
 * Hosts the QR scan screen. start launches it with the ScanOptions as an extra. onCreate styles
 * the status bar, starts monitoring through an optional bridge service, sets the layout and asks
 * for camera and storage permission. Only after permission is granted does showQrcodeFragment put
 * a QrcodeFragment into the root container, passing the options on in its arguments. A denial
 * shows a toast and finishes the screen. onDestroy stops the monitoring that onCreate started.
 */
package com.alibaba.taurus.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.View
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.scan.qr.QrcodeFragment
import taurus.AbstractPermissionListener
import taurus.DingguardSdkBridge
import taurus.PermissionManager2
import taurus.ScanResources
import taurus.TaurusSdk

class TaurusScanActivity : BaseActivity() {

    companion object {

        /**
         * The strategy picks the launch style. AUTO_REDIRECT uses a plain start, while
         * RETURN_RESULT starts for a result with options.requestCode, so the caller's result
         * callback gets that code. Both require an Activity context and otherwise throw
         * IllegalArgumentException.
         */
        fun start(context: Context, options: ScanOptions) {
            val intent = Intent(context, TaurusScanActivity::class.java)
            intent.putExtra("EXTRA_SCAN_OPTIONS", options)
            when (options.resultStrategy) {
                ResultStrategy.AUTO_REDIRECT -> if (context is Activity) {
                    context.startActivity(intent)
                } else {
                    throw IllegalArgumentException("if you set ResultStrategy.RETURN_RESULT, make sure your context is Activity!")
                }

                ResultStrategy.RETURN_RESULT -> if (context is Activity) {
                    context.startActivityForResult(intent, options.requestCode)
                } else {
                    throw IllegalArgumentException("if you set ResultStrategy.RETURN_RESULT, make sure your context is Activity!")
                }
            }
        }

        /**
         * Acts only on API 23 and above, where it clears system UI flags and paints the status bar
         * black. On older versions it changes nothing.
         */
        fun applyStatusBarStyle(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = activity.window
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                window.statusBarColor = Color.BLACK
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyStatusBarStyle(this)
        super.onCreate(savedInstanceState)
        val bridge = TaurusSdk.getService(DingguardSdkBridge::class.java)
        // If the bridge service is missing, monitoring is skipped here, and onDestroy skips
        // stopping it as well.
        bridge?.startMonitor()
        setContentView(ScanResources.layout.activity_tarus_scan)
        // The scan fragment is not added here; it appears only from the permission callbacks.
        requestCameraPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        val bridge = TaurusSdk.getService(DingguardSdkBridge::class.java)
        bridge?.stopMonitor()
    }

    private fun requestCameraPermission() {
        // Camera and external storage are requested together under request code 2019. onDenied and
        // onNeverAsk have the same effect: a toast, then the screen finishes.
        PermissionManager2.requestPermissionsWithCallback(this, 2019, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : AbstractPermissionListener() {
            override fun grant() {
                showQrcodeFragment()
            }

            override fun onDenied() {
                ToastUtil.showToast(this@TaurusScanActivity, getString(ScanResources.StringResources.camera_no_permission))
                finish()
            }

            override fun onNeverAsk() {
                ToastUtil.showToast(this@TaurusScanActivity, getString(ScanResources.StringResources.camera_no_permission))
                finish()
            }
        })
    }

    /**
     * Reacts only to request code 101 and looks only at the CAMERA entry. Taking the smaller of
     * the two array sizes keeps the index valid when the arrays differ in length. The first CAMERA
     * entry decides the outcome, and if there is none, nothing happens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            val length = Math.min(permissions.size, grantResults.size)
            for (i in 0 until length) {
                if (!TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                    continue
                }
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(this, getString(ScanResources.StringResources.camera_no_permission))
                    finish()
                } else {
                    showQrcodeFragment()
                }
                return
            }
        }
    }

    private fun showQrcodeFragment() {
        val fm = supportFragmentManager
        // A fragment already registered under this tag is reused as it is, for example after the
        // activity is recreated. Only a newly made fragment gets the options copied from the
        // intent.
        var fragment = fm.findFragmentByTag(QrcodeFragment.getScanService())
        if (fragment == null) {
            fragment = QrcodeFragment()
            val args = Bundle()
            args.putSerializable("EXTRA_SCAN_OPTIONS", intent.getSerializableExtra("EXTRA_SCAN_OPTIONS"))
            fragment.arguments = args
        }
        // replace swaps out whatever is in the root container, and commit schedules the change
        // rather than running it at once.
        fm.beginTransaction()
                .replace(ScanResources.id.root, fragment, QrcodeFragment.getScanService())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
    }

}
