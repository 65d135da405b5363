/*
 * Reads a JsonPlugin's payloads, constraints and settings JSON lazily, parsing each into a map on
 * first use and caching that map in the instance. Parse errors give an empty or partly filled map
 * instead of throwing. getPayload, getSetting and getConstraint look keys up in those maps and
 * return an empty string or list when a key is absent. buildUrl builds a URL from the settings and
 * appends encoded query parameters.
 */
package taurus

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.taurus.android.bundle.adapter.JsonPlugin
import com.alibaba.taurus.android.bundle.model.Constraint
import com.alibaba.taurus.android.bundle.model.Payload

import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLEncoder
import java.util.HashMap

class PluginConfigReader(private val plugin: JsonPlugin) {
    private var payloadMap: HashMap<String, String>? = null
    private var constraintMap: HashMap<String, List<String>>? = null
    private var settingsMap: Map<String, String>? = null
    private var payloadsJson = ""
    private var constraintsJson = ""
    private var settingsJson = ""

    /**
     * A null or empty key returns "" without parsing the payloads.
     */
    fun getPayload(key: String?): String {
        if (!TextUtils.isEmpty(key)) {
            val payloadMap = payloadMap()
            return payloadMap[key] ?: ""
        }
        return ""
    }

    fun getAdapterId(key: String?): Int {
        if (!TextUtils.isEmpty(key)) {
            // Builds a drawable name in which only the plugin id is lowercased and has its dots
            // turned to underscores; for example, key list with pluginId a.B gives
            // taurus_adapter_list_a_b. An unresolved name gives -1.
            return DrawableResolver.getDrawableRes(
                StringBuilder()
                    .append("taurus_adapter_").append(key).append("_").append(plugin.pluginId.replace(".", "_", false).toLowerCase())
                    .toString()
            ) ?: -1
        }
        return -1
    }

    fun getSetting(key: String?): String {
        if (!TextUtils.isEmpty(key)) {
            val settingsMap = settingsMap()
            return settingsMap[key] ?: ""
        }
        return ""
    }

    fun buildUrl(encodeParams: Map<String, String>?): String {
        // A non-empty url setting takes priority; otherwise host plus uri is used, and an empty
        // host makes the result empty.
        var urlStr = getSetting("url")

        // Second order
        if (TextUtils.isEmpty(urlStr)) {
            val host = getSetting("host")
            val uri = getSetting("uri")
            if (TextUtils.isEmpty(host)) {
                return ""
            }
            urlStr = host + uri
        }

        if (encodeParams == null || encodeParams.isEmpty()) {
            return urlStr
        }

        // The prefix test is case-sensitive and also matches https; anything else is returned
        // unchanged and the parameters are dropped.
        if (!urlStr.startsWith("https", false) && !urlStr.startsWith("http", false)) {
            return urlStr
        }

        val resUrl = StringBuilder(urlStr)
        // URI.create throws IllegalArgumentException for a string it cannot parse, and nothing in
        // buildUrl catches it.
        val tempUri = URI.create(urlStr)
        if (TextUtils.isEmpty(tempUri.query)) {
            resUrl.append("?")

            for ((key, value) in encodeParams) {
                try {
                    resUrl.append(URLEncoder.encode(key, "UTF-8"))
                    resUrl.append("=")
                    resUrl.append(URLEncoder.encode(value, "UTF-8"))
                    resUrl.append("&")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

            }
            resUrl.deleteCharAt(resUrl.lastIndexOf("&"))
            return resUrl.toString()
        } else {
            for ((key, value) in encodeParams) {
                try {
                    resUrl.append("&")
                    resUrl.append(URLEncoder.encode(key, "UTF-8"))
                    resUrl.append("=")
                    resUrl.append(URLEncoder.encode(value, "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

            }
            return resUrl.toString()
        }
    }

    /**
     * Unlike the other getters, this one has no empty-key check, so the key is looked up in the
     * map whatever it is.
     */
    fun getConstraint(key: String?): List<String> {
        val constraintMap = constraintMap()
        return constraintMap[key] ?: emptyList<String>()
    }

    private fun payloadMap(): HashMap<String, String> {
        ensurePayloads()
        // Once built, the map stays cached and is not parsed again. A parse failure replaces any
        // partly filled map with an empty one.
        if (payloadMap == null) {
            payloadMap = HashMap()
            try {
                val payloads = JSON.parseArray(payloadsJson, Payload::class.java)
                for (payload in payloads) {
                    payloadMap!![payload.key] = payload.value
                }
            } catch (e: Exception) {
                payloadMap = HashMap()
            }

        }
        return payloadMap!!
    }

    private fun settingsMap(): Map<String, String> {
        ensureSettings()
        if (settingsMap == null) {
            try {
                settingsMap = JSON.parseObject(settingsJson, object : TypeReference<Map<String, String>>() {

                })
            } catch (e: Exception) {
                settingsMap = emptyMap<String, String>()
            }

        }
        // A null parse result becomes an empty map, so the !! below cannot fail.
        if (settingsMap == null) {
            settingsMap = emptyMap<String, String>()
        }
        return settingsMap!!
    }

    private fun constraintMap(): HashMap<String, List<String>> {
        ensureConstraints()
        if (constraintMap == null) {
            constraintMap = HashMap()
            try {
                val constraints = JSON.parseArray(constraintsJson, Constraint::class.java)
                // Entries added before an exception stay, because the catch keeps the partly built
                // map. A repeated key keeps its last value.
                for (constraint in constraints) {
                    constraintMap!![constraint.key] = constraint.value
                }
            } catch (e: Exception) {

            }

        }
        if (constraintMap == null) {
            constraintMap = HashMap()
        }
        return constraintMap!!
    }

    private fun ensurePayloads() {
        // The plugin string is copied only while the cached copy is empty, so an empty plugin
        // value is read again on each call.
        if (TextUtils.isEmpty(payloadsJson)) {
            payloadsJson = plugin.payloads
        }
    }

    private fun ensureConstraints() {
        if (TextUtils.isEmpty(constraintsJson)) {
            constraintsJson = plugin.constraints
        }
    }

    private fun ensureSettings() {
        if (TextUtils.isEmpty(settingsJson)) {
            settingsJson = plugin.settings
        }
    }
}
