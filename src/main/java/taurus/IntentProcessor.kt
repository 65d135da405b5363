package taurus

import android.content.Context
import android.content.Intent

internal interface IntentProcessor {
    fun shouldHandle(context: Context, intent: Intent): Boolean
    fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent) -> Unit)
    val tag: String
    val hookPoint: String
}
