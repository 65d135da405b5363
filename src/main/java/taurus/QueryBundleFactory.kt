/*
 * Copies every query parameter of a URI into a Bundle as a string. It also joins them into one
 * name=value string separated by &, appends appOpenTime, and stores that string under the key
 * query. For ?appId=7&page=home the bundle holds appId "7", page "home" and query
 * "appId=7&page=home&appOpenTime=<millis>".
 */
package taurus

import android.net.Uri
import android.os.Bundle
import kotlin.jvm.JvmStatic

object QueryBundleFactory {

    @JvmStatic
    fun toBundle(uri: Uri): Bundle {
        val extras = Bundle()
        val queryString = StringBuilder()

        val queryParameterNames = uri.queryParameterNames
        val parameterCount = queryParameterNames.size
        var i = 0
        for (currentQuery in queryParameterNames) {
            // Each name maps to its first value, and a missing value is stored as an empty string.
            val value = uri.getQueryParameter(currentQuery) ?: ""
            extras.putString(currentQuery, value)
            if ("query" == currentQuery) {
                val result = value.split(*charArrayOf())
                if (result.isNotEmpty()) {
                    val resultItem = result[0].split(*charArrayOf())
                    if (resultItem.size == 2) {
                        queryString.append(value)
                    } else {
                        queryString.append(currentQuery).append("=").append(value)
                    }
                } else {
                    queryString.append(currentQuery).append("=").append(value)
                }
            } else {
                queryString.append(currentQuery).append("=").append(value)
            }

            if (i < parameterCount - 1) {
                queryString.append("&")
            }
            i++
        }

        queryString.append("&").append("appOpenTime=").append(System.currentTimeMillis())
        // This replaces any original query parameter already put into extras; with no parameters
        // the string begins with &.
        extras.putString("query", queryString.toString())
        return extras
    }
}
