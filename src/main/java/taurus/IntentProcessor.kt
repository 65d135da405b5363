/*
 * Contract for one chain step: process runs only if shouldHandle returns true, and the chain waits
 * until process calls its callback.
 */
package taurus

import android.content.Context
import android.content.Intent

interface IntentProcessor {
    fun shouldHandle(context: Context, intent: Intent): Boolean
    /**
     * A null intent in the callback keeps the step's incoming intent.
     */
    fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent?) -> Unit)
    fun getTag(): String
    fun getHookPoint(): String
}
