/*
 * Exists only to run one runtime-permission request for a caller. start packs the permission list
 * and request code into an Intent. onCreate or onNewIntent reads them back and passes them to
 * ActivityCompat.requestPermissions. The system's answer is handed to PermissionHelper, and then
 * the activity closes itself.
 */
package com.alibaba.alimeeting.uisdk.permission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity

import taurus.PermissionHelper

/**
 * 申请权限的公有Activity, 用于所有的申请权限请求
 */
class DevicePermissionActivity : AppCompatActivity() {

    companion object {

        fun start(activity: Activity?, permissions: ArrayList<String>, requestCode: Int) {
            if (activity == null) return
            val intent = Intent(activity, DevicePermissionActivity::class.java)
            intent.putStringArrayListExtra("permissions", permissions)
            intent.putExtra("request_code", requestCode)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch restored from saved state skips the request, so a recreated activity does not
        // ask a second time.
        if (savedInstanceState == null){
            val intent = intent
            requestPermissionsFromIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        requestPermissionsFromIntent(intent)
    }

    /**
     * 动态申请权限
     */
    private fun requestPermissionsFromIntent(intent: Intent) {
        val permissions = intent.getStringArrayListExtra("permissions")
        // A launch without this extra makes the request with code -1.
        val requestCode = intent.getIntExtra("request_code", -1)
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Finishing right after forwarding keeps the activity alive for just one request and its
        // result.
        finish()
    }
}
