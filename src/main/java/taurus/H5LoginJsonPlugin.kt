/*
 * Registers a plugin under h5_login_json_action that is always enabled and builds a fresh
 * ActionState on each read. The state's values come from payload entries fetched through a
 * PluginConfigReader, mapping subTitle to subtitle, loginBtnTitle to tip and idp to badge.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.android.bundle.adapter.JsonPlugin

@RegisterPlugin("h5_login_json_action")
abstract class H5LoginJsonPlugin : ActionWithState(), JsonPlugin {
    private val reader = PluginConfigReader(this)

    override fun isEnabled(): Boolean = true

    override val actionState: ActionWithState.ActionState
        get() {
            val state = ActionWithState.ActionState()
            state.title = reader.getPayload("title") ?: ""
            state.subtitle = reader.getPayload("subTitle") ?: ""
            state.tip = reader.getPayload("loginBtnTitle") ?: ""
            val iconResId = reader.getAdapterId(ICON)
            // Only a positive resource id is loaded; otherwise the icon stays null, and missing
            // texts become empty strings.
            if (iconResId > 0) {
                state.icon = TaurusManager.getApplication().getDrawable(iconResId)
            }
            val idp = reader.getPayload("idp") ?: ""
            state.badge = idp
            return state
        }

    companion object {
        private const val ICON = "icon"
    }
}
