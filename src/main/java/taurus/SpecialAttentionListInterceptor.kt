/*
 * Claims only routes whose URI path exactly equals /action/contact/specialAttentionList and sends
 * them to /contact/concern_list.html; a missing URI or path never matches.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard

class SpecialAttentionListInterceptor : RouteInterceptor {
    private val path = "/action/contact/specialAttentionList"

    override fun intercept(context: Context, postcard: Postcard): Boolean {
        val uri = postcard.uri
        return uri != null && TextUtils.equals(path, uri.path)
    }

    override fun onInterrupt(context: Context, postcard: Postcard) {
        val routePath = "/contact/concern_list.html"
        Router.getInstance().build(routePath).navigation(context)
    }
}
