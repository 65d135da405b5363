/*
 * Renders a card row with an icon, a unit title and a job value for a profile form item, and opens
 * an organization info sub page when the card is tapped. DynamicPositionCard only creates a
 * PositionCardHolder and forwards each FormItem to its bind. The icon is styled from the cardType
 * value in itemsExt, the same way as the header row. The tap builds a SubPageData from the item's
 * itemGroupExt and itemTitle and passes it to the sub page under the key "PROFILE_SUB_PAGE".
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.view.View
import android.widget.TextView

import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import com.alibaba.taurus.user.kit.profile.widget.ComplexIconFont

import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.Router

class DynamicPositionCard(iAct: ActivityHost) : BaseDynamic<DynamicPositionCard.PositionCardHolder>(iAct) {

    override fun bindView(viewHolder: PositionCardHolder, item: FormItem) {
        viewHolder.bind(item)
    }

    override fun createViewHolder(iAct: ActivityHost): PositionCardHolder {
        return PositionCardHolder(iAct)
    }

    class PositionCardHolder(iAct: ActivityHost?) : BaseItemView(iAct, R.layout.dynamic_item_common_org_card) {
        private val iconView: ComplexIconFont = findViewById(R.id.left_icon) as ComplexIconFont
        private val unitView: TextView = findViewById(R.id.tv_unit) as TextView;
        private val jobView: TextView = findViewById(R.id.tv_job) as TextView

        fun bind(item: FormItem) {

            val bean = item.profileItemInfo
            val ext = JsonUtils.parseJsonObject(bean.itemsExt)

            // Only cardType "1" and "2" change the icon; other values leave it unchanged.
            when(ext?.getString("cardType")) {
                "1" -> {
                    iconView.setBg(R.drawable.bg_org_indicate_icon)
                    iconView.setIconFont(host.getActivity()!!.getString(R.string.taurus_v2_icon_framework_fill),
                        host.getContext()!!.resources.getColor(R.color.contact_home_org_icon))
                }
                "2" -> {
                    iconView.setBg(R.drawable.bg_line_contact_icon)
                    iconView.setIconFont(host.getActivity()!!.getString(R.string.taurus_icon_line_fill),
                        host.getContext()!!.resources.getColor(R.color.contact_home_line_icon))
                }
            }

            unitView.text = bean.itemTitle
            // The second line shows itemValue, while the first shows itemTitle.
            jobView.text = bean.itemValue

            // A new listener is created on every bind, so it always holds the bean of the latest
            // item.
            rootView.setOnClickListener ( OpenSubPageListener(bean) )
        }

        /**
         * As a nested class, not an inner one, the listener keeps no reference to the holder and
         * only keeps the bean.
         */
        private class OpenSubPageListener(private val bean: ProfileUserData.ItemInfoBean) : View.OnClickListener {
            override fun onClick(view: View?) {
                // Navigation is started without passing an activity, unlike the QR code row.
                Router.getInstance().build("/user/profile_org_info.html")
                    .withSerializable("PROFILE_SUB_PAGE", SubPageData(bean.itemGroupExt, bean.itemTitle))
                    .navigation()
            }

        }

    }

}
