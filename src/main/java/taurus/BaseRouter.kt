/*
 * Declares the base contract for login routers: each one holds a meta, reports whether it can run,
 * and starts navigation.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.taurus.account.kit.login.model.RouterMeta

abstract class BaseRouter<T : RouterMeta>(val meta: T) {

    abstract fun isAvailable(): Boolean
    abstract fun navigate(context: Context, params: Bundle, flags: Int)

}
