/*
 * Renders a form row with a title and a value. When the item is enabled, the row shows an arrow
 * and opens the url from the item's itemsExt JSON on tap. DynamicLinkAction creates a
 * LinkActionHolder, which reuses the detail-text layout, and forwards each item to bindItem.
 * Opening goes through the UriOpener service, looked up from TaurusSdk at click time, and the
 * url's query parameters are passed along in a Bundle.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.ResourceIds9
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.UriOpener

/**
 * 条跳转操作
 */
class DynamicLinkAction(iAct: ActivityHost): BaseDynamic<DynamicLinkAction.LinkActionHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): LinkActionHolder {
        return LinkActionHolder(iAct)
    }

    override fun bindView(viewHolder: LinkActionHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    class LinkActionHolder(val iAct: ActivityHost): BaseItemView(iAct, ResourceIds9.FormLayouts.dynamic_item_detail_text) {

        private val titleView: TextView
        private val descView: TextView
        private val arrowView: IconFontImageView

        init {
            this.titleView = findViewById(ResourceIds9.FormIds.title) as TextView
            this.descView = findViewById(ResourceIds9.FormIds.desc) as TextView
            this.arrowView = findViewById(ResourceIds9.FormIds.iconArrow) as IconFontImageView
        }

        fun bindItem(item: FormItem) {
            val bean = item.item
            titleView.text = bean.itemTitle
            descView.text = bean.itemValue
            // Clears any listener left from an earlier bind, so a disabled item, or one whose
            // itemsExt parses to null, is not clickable.
            rootView.setOnClickListener(null)
            if (bean.enable) {
                arrowView.visibility = View.VISIBLE
                val json = JsonUtils.parseObject(bean.itemsExt)
                if (json != null) {
                    // A missing key yields a null url, which is handed to the listener as it is.
                    val url = json.getString("url")
                    rootView.setOnClickListener(LinkClickListener(url, this))
                }
            } else {
                arrowView.visibility = View.GONE
            }
        }

        class LinkClickListener(private val url: String?, private val holder: LinkActionHolder):
            View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // If no UriOpener is registered, the click does nothing.
                    val uriOpener = TaurusSdk.getService(UriOpener::class.java)
                    if (uriOpener != null) {
                        val uri = Uri.parse(url)
                        val keys = uri.queryParameterNames
                        if (keys.isNotEmpty()) {
                            val bundle = Bundle()
                            for (s in keys) {
                                bundle.putString(s, uri.getQueryParameter(s))
                            }
                            keys.let {
                                uriOpener.open(holder.iAct.getContext(), uri, bundle)
                            }
                        } else {
                            // Without query parameters the two-argument open is used and no Bundle
                            // is built.
                            uriOpener.open(holder.iAct.getContext(), uri)
                        }
                    }
                } catch (e: Exception) {
                    TaurusLogger.error("User", "DynamicLinkAction", e.message)
                }
            }

        }
    }
}
