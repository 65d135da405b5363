/*
 * Renders a section separator row: when the item has a title, the title block is shown with that
 * text, and otherwise a blank spacer takes its place. DynamicSegmentation only creates the holder
 * and passes binds on to it.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.ResourceIds9

class DynamicSegmentation(iAct: ActivityHost) :
    BaseDynamic<DynamicSegmentation.SegmentationViewHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost): SegmentationViewHolder {
        return SegmentationViewHolder(iAct)
    }

    override fun bindView(viewHolder: SegmentationViewHolder, item: FormItem) {
        viewHolder.bindData(item)
    }

    class SegmentationViewHolder(iAct: ActivityHost?) :
        BaseItemView(iAct, ResourceIds9.layout.dynamic_item_segmentation) {
        private val titleView: TextView
        private val titleContentView: View
        private var emptyView: View

        /**
         * After each bind exactly one of the title block and the spacer is visible, so a reused
         * holder switches correctly between titled and untitled items. A null or empty title
         * leaves the old text in titleView but hidden.
         */
        fun bindData(item: FormItem) {
            if (!TextUtils.isEmpty(item.item.itemTitle)) {
                titleView.text = item.item.itemTitle
                titleContentView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            } else {
                titleContentView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
        }

        init {
            titleView = findView<View>(ResourceIds9.id.title) as TextView
            titleContentView = findView(ResourceIds9.id.title_content)
            emptyView = findView(ResourceIds9.id.view_empty)
        }
    }
}
