/*
 * Claims routes whose URI path is exactly /action/contact/friend_apply_list, with a null URI or
 * path never matching, and redirects them to the /contact/friend_apply_list page.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard

class FriendApplyListInterceptor: RouteInterceptor {
    override fun intercept(context: Context, postcard: Postcard): Boolean {
        val uri = postcard.uri

        return (uri != null
                && TextUtils.equals("/action/contact/friend_apply_list", uri.getPath()))
    }

    override fun onInterrupt(context: Context, postcard: Postcard) {
        val routePath = "/contact/friend_apply_list"
        Router.getInstance().build(routePath).navigation(context)
    }
}
