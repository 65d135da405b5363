/*
 * Builds a settings row that opens the group QR-code page. Its label depends on
 * ActivityUtils.useQrCodeTitle(). Visibility is decided once, at creation, by
 * ChatNavigator.canShowGroupQrCode, given whether the current user is owner or admin. No listener
 * is registered, so a later change in role or settings does not refresh the row.
 */
package taurus

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(description = "群设置页面群二维码", value = "im_conversationSetting_menu_groupQrCode_plugin")
open class GroupQrCodePlugin : ChatPanelEntry() {
    override fun createView(): View? {
        if (contentView != null) {
            return contentView
        }

        contentView = LayoutInflater.from(context.activity).inflate(AppResources9.LayoutIds.con_setting_qrcode_plugin, null) as View
        val menuTitle = contentView!!.findViewById<TextView>(AppResources9.IdResources.tv_group_share)!!
        // When useQrCodeTitle() is false the share title is shown; when it is true the QR-code
        // title is shown.
        menuTitle.setText(ResourceUtils.getString(if (!ActivityUtils.useQrCodeTitle()) ResourceIds.AltStringIds.dt_im_group_share_title else ResourceIds.AltStringIds.group_qrcode))

        contentView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click is tracked with buildTrackParams() before the QR page is opened for
                // this conversation.
                UserTracker.getInstance().uploadClickPropsWithSpmD("QRCode_GroupSetting_Click", buildTrackParams())
                ChatNavigator.openGroupQrCode(context.activity, context.conversation, context.conversation.conversationId())
            }
        })

        updateVisibility()
        return contentView
    }

    /**
     * Owner and admin count the same: either one passes true to canShowGroupQrCode, which decides
     * between VISIBLE and GONE.
     */
    private fun updateVisibility() {
        val c = context.conversation
        val userEngine = UserEngineInterface.getInterfaceImpl()
        val isOwner = ConversationPermissions.isOwner(c, userEngine.currentUid)
        val isAdmin = ConversationPermissions.isAdmin(c, userEngine.currentUid)
        if (context != null && context.conversation != null) {
            if (ChatNavigator.canShowGroupQrCode(context.conversation, isAdmin || isOwner)) {
                contentView!!.setVisibility(View.VISIBLE)
            } else {
                contentView!!.setVisibility(View.GONE)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return AppResources9.LayoutIds.con_setting_qrcode_plugin
    }
}
