/*
 * Renders a section title row for the form and hides the whole title area when the item has no
 * title. DynamicFormTitle creates a FormTitleHolder and forwards each FormItem to its bindItem.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormItem
import taurus.ResourceIds9

class DynamicFormTitle(iAct: ActivityHost): BaseDynamic<DynamicFormTitle.FormTitleHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): FormTitleHolder {
        return FormTitleHolder(iAct)
    }

    override fun bindView(viewHolder: FormTitleHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    class FormTitleHolder(iAct: ActivityHost): BaseItemView(iAct, ResourceIds9.FormLayouts.dynamic_item_form_title){

        private val titleView: TextView
        private val titleContentView: View

        init {
            this.titleView = findViewById(ResourceIds9.FormIds.title) as TextView
            this.titleContentView = findViewById(ResourceIds9.FormIds.title_content)
        }

        /**
         * Both branches set visibility, so a reused holder hides the area for a null or empty
         * title. The old text stays in titleView but is not shown.
         */
        fun bindItem(item: FormItem) {
            if(!TextUtils.isEmpty(item.item.itemTitle)) {
                titleView.text = item.item.itemTitle
                titleContentView.visibility = View.VISIBLE
            } else {
                titleContentView.visibility = View.GONE
            }
        }
    }
}
