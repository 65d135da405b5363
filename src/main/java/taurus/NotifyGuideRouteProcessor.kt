/*
 * Handles the notify-guide route by sending the user toward notification settings. When a
 * PermissionChecker2 service is present and checkAlertWindow returns 10, it asks that service to
 * show its own alert-window request. Otherwise it builds a system settings Intent that suits the
 * running Android version and starts it. Both the dialog choices and the route click are sent to
 * TraceFacade.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard

@Suppress("DEPRECATION")
class NotifyGuideRouteProcessor : RouteInterceptor {

    private val tag: String = "TeleGuideHelperProcessor"

    override fun intercept(
        context: Context,
        postcard: Postcard
    ): Boolean {
        val uri = postcard.uri
        return uri != null && TextUtils.equals(
            "/action/avmeeting/to_notify_guide",
            uri.path
        )
    }

    override fun onInterrupt(
        context: Context,
        postcard: Postcard
    ) {
        MeetingLogger.logInfo(
            tag,
            "process route $context"
        )
        TraceFacade.trackClick(
            "avmeeting",
            "av_click_goto_notification_setting"
        )
        val privatePermissionService: PermissionChecker2? =
            TaurusSdk.getService(PermissionChecker2::class.java)
        // Any result other than 10, or a missing service, leads to the system settings path.
        if (privatePermissionService == null || privatePermissionService.checkAlertWindow(context) != 10) {
            MeetingLogger.logInfo(tag, "privatePermissionService unable")
            val intent = Intent()
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // From Android O the settings screen reads the package from the platform's app-package
            // extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    AppContext2.getInstance().application.packageName
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra(
                    "app_package",
                    AppContext2.getInstance().application.packageName
                )
                intent.putExtra(
                    "app_uid",
                    AppContext2.getInstance().application.applicationInfo.uid
                )
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory("android.intent.category.DEFAULT")
                intent.data =
                    Uri.parse("package:" + AppContext2.getInstance().application.packageName)
            } else {
                // Fromparts builds the same package: URI as the KitKat branch, but without the
                // added DEFAULT category.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data =
                    Uri.fromParts(
                        "package",
                        AppContext2.getInstance().application.packageName,
                        null
                    )
            }
            try {
                context.startActivity(intent)
            } catch (th: Throwable) {
                MeetingLogger.logVerbose(
                    tag,
                    "startActivity",
                    th
                )
            }
        } else {
            MeetingLogger.logInfo(tag, "privatePermissionService alertWindow")
            privatePermissionService.requestAlertWindow(
                context,
                object : PermissionAlertCallback {
                    // Only the confirm path marks the alert window as granted; both paths record
                    // the user's choice with user_setting "1" or "0".
                    override fun onConfirm(dialogInterface: DialogInterface) {
                        privatePermissionService.setAlertWindowGranted(
                            context,
                            true
                        )
                        TraceFacade.trackBizEvent(
                            "permission",
                            "permission_notification_avmeeting",
                            mapOf(
                                "user_setting" to "1"
                            )
                        )
                        MeetingLogger.logInfo(
                            tag,
                            "privatePermissionService alertWindow confirm"
                        )
                    }

                    // On cancel the stored grant state is left unchanged, and only the refusal is
                    // tracked and logged.
                    override fun onCancel(dialogInterface: DialogInterface) {
                        TraceFacade.trackBizEvent(
                            "permission",
                            "permission_notification_avmeeting",
                            mapOf(
                                "user_setting" to "0"
                            )
                        )
                        MeetingLogger.logInfo(
                            tag,
                            "privatePermissionService alertWindow cancle"
                        )
                    }
                })
        }
    }
}
