/*
 * Holds the avatar, name and remove-icon views of one member row, looked up once at construction.
 * The !! makes construction throw if the inflated layout lacks any of these ids. The getters hand
 * the views to GroupMemberAdapter.bindMember.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.dinggov.ui.widget.IconFontImageView

class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatarView: AvatarImageView = itemView.findViewById<AvatarImageView>(AppResources9.IdResources.aiv_user_avatar)!!
    private val nameView: TextView = itemView.findViewById<TextView>(AppResources9.IdResources.tv_user_name)!!
    private val removeIcon: IconFontImageView = itemView.findViewById<IconFontImageView>(AppResources9.IdResources.if_icon_remove)!!

    fun getAvatarView(): AvatarImageView {
        return this.avatarView
    }

    fun getNameView(): TextView {
        return this.nameView
    }

    fun getRemoveIcon(): IconFontImageView {
        return this.removeIcon
    }
}
