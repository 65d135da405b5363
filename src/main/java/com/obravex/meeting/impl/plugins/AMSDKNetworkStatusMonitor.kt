/*
 * Records the device's network state each time a connectivity or Wi-Fi state broadcast arrives.
 * The outer class extends NetworkCallback, and all the shown logic lives in the nested receiver.
 * On a matching broadcast, the receiver waits 100 ms on the main-thread scheduler, then reads the
 * active network's info. It builds a record, sends it as a monitor event and appends it to an
 * in-memory list. The context and ConnectivityManager are cached on first use.
 */
package com.obravex.meeting.impl.plugins

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.utils.json
import taurus.MainThreadScheduler
import taurus.NetworkInfoHelper

class AMSDKNetworkStatusMonitor : ConnectivityManager.NetworkCallback() {

    private class NetworkChangeReceiver : BroadcastReceiver() {

        /**
         * Set from the first broadcast that carries a non-null context; it stays null, and
         * recording is skipped, until then.
         */
        private var context: Context? = null
        private var connectivityManager: ConnectivityManager? = null
        private val records = mutableListOf<AMSDKNetRecord>()

        /**
         * Returns the cached manager if there is one; otherwise it resolves the manager from the
         * context and caches it. It returns null while no context is known.
         */
        private fun getConnectivityManager(): ConnectivityManager? {
            connectivityManager?.let {
                return it
            }
            context ?: return null
            return (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.also {
                connectivityManager = it
            }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (this.context == null) {
                // Keeps the application context rather than the broadcast's context, so no
                // short-lived component is referenced.
                this.context = context?.applicationContext
            }
            if (intent?.action == "android.net.wifi.RSSI_CHANGED") {
                return
            }
            when (intent?.action) {
                "android.net.conn.CONNECTIVITY_CHANGE" -> {
                    // Because of the 100 ms delay, the network info is read after the broadcast,
                    // not when it arrives.
                    MainThreadScheduler.postDelayed({
                        recordNetState("ConnectivityChange")
                    }, 100)
                }
                "android.net.wifi.WIFI_STATE_CHANGED" -> {
                    MainThreadScheduler.postDelayed({
                        recordNetState("WifiStateChange")
                    }, 100)
                }
            }
        }

        private fun recordNetState(trigger: String) {
            // API 23 and up reads the info for activeNetwork, while older versions use
            // activeNetworkInfo. Either branch returns without a record if the manager or the info
            // is null, for example when there is no active network.
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val connectivityManager = getConnectivityManager() ?: return
                connectivityManager.getNetworkInfo(getConnectivityManager()?.activeNetwork)
                ?: return
            } else {
                val connectivityManager = getConnectivityManager() ?: return
                connectivityManager.activeNetworkInfo ?: return
            }
            val record = AMSDKNetRecord(
                    trigger,
                    NetworkInfoHelper.getNetworkType(getConnectivityManager()),
                    info.typeName,
                    info.subtypeName,
                    info.isConnected
            )
            // The record is logged first and then kept in the list, which only grows.
            logRecord(record)
            records.add(record)
        }
    }

    private data class AMSDKNetRecord(
            val trigger: String,
            val netStatus: String,
            val type: String,
            val subType: String,
            val connected: Boolean,
            val timeStamp: Long = System.currentTimeMillis()
    )

    companion object {

        /**
         * Only trigger, netStatus, type and subType go into the description JSON; connected and
         * timeStamp are left out.
         */
        private fun logRecord(record: AMSDKNetRecord) {
            AMSDKMonitor.event(
                    "conference", "netStatusChanged",
                    mapOf(
                            "description" to json {
                                put("trigger", record.trigger)
                                put("netStatus", record.netStatus)
                                put("type", record.type)
                                put("subType", record.subType)
                            }.toJSONString()
                    )
            )
        }
    }
}
