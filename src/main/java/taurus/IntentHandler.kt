/*
 * Declares per-key registration, removal and lookup of Intent lists.
 */
package taurus

import android.content.Intent

interface IntentHandler {
    fun hasIntents(key: String): Boolean
    fun addIntents(key: String, intents: List<Intent>)
    fun removeIntents(key: String, intents: List<Intent>)
}
