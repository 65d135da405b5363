/*
 * Shows one plain-text form row with its stored value, or a placeholder when that value is empty.
 * Editable rows open the text edit page with the item and title in a bundle. Read-only rows show
 * the item's prompt text as a tip.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.DensityUtil
import taurus.DialogLayoutUtil
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.Router

/**
 * 普通编辑的表单
 */
class DynamicEditText(iAct: ActivityHost) : BaseDynamic<DynamicEditText.EditTextHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost): EditTextHolder = EditTextHolder(iAct)

    override fun bindView(viewHolder: EditTextHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    class EditTextHolder(val iAct: ActivityHost) : BaseItemView(iAct, R.layout.dynamic_item_common_edit_text) {
        private val titleView: TextView = findViewById(R.id.tv_title)
        private val explainView: TextView = findViewById(R.id.tv_explain)
        private val rightIcon: IconFontImageView = findViewById(R.id.right_icon)

        fun bindItem(item: FormItem) {
            val itemInfoBean = item.item
            // Only `promptInfo` is read from this parsed object, and only when a read-only row is
            // clicked.
            val itemsExt = JsonUtils.parseObject(itemInfoBean.itemsExt)

            titleView.text = itemInfoBean.itemTitle

            // An empty or null `itemValue` shows the empty-value placeholder from the activity's
            // resources.
            val desc = if (TextUtils.isEmpty(itemInfoBean.itemValue)) iAct.getActivity()!!.getString(R.string.edit_empty_value) else itemInfoBean.itemValue
            explainView.text = desc
            titleView.layoutParams = DialogLayoutUtil.layoutHalfWidth(iAct.getContext(), titleView)
            val layoutParams = DialogLayoutUtil.layoutHalfWidth(iAct.getContext(), explainView)
            // Unlike the other rows, the value here may wrap onto several lines.
            explainView.setSingleLine(false)
            // The 20 dp right margin keeps the text clear of the arrow icon, which shows only for
            // editable items.
            if (itemInfoBean.enable) {
                rightIcon.setVisibility(View.VISIBLE)
                layoutParams.setMargins(0, 0, DensityUtil.dp2px(iAct.getContext(), 20F), 0)
            } else {
                rightIcon.setVisibility(View.GONE)
                layoutParams.setMargins(0, 0, 0, 0)
            }
            explainView.layoutParams = layoutParams


            rootView.setOnClickListener {
                if (itemInfoBean.enable) {
                    // The host's extras replace the fresh bundle when present, so the item and
                    // title are written into whichever bundle is chosen.
                    var extras = Bundle()
                    if (iAct.getExtras() != null) {
                        extras = iAct.getExtras()!!
                    }
                    extras.putSerializable("itemModel ", itemInfoBean)
                    extras.putString("title ", itemInfoBean.itemTitle)
                    Router.getInstance().build("/user/profile_edit_text.html").with(extras).navigation()
                } else {
                    val promptInfo = itemsExt?.getString("promptInfo")
                    DialogLayoutUtil.showTip(iAct.getActivity(), promptInfo)
                }
            }
        }
    }
}
