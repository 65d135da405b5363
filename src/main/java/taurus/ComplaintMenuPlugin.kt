/*
 * Adds a complaint row to the chat menu that opens a URL from tenant configuration, with a string
 * resource as the default. When no URL results, an invisible placeholder view is returned instead
 * of the row.
 */
package taurus

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService

@RegisterPlugin("im_chat_complaint_plugin")
open class ComplaintMenuPlugin : ChatPanelEntry() {

    override fun getLayoutRes(): Int {
        return R.layout.con_setting_menu_nav_item_plugin
    }

    override fun createView(): View? {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val complaintUrl = configService?.getConfig("tenant_config", "chat_complaint_url", SettingUtil.getString2(R.string.chat_complaint_url))
        // Checked before the cache, so a null or empty URL yields a new GONE view on every call
        // and never sets contentView.
        if (complaintUrl.isNullOrEmpty()) {
            return View(context.activity).apply {
                visibility = View.GONE
            }
        }
        val v = contentView
        if (v != null) return v
        contentView = LayoutInflater.from(context.activity).inflate(R.layout.con_setting_menu_nav_item_plugin, null).apply {
            findViewById<TextView>(R.id.menu_item_title)?.setText(R.string.chat_complaint)
            setOnClickListener {
                // The URL is captured when the row is first built; a failing parse or open is
                // logged instead of escaping the click handler.
                try {
                    TaurusSdk.getService(UriOpener::class.java)?.open(this@ComplaintMenuPlugin.context.activity, Uri.parse(complaintUrl))
                } catch (e: Exception) {
                    ImLog.logError("ChatComplaintPlugin", e.message.toString())
                }
            }
        }
        return contentView
    }

}
