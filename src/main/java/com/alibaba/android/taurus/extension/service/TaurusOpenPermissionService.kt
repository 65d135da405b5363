/*
 * Permission plugin for one bundle. System permissions are checked against the bundle's declared
 * permissions and then requested through PermissionManager2. Bundle-level permissions are granted
 * per bundle after the user accepts a confirmation dialog. setBundleId must run before any check,
 * because the checks read bundleId with a non-null assertion. A missing activity falls back to the
 * foreground top activity, and results reach the PermissionCallback as grant, onDenied, onNeverAsk
 * or onException with an empty code.
 */
package com.alibaba.android.taurus.extension.service

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.service.DialogService
import com.alibaba.android.dingtalk.extension.service.PermissionService
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import taurus.AppStrings
import taurus.BundleManager
import taurus.BundleServiceManager
import taurus.DdLogger
import taurus.PermissionManager
import taurus.PermissionManager2

@RegisterPlugin("taurusPermissionServiceImpl")
open class TaurusOpenPermissionService : PermissionService() {

    private var bundleId: String? = null

    /**
     * Looked up once from Doraemon's LIFECYCLE artifact and cached for later calls.
     */
    private var lifecycleMonitor: LifecycleMonitor? = null

    override fun setBundleId(bundleId: String?) {
        this.bundleId = bundleId
    }

    override fun init() {

    }

    override fun isBundleIdSensitive(): Boolean {
        return true
    }

    override fun hasSelfPermissions(context: Context?, vararg permissions: String): Boolean {
        return PermissionManager2.hasPermissions(context, *permissions)
    }

    // Falls back to the foreground top activity when no activity is given.
    private fun resolveActivity(activity: Activity?): Activity? {
        var resolveActivity = activity
        if (resolveActivity == null) {
            if (lifecycleMonitor == null) {
                lifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
            }
            if (lifecycleMonitor != null) {
                resolveActivity = lifecycleMonitor?.getForegroundTopActivity()
            }
        }

        return resolveActivity
    }

    override fun checkRequestPermissions(activity: Activity?, requestCode: Int, permission: String, callback: PermissionService.PermissionCallback) {
        // A single permission is wrapped in a one-element array and goes through the array
        // overload.
        checkRequestPermissions(activity, requestCode, arrayOf(permission), callback)
    }

    override fun checkRequestPermissions(
        context: Activity?,
        requestCode: Int,
        permissions: Array<String>,
        callback: PermissionService.PermissionCallback
    ) {
        // Checks run in order: first a usable activity, then the bundle's declared permissions;
        // the first failure calls onException and stops.
        val activity = resolveActivity(context)
        if (activity == null) {
            callback.onException("", "no top activity")
            DdLogger.logError("checkRequestPermissions no top activity")
            return
        }

        if (!BundleManager.instance.hasPermission(bundleId!!, permissions)) {
            DdLogger.logError("$bundleId  must declare <used-permission> first.")
            callback.onException("", "permission not declared.")
            return
        }

        // The wrapper turns the listener's grant, denied and never-ask events into calls on the
        // caller's callback.
        PermissionManager2.requestPermissionsWithCallback(activity, requestCode, permissions, GrantCallbackWrapper(callback))
    }

    override fun checkRequestDingtalkPermission(activity: Activity?, permission: String, callback: PermissionService.PermissionCallback) {
        checkRequestDingtalkPermissions(activity, arrayOf(permission), callback)
    }

    override fun checkRequestDingtalkPermissions(context: Activity?, permission: Array<String>, callback: PermissionService.PermissionCallback) {

        // An empty list is granted at once, before any activity or bundle lookup.
        if (permission.isEmpty()) {
            callback.grant()
            return
        }

        val activity = resolveActivity(context)
        if (activity == null) {
            DdLogger.logError("checkRequestDingtalkPermissions no top activity")
            callback.onException("", "no top activity")
            return
        }

        val bundleContext = BundleManager.instance.getBundleContext(bundleId!!)
        if (bundleContext == null) {
            callback.onException("", "invalid bundle.")
            return
        }

        if (!BundleManager.instance.hasPermission(bundleId!!, permission)) {
            DdLogger.logError("$bundleId  must declare <used-permission> first.")
            callback.onException("", " permission not declared.")
            return
        }

        //过滤未授权、需要授权的权限
        val notGranted = ArrayList<String>()
        //构建权限列表内容
        val messageBuilder = StringBuilder()
        // Collects the permissions not yet granted for this bundle and one description line for
        // each, with newlines only between lines. Example: [A, B, C] with A already granted gives
        // notGranted [B, C] and the message "descB\ndescC".
        for (p in permission) {
            if (!PermissionManager.instanceHolder.isPermissionGranted(bundleId!!, p)) {
                if (notGranted.isNotEmpty()) {
                    messageBuilder.append("\n")
                }
                messageBuilder.append(getPermissionDescription(p))
                notGranted.add(p)
            }
        }

        // When all permissions are already granted, the callback fires without showing a dialog.
        if (notGranted.isEmpty()) {
            callback.grant()
            return
        }

        val service = BundleServiceManager.instanceHolder.getService(DialogService::class.java)
        if (service != null) {
            val dialogBuilder = service.createDialogBuilder(activity)
            // The title is the bundle name, a space, then the localized apply string.
            dialogBuilder.setTitle(bundleContext.name + " " + activity.resources.getString(AppStrings.string.dt_apply))
                .setMessage(messageBuilder.toString())
                .setPositiveButton(activity.resources.getString(AppStrings.string.dt_permission_allow)) { dialog, _ ->
                    dialog.dismiss()
                    // Only the permissions listed in the dialog are recorded as granted, so a
                    // later call skips the dialog for them.
                    PermissionManager.instanceHolder.grantPermissions(bundleId!!, notGranted)
                    callback.grant()
                }
                .setNegativeButton(activity.resources.getString(AppStrings.string.dt_permission_deny)) { dialog, _ ->
                    dialog.dismiss()
                    callback.onDenied()
                }
            // safeShow posts the show, so the dialog appears later and only if the activity is
            // still valid.
            service.safeShow(activity, dialogBuilder.create(activity))
        }
    }

    open fun getPermissionDescription(permission: String): String? {
        // Returns null for an empty id, or when no application is available to load strings from.
        if (TextUtils.isEmpty(permission) || BundleManager.instance.application == null) {
            return null
        }
        // Three known permission ids map to string resources; any other id yields null.
        return if (permission == "dingtalk.permission.READ_PERSONAL_DETAIL") {
            BundleManager.instance.application!!.resources.getString(AppStrings.string.dt_permission_personal_detail_description)
        } else if (permission == "dingtalk.permission.READ_PERSONAL_EMP_DETAIL") {
            BundleManager.instance.application!!.resources.getString(AppStrings.string.dt_permission_personal_emp_detail_description)
        } else if (permission == "dingtalk.permission.READ_PERSONAL_MOBILE") {
            BundleManager.instance.application!!.resources.getString(AppStrings.string.dt_permission_personal_mobile_description)
        } else null

    }

}
