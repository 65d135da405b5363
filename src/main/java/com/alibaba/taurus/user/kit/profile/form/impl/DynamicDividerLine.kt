/*
 * Supplies a divider row for the form. DynamicDividerLine creates a DividerLineHolder from the
 * divider layout and forwards each item to bindItem, which sets nothing, so every divider looks
 * the same whatever its item holds.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.ResourceIds9

class DynamicDividerLine(iAct: ActivityHost): BaseDynamic<DynamicDividerLine.DividerLineHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): DividerLineHolder {
        return DividerLineHolder(iAct)
    }

    override fun bindView(viewHolder: DividerLineHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    class DividerLineHolder(iAct: ActivityHost): BaseItemView(iAct, ResourceIds9.FormLayouts.dynamic_item_dividr_line) {
        fun bindItem(item: FormItem) {

        }
    }
}
