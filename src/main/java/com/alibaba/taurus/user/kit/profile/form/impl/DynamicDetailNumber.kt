/*
 * Shows a title and value row whose tap offers actions on the value, driven by two flags in the
 * item's itemsExt JSON. With enablePhone and enableCopy both true it opens the phone action sheet,
 * and with only enableCopy the copy sheet. enablePhone alone, neither flag, or unparseable ext
 * does nothing.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.support.v4.app.FragmentActivity
import android.widget.TextView

import com.alibaba.taurus.user.kit.profile.form.BaseDynamic

import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.StaffPhoneHelper

class DynamicDetailNumber(iAct: ActivityHost) :
        BaseDynamic<DynamicDetailNumber.DetailViewHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): DetailViewHolder {
        return DetailViewHolder(iAct)
    }

    override fun bindView(viewHolder: DetailViewHolder, item: FormItem) {
        viewHolder.bind(item)
    }

    class DetailViewHolder(iAct: ActivityHost) :
            BaseItemView(iAct, R.layout.dynamic_item_common_detail_number) {

        private val titleView: TextView
        private val descView: TextView

        init {
            titleView = findViewById(R.id.title)
            descView = findViewById(R.id.desc)
        }

        fun bind(item: FormItem) {
            val formItem = item.profileItemInfo
            titleView.text = formItem.itemTitle
            descView.text = formItem.itemValue

            rootView.setOnClickListener {
                // The ext is parsed on each tap rather than at bind, reading the item bound most
                // recently.
                val jsonObject = JsonUtils.parseObject(formItem.itemsExt) ?: return@setOnClickListener
                // A missing flag counts as false.
                val enablePhone = jsonObject.getBoolean("enablePhone") ?: false
                val enableCopy = jsonObject.getBoolean("enableCopy") ?: false
                when {
                    enablePhone && enableCopy -> {
                        StaffPhoneHelper.createPhoneActionSheet(host.getActivity(), formItem.itemValue)
                            .show2(host.getActivity() as FragmentActivity)
                    }
                    enableCopy -> {
                        StaffPhoneHelper.createCopyActionSheet(host.getActivity(), formItem.itemValue)
                            .show2(host.getActivity() as FragmentActivity)
                    }
                }
            }
        }

    }

}
