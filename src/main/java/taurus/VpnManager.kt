/*
 * Makes sure a VPN is connected before the caller goes on, and reports the outcome through a
 * VpnStateListener. ensureVpnStarted reads the state from the VpnPlugin's service and either
 * answers at once or starts the VPN. When it starts the VPN, VpnStartCallback passes the result to
 * the listener.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState

object VpnManager {
    interface VpnStateListener {
        fun onConnected()
        fun onFailed(msg: String)
    }

    fun ensureVpnStarted(context: Context, onVpnStateChangeListener: VpnStateListener) {
        val vpnPlugin: VpnPlugin? = ServiceLocator2.getInstance().getPlugin(VpnPlugin::class.java)
        // With no plugin or no service, the method returns without calling the listener.
        if (vpnPlugin?.vpnService() != null) {
            val vpnService = vpnPlugin.vpnService()
            val vpnState = vpnService.getVpnState(context)
            if (vpnState == null) {
                onVpnStateChangeListener.onFailed("no vpn")
                return
            }
            // A null state fails with "no vpn", ENABLE fails with "vpn enable", and CONNECT
            // succeeds at once; any other state starts the VPN.
            when (vpnState) {
                VpnState.ENABLE -> onVpnStateChangeListener.onFailed("vpn enable")
                VpnState.CONNECT -> onVpnStateChangeListener.onConnected()
                else -> vpnService.startVpn(context, VpnStartCallback(onVpnStateChangeListener))
            }
        }
    }

    class VpnStartCallback(private val listener: VpnStateListener) : ApiCallback<Boolean> {

        override fun onSuccess(result: Boolean?) {
            onVpnStarted(result as Boolean)
        }

        fun onVpnStarted(result: Boolean) {
            listener.onConnected()
        }


        /**
         * A null message is passed on as ""; errorCode is not passed to the listener.
         */
        override fun onException(errorCode: String?, errorMessage: String?) {
            if (errorMessage != null) {
                listener.onFailed(errorMessage)
            } else {
                listener.onFailed("")
            }
        }
    }
}
