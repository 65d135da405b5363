/*
 * Sets up mPaaS push once per process and keeps the device binding in step with login state. start
 * registers a local receiver for token broadcasts and a ModeValue listener, then sets up and
 * initialises MPPush. A token broadcast binds at once when a user is logged in. Login events bind
 * and logout events unbind, passing GlobalState.currentPageUrl as the token. Bind and unbind run
 * as Runnables on ThreadPool.execute2, off the caller's thread.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alipay.mobile.common.rpc.RpcException
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mps.adapter.api.MPPush

object PushActivator {
    /**
     * Guards start, so a second call only logs and does not register the receiver or listener
     * twice.
     */
    private var initialized = false

    fun start() {
        if (initialized) {
            TaurusMpaasLog.logInfo("MpaasActivator", "PushBinder has been init")
            return
        }
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(
            PushTokenReceiver(), IntentFilter("tt-action")
        )
        TaurusSdk.addEventListener(ModeValue::class.java, PushLoginListener)
        MPPush.setup(TaurusManager.getApplication())
        MPPush.init(TaurusManager.getApplication())
        initialized = true
    }

    private fun bindAsync(context: Context, userId: String?, adToken: String?) {
        ThreadPool.execute2(PushBindTask(context, userId, adToken))
    }

    private fun unbindAsync(context: Context, userId: String?, adToken: String?) {
        ThreadPool.execute2(PushUnbindTask(context, userId, adToken))
    }

    private class PushTokenReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            TaurusMpaasLog.logInfo(
                "PushBinder",
                "push localBroadcastManager onReceive " + intent.extras
            )
            // Only push_type -2 is handled; a missing extra defaults to 0 and the intent is
            // ignored.
            val pushType = intent.getIntExtra("push_type", 0)
            if (pushType == -2) {
                // The broadcast must carry push_token when push_type is -2.
                val adToken = intent.getStringExtra("push_token")!!
                TaurusMpaasLog.logInfo("PushBinder", "内建渠道注册成功，adToken值为: $adToken")
                // When logged out, nothing is bound here.
                if (LoginManager.getInstance().isLoggedIn) {
                    bindAsync(context, LoginManager.getInstance().userId, adToken)
                } else {
                    TaurusMpaasLog.logInfo("MpaasActivator", "is not login")
                }
            }
        }
    }

    private class PushBindTask(
        private val context: Context,
        private val user: String?,
        private val adToken: String?
    ) : Runnable {
        override fun run() {
            try {
                // An RpcException from the bind call is logged instead of escaping the worker
                // thread.
                val result = MPPush.bind(context, user, adToken)
                TaurusMpaasLog.logDebug("PushBinder", "push bind result = " + result.success)
            } catch (rpcException: RpcException) {
                TaurusMpaasLog.logThrowable("PushBinder", "push bind exception", rpcException)
            }
        }
    }

    private object PushLoginListener : EventListener2<ModeValue> {
        override fun onMessage(event: ModeValue) {
            this.onLoginEvent(event)
        }

        private fun onLoginEvent(event: ModeValue) {
            // Value 1 is handled as login and 3 as logout; any other value is ignored.
            if (event.value == 1) {
                // The login is reported to MPLogger before binding, whether or not a token is
                // present.
                MPLogger.reportUserLogin(LoginManager.getInstance().userId)
                if (TextUtils.isEmpty(GlobalState.currentPageUrl)) {
                    TaurusMpaasLog.logError("PushBinder", "adToken为空")
                } else {
                    TaurusMpaasLog.logInfo("PushBinder", "adToken不为空")
                    bindAsync(
                        TaurusManager.getApplication(),
                        LoginManager.getInstance().userId,
                        GlobalState.currentPageUrl!!
                    )
                }
            } else if (event.value == 3) {
                // The user id is read before it is cleared, so the unbind still targets the user
                // who is logging out.
                val userId = MPLogger.getUserId()
                MPLogger.setUserId(null)
                // Without a token the unbind is skipped and only an error is logged.
                if (!TextUtils.isEmpty(GlobalState.currentPageUrl)) {
                    unbindAsync(
                        TaurusManager.getApplication(),
                        userId,
                        GlobalState.currentPageUrl!!
                    )
                    TaurusMpaasLog.logInfo("PushBinder", "登出，解绑")
                } else {
                    TaurusMpaasLog.logError("PushBinder", "登出，但是adToken为空")
                }
            }
        }
    }

    private class PushUnbindTask(
        private val context: Context,
        private val userId: String?,
        private val adToken: String?
    ) : Runnable {
        override fun run() {
            try {
                val result = MPPush.unbind(context, userId, adToken)
                TaurusMpaasLog.logDebug("PushBinder", "push unbind result = " + result.success)
            } catch (rpcException: RpcException) {
                TaurusMpaasLog.logThrowable("PushBinder", "push unbind exception", rpcException)
            }
        }
    }
}
