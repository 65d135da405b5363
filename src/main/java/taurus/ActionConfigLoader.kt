/*
 * Builds a JsonAction for an action id: the app's string resource named by that id is the default,
 * a "tenant_config" value under the same key overrides it, and the text is parsed as JSON; empty
 * or malformed text gives null.
 */
package taurus

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.account.kit.utils.JsonAction

object ActionConfigLoader {
    fun getJsonAction(context: Context, actionId: String): JsonAction? {
        val defaultActionTxt: String = StringResourceUtils.getString(context, actionId)
        val configService = TaurusSdk.getService(ConfigService::class.java)

        // With no ConfigService the text becomes "", so even the resource default is dropped and
        // null is returned.
        val actionTxt = configService?.getConfigValue("tenant_config", actionId, defaultActionTxt) ?: ""
        if (!TextUtils.isEmpty(actionTxt)) {
            try {
                return JSON.parseObject(actionTxt, JsonAction::class.java)
            } catch (e: Exception) {
                // Malformed JSON yields no action
            }

        }
        return null
    }
}
