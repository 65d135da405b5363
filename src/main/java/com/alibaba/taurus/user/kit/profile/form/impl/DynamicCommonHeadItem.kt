/*
 * Renders a first-level heading row of the profile form. bindView hands the FormItem to
 * HeadItemHolder, which shows itemTitle in bold or hides the heading container.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.R

/**
 * Desc: 动态的通用Head Item处理逻辑
 *
 * 包括：
 * ①一级标题
 */
class DynamicCommonHeadItem(iAct: ActivityHost) : BaseDynamic<DynamicCommonHeadItem.HeadItemHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): HeadItemHolder {
        return HeadItemHolder(iAct)
    }

    override fun bindView(viewHolder: HeadItemHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    class HeadItemHolder(iAct: ActivityHost) :
        BaseItemView(iAct, R.layout.dynamic_item_common_head) {
        private val title: TextView = findViewById(R.id.title) as TextView
        private val titleContentView: View = findViewById(R.id.title_content)

        fun bindItem(item: FormItem) {
            // A null or empty title sets title_content to GONE, so the row takes no space; a later
            // non-empty bind sets it back to VISIBLE.
            if (!TextUtils.isEmpty(item.profileItemInfo.itemTitle)) {
                title.text = item.profileItemInfo.itemTitle
                // Fake bold is set on the paint, so the text is drawn bold without a bold
                // typeface.
                title.paint.isFakeBoldText = true
                titleContentView.visibility = View.VISIBLE
            } else {
                titleContentView.visibility = View.GONE
            }
        }
    }
}
