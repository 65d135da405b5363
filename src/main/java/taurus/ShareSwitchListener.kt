/*
 * Sends a user config update each time a compound button is toggled, using the given key and the
 * new state, and forwards the outcome to an optional listener. The new state is stored in a field
 * so the success callback can report it. LoadingManager receives whatever cancelable the
 * repository returns, which is null when the repository is null.
 */
package taurus

import android.app.Activity
import android.widget.CompoundButton

class ShareSwitchListener : CompoundButton.OnCheckedChangeListener {
    private val key: String?
    private val repository: TodoConfigClient?
    private val activity: Activity?
    private var checked: Boolean = false
    private val listener: ResultListener?

    interface ResultListener {
        fun onSwitched(key: String?, value: Boolean)
        fun onError(error: ApiError)
    }

    constructor(
            repository: TodoConfigClient?,
            key: String?,
            activity: Activity?,
            listener: ResultListener?
    ) {
        this.repository = repository
        this.key = key
        this.activity = activity
        this.listener = listener
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        this.checked = isChecked
        LoadingManager.getInstance().show(activity, repository?.updateUserConfig(key, isChecked, callback))
    }

    /**
     * A getter, so each access builds a new callback object.
     */
    private val callback get() = object : SignCallback<Void?> {
        override fun onError(error: ApiError) {
            listener?.onError(error)
        }

        override fun onSuccess(result: Void?) {
            listener?.onSwitched(key, checked)
        }
    }
}
