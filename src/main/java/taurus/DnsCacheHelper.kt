/*
 * Resolves host names to IP addresses and keeps the last result for each host in private
 * SharedPreferences for a day. getIpsFromHost does the blocking lookup and writes the cache.
 * getCachedIps reads it back with an expiry check, and resolveUrls builds one URL per cached IP.
 * prefetchDns fills the cache in the background for two server-config URLs, and resolveUrls
 * returns nothing until such a lookup has run.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils

import com.alibaba.doraemon.Doraemon
import com.alibaba.taurus.config.ConfigService

import java.net.InetAddress

import kotlin.jvm.JvmStatic

object DnsCacheHelper {
    /**
     * Created when the object is first touched, so TaurusManager must already hold the application
     * by then.
     */
    private val dnsPrefs: SharedPreferences = TaurusManager.getApplication().getSharedPreferences("taurus_dns", Context.MODE_PRIVATE)

    private object DnsPrefetchTask : Runnable {

        override fun run() {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                // Each URL is reduced to its host first; the returned lists are discarded because
                // only the cache write matters.
                getIpsFromHost(parseHost(configService.getServerConfig().getUrl(5)))
                getIpsFromHost(parseHost(configService.getServerConfig().getUrl(7)))
            }
        }
    }

    private fun parseHost(ip: String?): String? {
        if (ip.isNullOrEmpty()) {
            return ip
        }
        val uri = Uri.parse(ip)
        val ip2 = uri.host
        if (ip2 != null) {
            return ip2
        }
        return ip
    }

    @JvmStatic
    fun getIpsFromHost(host: String?): List<String> {
        if (host.isNullOrEmpty()) {
            return emptyList()
        }
        // The lookup blocks on the network, so the main thread is refused: debug builds throw, and
        // other builds get an empty list.
        if (Thread.currentThread() == MainHandler.getInstance().looper.thread) {
            if (TaurusManager.isDebug()) {
                throw IllegalAccessException("Can not call this method in ui thread")
            }
            return emptyList()
        }
        try {
            val ipArray = InetAddress.getAllByName(host)
            if (ipArray == null || ipArray.isEmpty()) {
                return emptyList()
            }
            val cacheIps = ArrayList<String>(ipArray.size)
            val inetAdrs = ArrayList<InetAddress>()
            for (adr in ipArray) {
                if (!TextUtils.isEmpty(adr.hostAddress)) {
                    inetAdrs.add(adr)
                }
            }
            for (inetAdr in inetAdrs) {
                ImLog.logWarn("DNSCacheHelper", "get ip(" + inetAdr.hostAddress + ") from host(" + host + ")")
                cacheIps.add(inetAdr.hostAddress)
            }
            // The cache is keyed "<host>_ipSet" plus "<host>_ipSet_record_time"; the set drops
            // duplicates and order, but the returned list keeps them.
            dnsPrefs.edit().putStringSet(host + "_ipSet", cacheIps.toSet()).putLong(host + "_ipSet_record_time", System.currentTimeMillis()).apply()
            return cacheIps
        } catch (ex: Exception) {
            ImLog.logInfo("DNSCacheHelper", "getIpFromHost", ex)
            return emptyList()
        }
    }

    @JvmStatic
    fun getCachedIps(host: String?): List<String> {
        if (host.isNullOrEmpty()) {
            return emptyList()
        }
        var ips: List<String>? = null
        val set = dnsPrefs.getStringSet(host + "_ipSet", emptySet())
        if (set != null) {
            ips = set.toList()
        }
        // cached addresses are valid for one day
        if (System.currentTimeMillis() - dnsPrefs.getLong(host + "_ipSet_record_time", 0L) > 86400000) {
            // This branch is also taken for hosts never looked up, because the missing timestamp
            // defaults to 0 and the age is then always over the limit.
            ImLog.logWarn("DNSCacheHelper", "dns cache is expired")
            return emptyList()
        } else if (ips == null || ips.isEmpty()) {
            return emptyList()
        } else {
            return ips
        }
    }

    @JvmStatic
    fun resolveUrls(originUrl: String?): List<String> {
        if (originUrl.isNullOrEmpty()) {
            return emptyList()
        }
        if (!AppConfig2.getBoolean("enable_cache_im_dns_result", true)) {
            ImLog.logWarn("DNSCacheHelper", "disable im dns cache")
            return emptyList()
        }
        val uri = Uri.parse(originUrl)
        val host = uri.host
        val cachedIps = (if (host != null) getCachedIps(host) else null) ?: emptyList()
        if (cachedIps.isEmpty()) {
            return emptyList()
        }
        val resolvedUrls = ArrayList<String>(cachedIps.size)
        for (ip in cachedIps) {
            resolvedUrls.add(originUrl.replace(uri.host!!, ip))
        }
        return resolvedUrls
    }

    @JvmStatic
    fun prefetchDns() {
        (Doraemon.getArtifact("THREAD") as com.alibaba.doraemon.threadpool.Thread).start(DnsPrefetchTask)
    }
}
