package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

/**
 * Follows the account's login and logout (the auth service's local broadcasts): a login starts
 * the encryption-box status cache for the new user, a logout or kick-out stops it. Registers
 * itself when made.
 */
class EncryptBoxEventObserver {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_LOGIN -> EncryptBoxManager.start()
                ACTION_LOGOUT, ACTION_KICKOUT -> EncryptBoxManager.stop()
            }
        }
    }

    init {
        val filter = IntentFilter()
        filter.addAction(ACTION_LOGIN)
        filter.addAction(ACTION_LOGOUT)
        filter.addAction(ACTION_KICKOUT)
        LocalBroadcastManager.getInstance(ResourceUtils.getAppContext()).registerReceiver(receiver, filter)
    }

    companion object {
        const val ACTION_LOGIN = "com.alibaba.wukong.auth.LOGIN"
        const val ACTION_LOGOUT = "com.alibaba.wukong.auth.LOGOUT"
        const val ACTION_KICKOUT = "com.alibaba.wukong.auth.KICKOUT"
    }
}
