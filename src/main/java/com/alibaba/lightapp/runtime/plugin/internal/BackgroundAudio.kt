/*
 * Lets the caller set background audio options, which MiniAppBackgroundAudioManager keeps per app
 * id, and clears them for that app when the plugin is destroyed.
 */
package com.alibaba.lightapp.runtime.plugin.internal

import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.ActionResponse.Status
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBackgroundAudioManager
import com.alibaba.lightapp.runtime.model.BackgroundAudioCustomConfig
import org.json.JSONObject

class BackgroundAudio : Plugin() {
    /**
     * Recorded by setCustomConfig so onDestroy knows which app's config to clear; it stays null if
     * that action never ran.
     */
    var appId: String? = null

    @PluginAction(async = false)
    fun setCustomConfig(req: ActionRequest): ActionResponse {
        return try {
            // A missing hideBanner reads as false.
            val hideBanner = req.args.optBoolean("hideBanner")
            appId = getAppId(req)
            MiniAppBackgroundAudioManager.getInstance().setCustomConfig(
                appId,
                BackgroundAudioCustomConfig().apply {
                    this.hideBanner = hideBanner
                }
            )
            ActionResponse(Status.OK, JSONObject())
        } catch (e: Exception) {
            // Any exception, including one from null args, becomes an ERROR response and does not
            // propagate.
            ActionResponse(Status.ERROR, "initRoom exception:" + e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!appId.isNullOrEmpty()) {
            MiniAppBackgroundAudioManager.getInstance().setCustomConfig(appId, null)
        }
    }
}
