/*
 * Supplies the expand-more row of a form, whose only behavior is to hand its own FormItem to
 * formItemClickListener when the row is tapped.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.view.View
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.ResourceIds9

/**
 * 展开更多操作
 */
@Deprecated("展开更多,已废弃")
class DynamicExpandAction(iAct: ActivityHost): BaseDynamic<DynamicExpandAction.ExpandActionHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): ExpandActionHolder {
        return ExpandActionHolder(iAct)
    }

    /**
     * The click listener keeps this bind's item, and a null formItemClickListener makes the tap do
     * nothing. DynamicExpandContainer recognises this row by its item code.
     */
    override fun bindView(viewHolder: ExpandActionHolder, item: FormItem) {
        viewHolder.getRootView().setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                formItemClickListener?.accept(item)
            }
        })
    }

    class ExpandActionHolder(iAct: ActivityHost): BaseItemView(iAct, ResourceIds9.FormLayouts.profile_line_address_expand_item)
}
