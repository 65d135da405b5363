/*
 * Gathers device facts for meeting use: permission and application-flag checks, a cached local
 * IPv4 address and a coarse network-type label. getIpAddress wraps getLocalIpAddress with a cache
 * that is filled synchronously at first and refreshed in the background afterwards. The two
 * getNetworkType overloads turn a Context into a ConnectivityManager and map its active network to
 * a label.
 */
package taurus

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Process
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

object NetworkInfoHelper {

    private var cachedIpAddress: String? = null
    private var lastIpUpdateTime: Long = 0

    /**
     * Returns true when the context or its applicationInfo is null, or when any flag bit is set.
     * Only all-zero flags or an exception give false.
     */
    @JvmStatic
    fun hasApplicationFlags(context: Context?): Boolean {
       return try {
            val info =context?. applicationInfo
            info == null || info.flags != 0
        } catch (e: Exception) {
            false
        }
    }


    @JvmStatic
    fun hasCameraPermission(context: Context?): Boolean {
        return context!=null&& checkPermissionStatus(context, "android.permission.CAMERA")== PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks against this process's own pid and uid, returning PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    @JvmStatic
    fun checkPermissionStatus(context: Context, permission: String): Int {
       return context.checkPermission(permission, Process.myPid(), Process.myUid())
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It returns null
     * when there is none or when enumeration throws SocketException.
     */
    fun getLocalIpAddress(): String? {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val ni = en.nextElement()
                val enumIpAddr =ni.getInetAddresses()
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress&& inetAddress is Inet4Address) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
            // ignore
        }
        return null
    }

    /**
     * While the cache is empty, each call enumerates synchronously, including when the last lookup
     * found nothing. Otherwise the cached value is returned at once, and a refresh is scheduled
     * when more than 60 000 ms have passed. Example: cached at 0 ms, a call at 61 000 ms still
     * returns the old address, and calls before 121 000 ms schedule nothing.
     */
    fun getIpAddress(): String? {
        if (TextUtils.isEmpty(cachedIpAddress)) {
            lastIpUpdateTime = System.currentTimeMillis()
            cachedIpAddress = getLocalIpAddress()
        } else {
            // refresh the cached address in the background at most once a minute
            if (System.currentTimeMillis() - lastIpUpdateTime > 60000) {
                lastIpUpdateTime = System.currentTimeMillis()
                TaskScheduler.scheduleOn({
                    cachedIpAddress = getLocalIpAddress()
                })
            }
        }
        return cachedIpAddress
    }

    fun getNetworkType(context: Context?): String {
        val connMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return getNetworkType(connMgr)
    }

    /**
     * An absent or disconnected network gives NONE, and Wi-Fi gives WiFi before any subtype is
     * checked. Listed mobile subtypes map to 2G, 3G or 4G; every other subtype falls to NONE.
     */
    fun getNetworkType(connectivityManager: ConnectivityManager?): String {
        var name = "NONE"
        if (connectivityManager != null) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            if (activeNetwork != null) {
                if (!activeNetwork.isConnectedOrConnecting) {
                    return name
                }
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    return "WiFi"
                }
                name = when (activeNetwork.subtype) {
                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_GPRS -> "2G"
                    TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSUPA -> "3G"
                    TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                    else -> "NONE"
                }
            }
        }
        return name
    }
}
