/*
 * Callback contract that receives message filter criteria events and supplies an Android Context.
 */
package taurus

import android.content.Context

interface HomeCallbacks {
    interface HomeCallback {
        fun onEvent(criteria: MessageFilterCriteria)
        fun getContext(): Context
    }
}
