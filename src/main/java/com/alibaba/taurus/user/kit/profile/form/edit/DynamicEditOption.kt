/*
 * Shows one single-choice form row. It joins the texts of the option values in `itemsExt` into the
 * displayed summary. Editable rows open the option edit page with the item in the bundle.
 * Read-only rows show the item's prompt text as a tip.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.interfaze.bean.OptionValues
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
 * 单选的option的表单
 */
class DynamicEditOption(iAct: ActivityHost) : BaseDynamic<DynamicEditOption.EditOptionHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost): EditOptionHolder = EditOptionHolder(iAct)

    override fun bindView(viewHolder: EditOptionHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    /**
     * Same row layout and view ids as the text and protected-field rows; only the summary and the
     * route differ.
     */
    class EditOptionHolder(val iAct: ActivityHost) : BaseItemView(iAct, R.layout.dynamic_item_common_edit_text) {

        private val titleView: TextView = findViewById(R.id.tv_title)
        private val explainView: TextView = findViewById(R.id.tv_explain)
        private val rightIcon: IconFontImageView = findViewById(R.id.right_icon)

        fun bindItem(item: FormItem) {
            val itemInfoBean = item.item
            val itemsExt = JsonUtils.parseObject(itemInfoBean.itemsExt)
            // A null list, because `values` is absent or fails to parse, leads to the empty-value
            // placeholder below.
            val values = JsonUtils.parseList(itemsExt?.getString("values"), OptionValues::class.java)
            var desc = ""
            if (values != null) {
                // Texts are joined with "/", and the separator is added only once the summary is
                // non-empty. For example "A","B" gives "A/B", and "","B" gives "B".
                for (text in values) {
                    if (TextUtils.isEmpty(desc)) {
                        desc = text.text
                    } else {
                        desc += "/" + text.text
                    }
                }
            }

            titleView.text = itemInfoBean.itemTitle
            if (TextUtils.isEmpty(desc)) {
                desc = iAct.getActivity()!!.getString(R.string.edit_empty_value)
            }
            explainView.text = desc
            titleView.layoutParams = DialogLayoutUtil.layoutHalfWidth(iAct.getContext(), titleView)
            val layoutParams = DialogLayoutUtil.layoutHalfWidth(iAct.getContext(), explainView)

            // The 20 dp right margin leaves room for the arrow icon, which shows only on editable
            // rows.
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
                    // A fresh bundle is made for each click unless the host supplies extras, in
                    // which case the item and title are added to the host's bundle.
                    var extras = Bundle()
                    if (iAct.getExtras() != null) {
                        extras = iAct.getExtras()!!
                    }
                    extras.putSerializable("itemModel ", itemInfoBean)
                    extras.putString("title ", itemInfoBean.itemTitle)
                    Router.getInstance().build("/user/profile_edit_option.html").with(extras).navigation()
                } else {
                    // `promptInfo` is read at click time from the `itemsExt` parsed during bind;
                    // it is null if that parse gave nothing.
                    val promptInfo = itemsExt?.getString("promptInfo")
                    DialogLayoutUtil.showTip(iAct.getActivity(), promptInfo)
                }
            }
        }
    }
}
