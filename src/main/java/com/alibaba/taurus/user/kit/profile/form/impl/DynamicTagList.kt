/*
 * Shows a profile row that summarizes a tag list and opens a sub page when tapped. bindItem parses
 * itemsExt into a TagBean and reads only the first tag: its key becomes the status label, and its
 * type picks one of two styles. Type "1" shows the label and gives the title the smaller footnote
 * size with a dimmer color; any other type hides the label and uses the regular title size and
 * primary color. Each bind attaches a click listener that routes to the concern form page and
 * passes a SubPageData built from the item's itemGroupExt.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import com.alibaba.taurus.user.kit.profile.form.model.TagBean
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.Router

class DynamicTagList(iAct: ActivityHost) : BaseDynamic<DynamicTagList.TagListViewHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost): TagListViewHolder {
        return TagListViewHolder(iAct)
    }

    override fun bindView(viewHolder: TagListViewHolder, formItemModel: FormItem) {
        viewHolder.bindItem(formItemModel)
    }

    class TagListViewHolder(iAct: ActivityHost) : BaseItemView(iAct, R.layout.dynamic_item_tag_group) {

        private val statusHasConcernView: TextView = findViewById(R.id.status_has_concern) as TextView
        private val concernTitleView: TextView = findViewById(R.id.concern_title) as TextView

        /**
         * Keeps the bean captured at bind time, so the SubPageData is built from that item's
         * itemGroupExt when the tap happens.
         */
        private class TagListClickListener(private val bean: ProfileUserData.ItemInfoBean) : View.OnClickListener {
            override fun onClick(v: View) {
                Router.getInstance().build("/setting/profile_concern_form.html")
                        .withSerializable("PROFILE_SUB_PAGE", SubPageData(bean.itemGroupExt))
                        .navigation()
            }
        }

        fun bindItem(formItemModel: FormItem) {
            val bean = formItemModel.profileItemInfo
            val tagBean: TagBean? = JsonUtils.parse(bean.itemsExt, TagBean::class.java)
            // When parsing fails or the list is null or empty, the label text, visibility and
            // title styling are left as they are.
            if (tagBean != null && tagBean.tagList != null && !tagBean.tagList.isEmpty()) {
                statusHasConcernView.text = tagBean.tagList.first().key
                val value = tagBean.tagList.first().type
                // Comparing with the literal first keeps this correct when type is null; a null
                // type takes the else branch.
                if ("1" == value) {
                    statusHasConcernView.visibility = View.VISIBLE
                    concernTitleView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            host.getActivity()!!.resources.getDimensionPixelSize(R.dimen.taurusFont_content_footnote_text).toFloat()
                    )
                    concernTitleView.setTextColor(host.getActivity()!!.resources.getColor(R.color.taurusColorDarkTrans65))
                } else {
                    statusHasConcernView.visibility = View.GONE
                    concernTitleView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            host.getActivity()!!.resources.getDimensionPixelSize(R.dimen.setting_item_title_text_size).toFloat()
                    )
                    concernTitleView.setTextColor(host.getActivity()!!.resources.getColor(R.color.textColorPrimary))
                }
            }

            // The click listener is attached even when there are no tags, so the row always opens
            // the concern form.
            rootView.setOnClickListener(TagListClickListener(bean))
        }
    }
}
