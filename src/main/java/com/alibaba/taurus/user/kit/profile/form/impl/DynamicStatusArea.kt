/*
 * Shows a profile row whose only content is the promptInfo string from the item's itemsExt JSON;
 * DynamicStatusArea creates the holder and forwards each FormItem to bindItem.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.widget.TextView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.R

class DynamicStatusArea(iAct: ActivityHost) : BaseDynamic<DynamicStatusArea.StatusAreaViewHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost): StatusAreaViewHolder {
        return StatusAreaViewHolder(iAct)
    }

    override fun bindView(viewHolder: StatusAreaViewHolder, formItemModel: FormItem) {
        viewHolder.bindItem(formItemModel)
    }

    class StatusAreaViewHolder(iAct: ActivityHost?) : BaseItemView(iAct, R.layout.dynamic_item_status_area) {
        private val statusView: TextView = findViewById(R.id.title_item) as TextView

        fun bindItem(formItemModel: FormItem) {
            val stopFlag = JsonUtils.parseObject(formItemModel.profileItemInfo.itemsExt)
            // If itemsExt does not parse or lacks promptInfo, the text is set to null, which a
            // TextView displays as empty.
            statusView.text = stopFlag?.getString("promptInfo")
        }
    }
}
