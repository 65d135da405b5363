/*
 * Binds an @-role row: the role comes from the selection entry at the bound position, its name
 * fills dt_at_role, and the icon is tinted by the conversation's CustomRolePlugin or a default
 * blue.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalk.plugin.biz.Module

class AtRoleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val roleText: TextView = itemView.findViewById<TextView>(R.id.tv_at_role)!!
    private val iconView: TextView = itemView.findViewById<TextView>(R.id.if_at_icon)!!

    init {
        itemView.isClickable = true
        itemView.isFocusable = true
    }

    fun bind(position: Int, args: ConvSelection) {
        val convInfo = args.getConvInfos().get(position)
        // A non-role entry yields an empty name and id 0, which countRoleMembers treats as having
        // no members.
        val role = (convInfo as? RoleConvInfo)?.role
        val roleName = role?.name ?: ""
        val roleId = role?.id ?: 0L

        val size = countRoleMembers(roleId, args)
        // With zero members the suffix is dropped, so the row never shows "(0)".
        if (size > 0) {
            roleText.text = StringUtils.join(ResourceUtils.context().getString(R.string.dt_at_role, roleName), " (", size, ")")
        } else {
            roleText.text = ResourceUtils.context().getString(R.string.dt_at_role, roleName)
        }
        val roleDrawable = PluginManager.getInstance().getModule(Module.IM)
                .getPlugin(ConversationBizCode.fromConversation(args.conversation), CustomRolePlugin::class.java)?.roleLimit
                ?: AppContext2.getInstance().application.resources.getColor(R.color.ui_common_blue1_color)
        iconView.setTextColor(roleDrawable)
    }

    /**
     * 获取角色下未隐藏的成员数
     */
    private fun countRoleMembers(role: Long, selection: ConvSelection): Int {
        // A member counts only if visible, the role id is positive and its roleIds contain that
        // id; null roleIds never match.
        return selection.members.count { !it.hidden && role > 0 && it.roleIds?.contains(role) == true }
    }

}
