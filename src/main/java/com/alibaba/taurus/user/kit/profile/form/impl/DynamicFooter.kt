/*
 * Supplies the closing row of a form. FooterHolder inflates the footer layout and bindView leaves
 * it untouched, so the row never depends on the FormItem it receives.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.ResourceIds9

/**
 * 尾巴
 */
class DynamicFooter(iAct: ActivityHost): BaseDynamic<DynamicFooter.FooterHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): FooterHolder {
        return FooterHolder(iAct)
    }

    override fun bindView(viewHolder: FooterHolder, item: FormItem) {

    }

    class FooterHolder(iAct: ActivityHost): BaseItemView(iAct, ResourceIds9.FormLayouts.dynamic_item_footer)
}
