/*
 * Renders and handles the avatar row of a profile form: DynamicEditAvatar only creates the
 * ViewHolder and forwards each FormItem to it. bind reads accountId, employeeName and promptInfo
 * from the item's itemsExt JSON, draws the avatar from employeeName and itemValue, and decides on
 * click whether to open the avatar editor or show a tip.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.DialogLayoutUtil
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.Router
import taurus.SessionManager

class DynamicEditAvatar(iAct: ActivityHost) : BaseDynamic<DynamicEditAvatar.ViewHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): ViewHolder {
        return ViewHolder(iAct)
    }

    override fun bindView(viewHolder: ViewHolder, item: FormItem) {
        viewHolder.bind(item)
    }

    class ViewHolder(iAct: ActivityHost) : BaseItemView(iAct, R.layout.dynamic_item_edit_avatar) {
        private val titleView: TextView = findView(R.id.title) as TextView
        private val avatarView: AvatarImageView = findView(R.id.avatar) as AvatarImageView
        private val rightIconView: IconFontImageView = findView(R.id.right_icon) as IconFontImageView

        fun bind(item: FormItem) {

            val itemGroup = item.item
            // When parsing yields null, every ?. lookup below yields null as well, so staffId and
            // employeeName become null.
            val itemsObj = JsonUtils.parseObject(itemGroup.itemsExt)
            val staffId = itemsObj?.getString("accountId")
            val employeeName = itemsObj?.getString("employeeName")

            avatarView.visibility = View.VISIBLE
            titleView.setText(itemGroup.itemTitle)
            avatarView.setAvatar(employeeName, itemGroup.itemValue)
            rightIconView.visibility = View.GONE
            // The right icon is shown only for enabled items; it is set to GONE first so a holder
            // bound again drops its earlier state.
            if (itemGroup.enable) {
                rightIconView.visibility = View.VISIBLE
            }
            rootView.setOnClickListener {
                if (itemGroup.enable) {
                    // only the signed-in user may open the avatar editor for their own account
                    val sessionManager = SessionManager.getInstance()
                    if (TextUtils.equals(sessionManager.userId, staffId)) {
                        Router.getInstance().build("/user/user_avatar.html").withString("staffId", staffId).navigation(host.getContext())
                    }
                } else {
                    // Disabled items show the item's promptInfo instead, which is null when
                    // itemsExt lacks it.
                    val promptInfo = itemsObj?.getString("promptInfo")
                    DialogLayoutUtil.showTip(host.getActivity(), promptInfo)
                }
            }

        }
    }
}
