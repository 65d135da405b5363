/*
 * Shows one action row of the profile form and forwards taps on its text to the form's click
 * listener. bindView fills an ActionHolder from the FormItem, then wires the click.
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
 * Desc: 动态的通用Action处理逻辑
 *
 * 包括：
 * ①删除
 */
class DynamicCommonAction(iAct: ActivityHost) : BaseDynamic<DynamicCommonAction.ActionHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): ActionHolder {
        return ActionHolder(iAct)
    }

    override fun bindView(viewHolder: ActionHolder, item: FormItem) {
        viewHolder.bindItem(item)
        // The lambda captures this item, so each bind points the click at the row's current item.
        viewHolder.deleteView.setOnClickListener(View.OnClickListener { formItemClickListener.accept(item) })
    }

    class ActionHolder(iAct: ActivityHost) :
        BaseItemView(iAct, R.layout.dynac_item_common_action) {

        /**
         * 删除按钮/添加联系人
         */
        val deleteView: TextView = findViewById(R.id.tv_del_contact) as TextView

        fun bindItem(item: FormItem) {
            val bean = item.profileItemInfo
            deleteView.text = bean.itemValue
            // "添加联系人"显示为蓝色
            if (TextUtils.equals(bean.itemValueCode, "addContact")) {
                // Needs host.getActivity() to be non-null, since the !! throws otherwise; codes
                // other than addContact leave the color as it was.
                deleteView.setTextColor(host.getActivity()!!.resources.getColor(R.color.taurusColorBlue))
            }
        }
    }
}
