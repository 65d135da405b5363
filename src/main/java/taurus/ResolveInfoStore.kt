/*
 * Declares lookup of ResolveInfo lists by key, per-key value storage and IntentHandler
 * registration.
 */
package taurus

import android.content.pm.ResolveInfo

interface ResolveInfoStore {
    fun queryResolveInfo(key: String): List<ResolveInfo>?
    fun putValue(key: String, value: String?)
    fun putValueForKey(key: String, value: String, aliasTarget: String?)
    fun registerHandler(handler: IntentHandler)
    fun containsValue(key: String, value: String): Boolean
}
