/*
 * Renders a read-only text row and routes its tap by itemValueCode: "stripLineAdressText" opens
 * the strip-line contact page from the StripExtInfo in itemsExt, "cooperationSpace" opens the
 * contact page of type "Cooperation" built from the organizations in itemsExt, and other codes go
 * to formItemClickListener. Both navigations take realmId and employeeCode from LoginManager and
 * do nothing when their ext data is missing.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.widget.TextView

import com.alibaba.dinggov.bundle.contact.model.Organization
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.form.model.StripExtInfo

import taurus.ActivityHost
import taurus.BaseItemView
import taurus.ContactNavigator
import taurus.FormItem
import taurus.JsonUtils
import taurus.LoginManager
import taurus.R

internal class DynamicCommonText(iAct: ActivityHost) : BaseDynamic<DynamicCommonText.TextViewHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost): TextViewHolder {
        return TextViewHolder(iAct)
    }

    override fun bindView(viewHolder: TextViewHolder, item: FormItem) {
        viewHolder.bind(item)
        viewHolder.getRootView().setOnClickListener {
            if (TextUtils.equals(item.profileItemInfo.itemValueCode, "stripLineAdressText")) {
                val itemsExt = item.profileItemInfo.itemsExt
                navToLineAddress(itemsExt)
            } else if (TextUtils.equals(item.profileItemInfo.itemValueCode, "cooperationSpace")) {
                val itemsExt = item.profileItemInfo.itemsExt
                navToCooperationSpace(itemsExt)
            } else if (formItemClickListener != null) {
                formItemClickListener.accept(item)
            }

        }
    }

    private fun navToCooperationSpace(itemsExt: String) {
        val jsonObject: JSONObject? = JsonUtils.parseObject(itemsExt)
        val cooperationCode = jsonObject?.getString("cooperationCode")
        // An empty or missing cooperationCode skips navigation entirely.
        if (!TextUtils.isEmpty(cooperationCode)) {
            //添加协作类型
            val organizations = ArrayList<Organization>()
            // If the organizations list is absent or unparseable, the page still opens with an
            // empty list.
            val organizationList = JsonUtils.parseList(jsonObject?.getString("organizations"), Organization::class.java)
            if (organizationList != null) {
                // map returns the same objects after tagging each in place with the row's
                // cooperationCode.
                val list = organizationList.map { organization ->
                    organization.cooperationCode = cooperationCode
                    organization
                }
                organizations.addAll(list)
            }

            ContactNavigator.openContactPageWithType(iAct.getActivity(), LoginManager.getInstance().realmId,
                LoginManager.getInstance().userInfo.employeeCode, organizations, "Cooperation")
        }
    }

    private fun navToLineAddress(itemsExt: String) {
        val extInfo: StripExtInfo? = JsonUtils.parse(itemsExt, StripExtInfo::class.java)
        val info = extInfo?.stripLine
        // Without a stripLine in the ext data, the tap does nothing.
        if (info != null) {
            ContactNavigator.openContactPageStripLine(iAct.getActivity(), LoginManager.getInstance().realmId,
                LoginManager.getInstance().userInfo.employeeCode, info.organizations, true)
        }
    }

    class TextViewHolder(iAct: ActivityHost) : BaseItemView(iAct, R.layout.dynamic_item_common_text) {

        private val textView: TextView

        init {
            // This one text view shows itemValue for every code, not only line addresses.
            textView = findViewById(R.id.tv_line_address_content)
        }

        fun bind(item: FormItem) {
            val formItem = item.profileItemInfo
            textView.text = formItem.itemValue
        }
    }
}
