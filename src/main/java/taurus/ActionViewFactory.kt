/*
 * Builds settings rows from extension actions: getTextAction turns a tenant config entry into an
 * EpTextAction, and createActionView renders any EpAction as a SettingItemView. The config value
 * is JSON read into JsonAction, whose visibility, text and url then back the action's getters.
 * Text and switch rows share the same 56 dp, vertically centred layout. A switch row also hides
 * the arrow and shows a bound toggle.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.alibaba.android.dingtalk.extension.action.EpAction
import com.alibaba.android.dingtalk.extension.action.EpSwitchAction
import com.alibaba.android.dingtalk.extension.action.EpTextAction
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.account.kit.utils.JsonAction
import com.alibaba.taurus.config.ConfigService

object ActionViewFactory {

    fun getTextAction(context: Context, actionId: String): EpTextAction? {
        // The resource string named by actionId is only the default. A "tenant_config" entry with
        // the same key overrides it, and a missing ConfigService yields "".
        val defText = ResourceUtils2.getStringByName(context, actionId)
        val config = TaurusSdk.getService(ConfigService::class.java)?.getConfig("tenant_config", actionId, defText) ?: ""

        // Empty config, or JSON that fails to parse below, gives null rather than an action.
        if (TextUtils.isEmpty(config)) return null

        try {
            val jsonAction = JSON.parseObject(config, JsonAction::class.java)
            return object : EpTextAction() {
                override fun getVisible(): Boolean {
                    return jsonAction.visible
                }

                // A new listener is built on every call, and a blank url means no click handling
                // at all.
                override fun getOnClickListener(): View.OnClickListener? {
                    if (!TextUtils.isEmpty(jsonAction.url)) {
                        return View.OnClickListener {
                            TaurusSdk.getService(WebPageController::class.java)?.closePage(jsonAction.url)
                        }
                    }
                    return null
                }

                override fun getText(): String {
                    return jsonAction.text
                }
            }

        } catch (ignore: Exception) {
            return null
        }
    }

    fun createActionView(context: Context, action: EpAction): SettingItemView {
        // The switch type is tested first, so an action matching both types becomes a switch row.
        // Any other action gets a bare SettingItemView.
        if (action is EpSwitchAction) {
            return createSwitchView(context, action)
        } else if (action is EpTextAction) {
            return createTextView(context, action)
        } else {
            return SettingItemView(context);
        }
    }

    private fun createTextView(context: Context, action: EpTextAction): SettingItemView {
        val settingItemView = SettingItemView(context)
        settingItemView.minimumHeight = DensityUtil.dp2px(context, 56f);
        settingItemView.gravity = Gravity.CENTER_VERTICAL
        settingItemView.setTextTitlePrimary(action.text)
        if (action.onClickListener != null) {
            // The action's listener is read again at click time, so the row follows whatever the
            // action returns then.
            settingItemView.setOnClickListener { action.onClickListener?.onClick(it) }
        }

        return settingItemView
    }

    private fun createSwitchView(context: Context, action: EpSwitchAction): SettingItemView {
        val settingItemView = SettingItemView(context)
        settingItemView.minimumHeight = DensityUtil.dp2px(context, 56f);
        settingItemView.gravity = Gravity.CENTER_VERTICAL
        settingItemView.setTextTitlePrimary(action.text)
        settingItemView.setRightArrowVisible(false)
        settingItemView.setBtnToggleVisible(true)
        settingItemView.setBtnChecked(action.isChecked)
        // Toggle listeners are wired only when the action supplies them, and each is re-read from
        // the action when it fires.
        if (action.onCheckedChangeListener != null) {
            settingItemView.setBtnOnCheckedChangeListener { button, isChecked ->
                action.onCheckedChangeListener?.onCheckedChanged(button, isChecked)
            }
        }

        if (action.switchOnClickListener != null) {
            settingItemView.setBtnOnClickListener { action.switchOnClickListener?.onClick(it) }
        }

        return settingItemView
    }
}
