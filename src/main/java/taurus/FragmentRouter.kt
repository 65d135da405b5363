/*
 * Shows a login screen as a fragment hosted by LoginActivity. If the context is already that
 * activity, the fragment from createFragment replaces whatever sits in the root container.
 * Otherwise LoginActivity is started with the params and the meta as extras, and it is left to
 * restore the fragment. Either way the meta is placed in the caller's bundle under the same key.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.alibaba.taurus.account.kit.login.model.RouterMeta
import com.alibaba.taurus.activity.LoginActivity
import java.io.Serializable

abstract class FragmentRouter<T : RouterMeta>(meta: T) : BaseRouter<T>(meta) {
    companion object {
        private const val TAG = "LoginFragmentRouter"
    }

    abstract val fragmentTag: String?
    abstract fun createFragment(activity: FragmentActivity): Fragment
    final override fun navigate(context: Context, params: Bundle, flags: Int) {
        //恢复到LoginActivity
        if (context is LoginActivity) {
            val supportFragmentManager = context.supportFragmentManager
            val fragment = createFragment(context as FragmentActivity)
            // When createFragment already set arguments, params are merged into them, so the
            // fragment's own keys survive unless params holds the same key, in which case params
            // wins.
            if (fragment.arguments == null) {
                params.putSerializable("KEY_H5_ROUTE_META", meta as Serializable)
                fragment.arguments = params
            } else {
                params.putSerializable("KEY_H5_ROUTE_META", meta as Serializable)
                fragment.arguments!!.putAll(params)
            }
            // The transaction replaces the fragment in the root container and is committed
            // asynchronously. The tag may be null when a subclass supplies none.
            supportFragmentManager.beginTransaction().replace(R.id.root, fragment, fragmentTag).commit()
        } else {
            try {
                val intent = Intent(context, LoginActivity::class.java)
                // The flags are assigned even when zero, unlike ActivityRouter, which leaves the
                // intent's flags untouched in that case.
                intent.flags = flags
                params.putSerializable("KEY_H5_ROUTE_META", meta as Serializable)
                intent.putExtras(params)
                context.startActivity(intent)
            } catch (e: SecurityException) {
                AccountLogger.warn(TAG, "start login activity when app is in background, just ignore.")
            }
        }
    }

}
