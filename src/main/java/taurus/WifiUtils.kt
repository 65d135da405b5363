/*
 * Reads the SSID used to find the cast target: the connected Wi-Fi network's name, or the device's
 * own hotspot name when the hotspot is on. Hotspot state and configuration are read by reflection
 * on WifiManager, and each failure ends in null or false rather than a thrown exception.
 */
package taurus

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.text.TextUtils
import com.alibaba.doraemon.utils.NetworkUtils
import com.alibaba.doraemon.utils.StringUtils

fun getCurrentSsid(): String? {
  var ssid: String? = null
  try {
    val wifiManager =
        TaurusManager.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    if (wifiManager != null) {
      val info = wifiManager.connectionInfo
      if (info != null && NetworkUtils.isWifi(TaurusManager.getApplication())) {
        ssid = info.ssid
        CastLogger.logInfo("CastScreenActivity", "userWifi ssid = ${info.ssid}")
        // Quotes and the placeholder are stripped: a value stored as Office wrapped in double
        // quotes becomes Office, and <unknown ssid> becomes an empty string.
        if (!TextUtils.isEmpty(ssid)) {
          ssid = ssid?.replace("\"", "")
              ?.replace("<unknown ssid>", "")
        }
      } else if (isWifiApEnabled(TaurusManager.getApplication())) {
        val config = getWifiApConfig(wifiManager)
        if (config != null) {
          ssid = config.SSID
        }
      }
    }
  } catch (e: Exception) {
    CastLogger.logError("CastScreenActivity", StringUtils.getAppendString("getSsid:", e.toString()))
  }
  return ssid
}

fun isWifiApEnabled(context: Context?): Boolean {
  // A null context falls back to the application.
  val applicationContext: Context? = context ?: TaurusManager.getApplication()
  val wifiManager =
      applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
  if (wifiManager != null) {
    try {
      // This method is reached by reflection; any failure is printed and yields false.
      val enabled = wifiManager.javaClass.getMethod("isWifiApEnabled")
      enabled.setAccessible(true)
      return enabled.invoke(wifiManager) as Boolean
    } catch (e: NoSuchMethodException) {
      e.printStackTrace()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  return false
}

// Hotspot configuration, used for its SSID
fun getWifiApConfig(wifiManager: WifiManager?): WifiConfiguration? {
  if (wifiManager != null) {
    try {
      // Any failure, including a null result failing the cast, is logged and yields null.
      val method = WifiManager::class.java.getMethod("getWifiApConfiguration")
      return method.invoke(wifiManager) as WifiConfiguration
    } catch (e: Exception) {
      CastLogger.logError("CastScreenActivity", "e")
    }
  }
  return null
}
