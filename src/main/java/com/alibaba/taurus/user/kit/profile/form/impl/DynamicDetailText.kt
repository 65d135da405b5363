/*
 * Renders a form row with a title and a value and, depending on flags in the item's itemsExt JSON,
 * lets a tap on the row open an action sheet for that value. DynamicDetailText creates a
 * DetailTextHolder and hands each FormItem to its bindItem. bindItem fills both text views, reads
 * the flags, and attaches a DetailClickListener that holds the flags, the holder and the item
 * bean. The listener finds the activity through the holder's ActivityHost only when the click
 * happens.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.ResourceIds9
import taurus.StaffPhoneHelper

/**
 * 详情展示
 */
class DynamicDetailText(iAct: ActivityHost) : BaseDynamic<DynamicDetailText.DetailTextHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): DetailTextHolder {
        return DetailTextHolder(iAct)
    }

    override fun bindView(viewHolder: DetailTextHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    /**
     * iAct is a public property so that DetailClickListener can reach the host activity at click
     * time.
     */
    class DetailTextHolder(val iAct: ActivityHost): BaseItemView(iAct, ResourceIds9.FormLayouts.dynamic_item_detail_text) {

        private val titleView: TextView
        private val descView: TextView


        init {
            this.titleView = findViewById(ResourceIds9.FormIds.title) as TextView
            this.descView = findViewById(ResourceIds9.FormIds.desc) as TextView
        }

        fun bindItem(item: FormItem) {
            val bean = item.item
            titleView.text = bean.itemTitle
            descView.text = bean.itemValue
            // When parsing yields null, no listener is attached and the background stays as the
            // layout sets it.
            val json = JsonUtils.parseObject(bean.itemsExt)
            if (json != null) {
                // A missing key reads as null and counts as false, so {"enableCopy":true} gives
                // enablePhone=false and enableCopy=true.
                val enablePhone = json.getBoolean("enablePhone") ?: false
                val enableCopy = json.getBoolean("enableCopy") ?: false
                if (!enablePhone && !enableCopy) { // 不可点击时去掉背景
                    rootView.setBackground(null) // 需要置为空
                }
                // The listener is attached even when both flags are false, and such clicks then
                // take the empty branch.
                rootView.setOnClickListener(DetailClickListener(enablePhone, enableCopy, this, bean))

            }
        }

        class DetailClickListener(private val enablePhone: Boolean, private val enableCopy: Boolean,
                            private val holder: DetailTextHolder, private val bean: ProfileUserData.ItemInfoBean): View.OnClickListener {
            override fun onClick(view: View?) {
                // Branch order decides the sheet: both flags true opens the phone sheet, copy
                // alone opens the copy sheet, and phone alone or neither does nothing.
                when {
                    enablePhone && enableCopy -> {
                        val sheet = StaffPhoneHelper.createPhoneActionSheet(holder.iAct.getActivity(), bean.itemValue)
                        val activity = holder.iAct.getActivity()
                        // The cast requires the host activity to be a FragmentActivity, and
                        // otherwise throws ClassCastException.
                        sheet.show2(activity as FragmentActivity)
                    }
                    enableCopy -> {
                        val sheet = StaffPhoneHelper.createCopyActionSheet(holder.iAct.getActivity(), bean.itemValue)
                        val activity = holder.iAct.getActivity()
                        sheet.show2(activity as FragmentActivity)
                    }
                    else -> {}
                }


            }

        }
    }

}
