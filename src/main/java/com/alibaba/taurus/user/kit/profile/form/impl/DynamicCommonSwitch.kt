/*
 * Binds a profile row to a toggle: a stored itemValue of exactly "true" shows it checked, anything
 * else unchecked. Each button click writes "true" or "false" from the switch state into the item
 * and hands the item to formItemClickListener.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.view.View

import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic

import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.R

class DynamicCommonSwitch(iAct: ActivityHost) : BaseDynamic<DynamicCommonSwitch.SwitchViewHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): SwitchViewHolder {
        return SwitchViewHolder(iAct)
    }

    class SwitchViewHolder(iAct: ActivityHost) :
            BaseItemView(iAct, R.layout.dynamic_item_common_switch) {
        fun getSettingView(): SettingItemView {
            return settingView
        }

        private var settingView: SettingItemView

        init {
            settingView = findViewById(R.id.btn_concern_mode_setting)
        }
    }

    override fun bindView(viewHolder: SwitchViewHolder, item: FormItem) {
        val formItem = item.profileItemInfo
        viewHolder.getSettingView().setBtnOnClickListener(View.OnClickListener {
            if (viewHolder.getSettingView().isChecked) {
                // The item is changed in place before it is passed on, so the listener sees the
                // new value.
                formItem.itemValue = checked
            } else {
                formItem.itemValue = unChecked
            }
            formItemClickListener.accept(item)
        })
        viewHolder.getSettingView().setTextTitlePrimary(formItem.itemTitle)
        // The comparison is exact, so a value such as "TRUE" or null binds as unchecked.
        viewHolder.getSettingView().setBtnChecked(TextUtils.equals(formItem.itemValue, checked))
    }

    companion object {
        private var unChecked = "false"
        private var checked = "true"
    }
}
