/*
 * Renders a header row with an icon and a bold title for a profile form item. DynamicHeadItem only
 * creates a HeadItemHolder and forwards each FormItem to its bind. The icon's background, glyph
 * and colour are chosen from the cardType value in the item's itemsExt JSON, and the row has no
 * click handling.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.widget.TextView

import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.widget.ComplexIconFont

import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.R

class DynamicHeadItem(iAct: ActivityHost) : BaseDynamic<DynamicHeadItem.HeadItemHolder>(iAct) {

    override fun bindView(viewHolder: HeadItemHolder, item: FormItem) {
        viewHolder.bind(item)
    }

    override fun createViewHolder(iAct: ActivityHost): HeadItemHolder {
        return HeadItemHolder(iAct)
    }

    class HeadItemHolder(iAct: ActivityHost?) : BaseItemView(iAct, R.layout.dynamic_item_common_org_head) {
        private val iconView: ComplexIconFont = findViewById(R.id.left_icon) as ComplexIconFont
        private val unitView: TextView = findViewById(R.id.tv_unit) as TextView;

        fun bind(item: FormItem) {

            val bean = item.profileItemInfo
            val ext = JsonUtils.parseJsonObject(bean.itemsExt)

            // Only cardType "1" and "2" restyle the icon; any other value, or an unparsable
            // extension, leaves the icon as the layout or an earlier bind left it.
            when(ext?.getString("cardType")) {
                "1" -> {
                    iconView.setBg(R.drawable.bg_org_indicate_icon)
                    // Both the activity and the context are asserted non-null here, so binding a
                    // recognised cardType without them throws.
                    iconView.setIconFont(host.getActivity()!!.getString(R.string.taurus_v2_icon_framework_fill),
                        host.getContext()!!.resources.getColor(R.color.contact_home_org_icon))
                }
                "2" -> {
                    iconView.setBg(R.drawable.bg_line_contact_icon)
                    iconView.setIconFont(host.getActivity()!!.getString(R.string.taurus_icon_line_fill),
                        host.getContext()!!.resources.getColor(R.color.contact_home_line_icon))
                }
            }

            // Fake bold thickens the strokes of the current typeface instead of switching to a
            // bold font.
            unitView.paint.setFakeBoldText(true)
            unitView.text = bean.itemTitle
        }

    }
}
