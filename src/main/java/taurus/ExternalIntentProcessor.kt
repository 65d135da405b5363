/*
 * Hands every intent to ExternalEntranceUtils.dispatch and reports its needFinish value as the
 * first callback flag, with false second. If dispatch throws, the exception is logged and the
 * callback is not invoked.
 */
package taurus

import android.content.Context
import android.content.Intent

class ExternalIntentProcessor : IntentProcessor {

    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent?) -> Unit) {
        try {
            ExternalEntranceUtils.dispatch(context,intent
            ) { needFinish ->
                callback.invoke(needFinish,false,intent)
            }
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("taurusHome", getTag(),"process exception",e)
        }
    }

    override fun getTag(): String {
        return "ExternalIntentProcessor"
    }

    override fun getHookPoint(): String {
        return "onCreate"
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }
}
