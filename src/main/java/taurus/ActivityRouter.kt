/*
 * Declares a router base that opens its login screen as a separate activity, passing the router's
 * meta along so the started screen can read it.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.taurus.account.kit.login.model.RouterMeta
import java.io.Serializable

abstract class ActivityRouter<T : RouterMeta>(meta: T) : BaseRouter<T>(meta) {
    abstract val activityClass: Class<out Activity>

    final override fun navigate(context: Context, params: Bundle, flags: Int) {
        val intent = Intent(context, activityClass)
        if (flags != 0) {
            intent.flags = flags
        }
        // The meta is stored in the caller's own bundle before being copied into the intent, so
        // the caller's bundle keeps it afterwards. The cast throws ClassCastException if the meta
        // type is not Serializable.
        params.putSerializable("KEY_H5_ROUTE_META", meta as Serializable)
        intent.putExtras(params)
        context.startActivity(intent)
    }

}
