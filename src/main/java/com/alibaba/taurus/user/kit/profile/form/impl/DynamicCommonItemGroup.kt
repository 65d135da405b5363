/*
 * Renders a group row of the profile form: a bold label, a type icon picked from the item's
 * itemsExt JSON, and, for some groups, a sub page opened on tap. bindView passes the FormItem to
 * ItemGroupHolder. The holder sets the text, styles groupIconView by cardType, and replaces the
 * root view's click listener with one bound to the current bean. That listener reads only the
 * bean's itemValueCode, itemGroupExt and itemGroupExtTitle.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.TaurusManager
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.Router

/**
 * Desc: 动态的通用Item Group处理逻辑
 *
 * 包括：
 * ①多条数据组
 */
class DynamicCommonItemGroup(iAct: ActivityHost) : BaseDynamic<DynamicCommonItemGroup.ItemGroupHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): ItemGroupHolder {
        return ItemGroupHolder(iAct)
    }

    override fun bindView(viewHolder: ItemGroupHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    class ItemGroupHolder(iAct: ActivityHost) :
        BaseItemView(iAct, R.layout.dynamic_item_common_item_group) {
        private val mOtherJobs: TextView = findViewById(R.id.other_jobs) as TextView
        private val groupIconView: IconFontImageView = findViewById(R.id.group_icon) as IconFontImageView

        fun bindItem(item: FormItem) {
            val bean = item.profileItemInfo
            // The label text comes from itemValue, not itemTitle.
            mOtherJobs.text = bean.itemValue
            mOtherJobs.paint.isFakeBoldText = true
            //解析
            val itemsExtData = JsonUtils.parseObject(bean.itemsExt)
            val cardType = itemsExtData?.getString("cardType")
            // With no cardType (itemsExt missing, unparsed or without the key), the icon's
            // visibility is not touched, so it keeps what the layout or an earlier bind left.
            if (null != cardType) {
                // Each known type sets glyph, background and glyph color together. For example,
                // cardType "2" gives the taurus_icon_line_fill glyph on
                // bg_root_line_indicate_header_icon with the contact_home_line_icon color.
                when (cardType) {
                    "1" -> {
                        // 组织架构
                        groupIconView.visibility = View.VISIBLE
                        groupIconView.setIconFont(
                            TaurusManager.getApplication()
                                .getString(R.string.taurus_v2_icon_framework_fill))
                        groupIconView.setBackgroundResource(R.drawable.bg_root_org_indicate_header_icon)
                        groupIconView.setIconFontColor(
                            TaurusManager.getApplication().resources.getColor(R.color.color_profile_btn_blue)
                        )
                    }
                    "2" -> {
                        // 业务线
                        groupIconView.visibility = View.VISIBLE
                        groupIconView.setIconFont(
                            TaurusManager.getApplication()
                                .getString(R.string.taurus_icon_line_fill))
                        groupIconView.setBackgroundResource(R.drawable.bg_root_line_indicate_header_icon)
                        groupIconView.setIconFontColor(
                            TaurusManager.getApplication().resources.getColor(R.color.contact_home_line_icon)
                        )
                    }
                    "3" -> {
                        //协作空间
                        groupIconView.visibility = View.VISIBLE
                        groupIconView.setIconFont(
                            TaurusManager.getApplication()
                                .getString(R.string.taurus_v2_huliankongjian))
                        groupIconView.setBackgroundResource(R.drawable.bg_root_cooperation_indicate_icon)
                        groupIconView.setIconFontColor(
                            TaurusManager.getApplication().resources.getColor(R.color.color_hulian)
                        )
                    }
                    else -> {
                        // Any other cardType only makes the icon visible, leaving glyph,
                        // background and color from the layout or the last bind.
                        groupIconView.visibility = View.VISIBLE
                    }
                }
            }

            // This is set on every bind, so a reused holder opens the group of its current bean.
            rootView.setOnClickListener(ItemGroupClickListener(bean))
        }

        private class ItemGroupClickListener(private val bean: ProfileUserData.ItemInfoBean) : View.OnClickListener {
            override fun onClick(view: View) {
                // Only these three codes navigate; a tap on any other group row does nothing.
                if (TextUtils.equals(bean.itemValueCode, "otherPosition") ||
                    TextUtils.equals(bean.itemValueCode, "otherStripLine") ||
                    TextUtils.equals(bean.itemValueCode, "otherCooperationSpace")
                ) {
                    // The sub page receives itemGroupExt and itemGroupExtTitle, wrapped in
                    // SubPageData under the key PROFILE_SUB_PAGE and passed as a serializable
                    // extra.
                    Router.getInstance().build("/setting/other_organization_form.html").withSerializable("PROFILE_SUB_PAGE",
                        SubPageData(
                            bean.itemGroupExt,
                            bean.itemGroupExtTitle
                        )).navigation()
                }
            }
        }
    }
}
