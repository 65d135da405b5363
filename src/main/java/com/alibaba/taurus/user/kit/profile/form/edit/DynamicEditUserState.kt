/*
 * Renders the profile form row for the user's status: the item's title, an optional emoji plus
 * status text taken from the item's JSON extension, and a right icon shown only when the row is
 * editable. DynamicEditUserState only creates a UserStateHolder and forwards each FormItem to its
 * bind, which reads profileItemInfo and parses its itemsExt. Tapping an enabled row opens the
 * person status screen and posts a ProfileRefreshMessage; tapping a disabled row shows the
 * extension's promptInfo in a tip dialog.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalkbase.widgets.PersonStatusView
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.interfaze.bean.ProfileRefreshMessage
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic

import taurus.ActivityHost
import taurus.AppContext2
import taurus.BaseItemView
import taurus.DensityUtil
import taurus.DialogLayoutUtil
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.ScreenMetrics
import taurus.TaurusSdk

class DynamicEditUserState(iAct: ActivityHost) : BaseDynamic<DynamicEditUserState.UserStateHolder>(iAct) {

    override fun bindView(viewHolder: UserStateHolder, item: FormItem) {
        viewHolder.bind(item)
    }

    override fun createViewHolder(iAct: ActivityHost): UserStateHolder {
        return UserStateHolder(iAct)
    }

    class UserStateHolder(iAct: ActivityHost?) : BaseItemView(iAct, R.layout.dynamic_item_common_user_state) {
        private val titleView: TextView = findViewById(R.id.tv_title) as TextView
        private val explainView: PersonStatusView = findViewById(R.id.tv_explain) as PersonStatusView
        private val rightIcon: IconFontImageView = findViewById(R.id.right_icon) as IconFontImageView

        fun bind(item: FormItem) {

            val b = item.profileItemInfo
            // ext may be null, and then text, emojiKey and promptInfo are all null, so the row
            // falls back to the placeholder and the tip gets a null message.
            val ext = JsonUtils.parseJsonObject(b.itemsExt)

            titleView.text = b.itemTitle

            this.explainView.setEmotionEnabled(true)

            val text = ext?.getString("text")
            val emojiKey = ext?.getString("emojiKey")

            if (!TextUtils.isEmpty(text)) {
                val builder = SpannableStringBuilder()

                // When handleEmotions returns null, the builder holds only the leading space and
                // the text.
                val emotion = IMInterface.getInterfaceImpl().handleEmotions(AppContext2.getInstance().application, emojiKey, 18f, true)
                if (emotion != null) {
                    builder.append(emotion)
                }
                // The leading space separates the emoji from the text, so an emoji with "Busy"
                // shows as the emoji followed by " Busy".
                builder.append(" $text")
                explainView.text = builder
            } else {
                // getActivity is asserted non-null, so binding an item with empty text while the
                // host has no activity throws.
                explainView.text = host.getActivity()!!.getString(R.string.edit_empty_value)
            }

            // Caps the status at half of the screen width minus 52dp; for a 1080 px screen where
            // 52dp converts to 156 px, the cap is (1080 - 156) / 2 = 462 px.
            explainView.maxWidth = (ScreenMetrics.getScreenWidth(host.getContext()) - DensityUtil.dp2px(host.getContext(), 52f)) / 2

            // 动态修改tv_explain离右边icon的间距
            val layoutParams: RelativeLayout.LayoutParams = explainView.layoutParams as RelativeLayout.LayoutParams
            // Each branch sets all four margins explicitly, so the result depends only on this
            // item's enable flag.
            if (b.enable) {
                rightIcon.visibility = View.VISIBLE
                layoutParams.setMargins(0, 0, DensityUtil.dp2px(host.getContext(), 20f), 0)
            } else {
                rightIcon.visibility = View.GONE
                layoutParams.setMargins(0, 0, 0, 0)
            }
            // Assigning the params back applies the changed margin to the view.
            explainView.layoutParams = layoutParams

            // The listener captures b and ext from this bind, and a later bind replaces it.
            rootView.setOnClickListener {
                if (b.enable) {
                    ContactInterface.getInterfaceImpl().navToPersonStatusActivity(host.getActivity())
                    // The refresh event is posted as soon as navigation is requested, not when the
                    // status screen closes.
                    TaurusSdk.postEvent(ProfileRefreshMessage(true))
                } else {
                    val promptInfo = ext?.getString("promptInfo")
                    DialogLayoutUtil.showTip(host.getActivity(), promptInfo)
                }

            }
        }
    }

}
