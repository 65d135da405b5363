/*
 * Renders the profile row for the QR code, with the item's title, a code icon that is always
 * shown, and a right icon that appears only when the row is enabled. DynamicQRcode only creates a
 * QrCodeHolder and forwards each FormItem to its bind. Tapping an enabled row opens the business
 * card page; tapping a disabled row shows the extension's promptInfo in a tip dialog.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.view.View
import android.widget.TextView

import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic

import taurus.ActivityHost
import taurus.BaseItemView
import taurus.DialogLayoutUtil
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.Router

/**
 * 二维码
 */
class DynamicQRcode(iAct: ActivityHost) : BaseDynamic<DynamicQRcode.QrCodeHolder>(iAct) {

    override fun bindView(viewHolder: QrCodeHolder, item: FormItem) {
        viewHolder.bind(item)
    }

    override fun createViewHolder(iAct: ActivityHost): QrCodeHolder {
        return QrCodeHolder(iAct)
    }

    class QrCodeHolder(iAct: ActivityHost?) : BaseItemView(iAct, R.layout.dynamic_item_edit_avatar) {
        private val titleView: TextView = findViewById(R.id.title) as TextView
        private val codeIcon: IconFontImageView = findViewById(R.id.img_code) as IconFontImageView
        private val rightIcon: IconFontImageView = findViewById(R.id.right_icon) as IconFontImageView

        fun bind(item: FormItem) {

            val b = item.profileItemInfo
            // The parsed extension is used only for promptInfo when a disabled row is tapped.
            val ext = JsonUtils.parseJsonObject(b.itemsExt)


            codeIcon.visibility = View.VISIBLE
            titleView.text = b.itemTitle
            // The right icon is hidden first and shown again only when the row is enabled, so each
            // bind sets its visibility for that item.
            rightIcon.visibility = View.GONE

            if (b.enable) {
                rightIcon.visibility = View.VISIBLE
            }

            rootView.setOnClickListener {
                if (b.enable) {
                    // The host activity is passed as the context to start the business card page
                    // from.
                    Router.getInstance().build("/setting/business_card.html").navigation(host.getActivity())
                } else {
                    val promptInfo = ext?.getString("promptInfo")
                    DialogLayoutUtil.showTip(host.getActivity(), promptInfo)
                }
            }
        }
    }

}
