/*
 * Handles the common-guide route: intercept claims a postcard only when its URI path equals the
 * guide action, and onInterrupt then records a click and builds the guide URL from a settings
 * template. The template is filled with the device brand, the OS release and the flavor name. The
 * result goes to the web page controller's closePage.
 */
package taurus

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard

@Suppress("DEPRECATION")
class CommonGuideRouteProcessor : RouteInterceptor {

    private val tag: String = "CommonGuideHelperProcessor"

    override fun intercept(
        context: Context,
        postcard: Postcard
    ): Boolean {
        val uri = postcard.uri
        return uri != null && TextUtils.equals(
            "/action/avmeeting/to_common_guide",
            uri.path
        )
    }

    override fun onInterrupt(
        context: Context,
        postcard: Postcard
    ) {
        MeetingLogger.logInfo(tag, "process route $context")
        TraceFacade.trackClick(
            "avmeeting",
            "av_click_goto_common_guide"
        )
        var jumpUrl: String = SettingUtil.getString2(R.string.im_chat_push_message_guide)
        val webPageController: WebPageController? = TaurusSdk.getService(WebPageController::class.java)
        // A template with more placeholders than the three arguments, or with a placeholder of the
        // wrong type, throws here; the catch then leaves jumpUrl as the raw template, and that raw
        // value is still logged and passed on.
        try {
            jumpUrl = String.format(
                jumpUrl,
                Build.BRAND,
                Build.VERSION.RELEASE,
                SettingUtil.getString2(R.string.flavor_name)
            )
        } catch (throwable: Throwable) {
            MeetingLogger.logVerbose(
                tag,
                "format exception $jumpUrl", throwable
            )
        }
        MeetingLogger.logInfo(tag, "jump url = $jumpUrl")
        // When no WebPageController service is registered, the safe call skips the hand-off, so
        // the route ends after logging.
        webPageController?.closePage(jumpUrl)
    }
}
