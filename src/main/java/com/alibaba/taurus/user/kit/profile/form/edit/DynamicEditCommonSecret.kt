/*
 * Shows one form row for a protected profile field and fetches its plain value from the server
 * when needed. `bindItem` fills the title and the stored value, then sets a click action that
 * depends on whether the item is editable. An editable row with a value is first decrypted through
 * `startDecrypt`, then opens the text edit page. A read-only row asks for confirmation, then
 * decrypts and shows the result in place. `decryptByType` picks one of three `StaffPhoneHelper`
 * loaders by the first property code from `itemsExt`.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.ApiError
import taurus.BaseItemView
import taurus.DensityUtil
import taurus.DialogLayoutUtil
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.Router
import taurus.SignCallback
import taurus.StaffPhoneHelper
import taurus.TaurusLog4

/**
 * 加密字段的编辑表单
 */
class DynamicEditCommonSecret(iAct: ActivityHost) : BaseDynamic<DynamicEditCommonSecret.EditSecretHolder>(iAct) {
    /**
     * Each holder inflates the shared edit-text row layout; `bindView` only hands the form item to
     * it.
     */
    override fun createViewHolder(iAct: ActivityHost): EditSecretHolder = EditSecretHolder(iAct)

    override fun bindView(viewHolder: EditSecretHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    /**
     * Holder state lasts across binds: `extras` keeps the last bundle used, and `explainView` is
     * reachable from outside the holder.
     */
    class EditSecretHolder(val iAct: ActivityHost) : BaseItemView(iAct, R.layout.dynamic_item_common_edit_text) {
        private val titleView: TextView = findViewById(R.id.tv_title)
        val explainView: TextView = findViewById(R.id.tv_explain)
        private val rightIcon: IconFontImageView = findViewById(R.id.right_icon)
        /**
         * Starts empty and is replaced by the host's extras on click whenever the host has some,
         * so later clicks reuse that bundle.
         */
        var extras: Bundle = Bundle()

        /**
         * The tenant, employee and organization codes are read once per bind and captured by the
         * click handlers below, so they must already be in `itemsExt` when the row is bound.
         */
        fun bindItem(item: FormItem) {
            val itemInfoBean = item.item

            // A null result from parsing leaves all three codes null; `startDecrypt` then returns
            // without making a request.
            val itemsExt = JsonUtils.parseObject(itemInfoBean.itemsExt)
            val tenantId = itemsExt?.getString("tenantId")
            val employeeCode = itemsExt?.getString("employeeCode")
            val organizationCode = itemsExt?.getString("organizationCode")

            titleView.text = itemInfoBean.itemTitle

            // An empty stored value shows the placeholder string, and a click then goes straight
            // to editing with nothing to decrypt.
            val desc = if (TextUtils.isEmpty(itemInfoBean.itemValue)) iAct.getActivity()!!.getString(R.string.edit_empty_value) else itemInfoBean.itemValue
            explainView.text = desc
            titleView.layoutParams = DialogLayoutUtil.layoutHalfWidth(iAct.getContext(), titleView)
            val layoutParams = DialogLayoutUtil.layoutHalfWidth(iAct.getContext(), explainView)

            // The 20 dp right margin keeps the value text clear of the arrow icon, which shows
            // only on editable rows.
            if (itemInfoBean.enable) {
                rightIcon.setVisibility(View.VISIBLE)
                layoutParams.setMargins(0, 0, DensityUtil.dp2px(iAct.getContext(), 20F), 0)
            } else {
                rightIcon.setVisibility(View.GONE)
                layoutParams.setMargins(0, 0, 0, 0)
            }
            explainView.layoutParams = layoutParams


            // Editable rows lead to the edit page; read-only rows only reveal the plain value
            // inside this row.
            rootView.setOnClickListener {
                if (itemInfoBean.enable) {
                    if (iAct.getExtras() != null) {
                        extras = iAct.getExtras()!!
                    }
                    // No stored value means nothing to decrypt, so the edit page opens at once.
                    if (TextUtils.isEmpty(itemInfoBean.itemValue)) {
                        extras.putSerializable("itemModel ", itemInfoBean)
                        extras.putString("title ", itemInfoBean.itemTitle)
                        Router.getInstance().build("/user/profile_edit_text.html").with(extras).navigation()
                    } else {
                        val propertyCodes = itemsExt?.getString("propertyCodes")
                        val jsonArray = JSON.parseArray(propertyCodes)
                        // A missing or empty `propertyCodes` array makes the click do nothing;
                        // only the first code is ever used.
                        if (jsonArray.isNullOrEmpty()) {
                            return@setOnClickListener
                        }
                        // 请求接口获取解密后的信息
                        startDecrypt(tenantId, employeeCode, organizationCode, jsonArray[0]?.toString(), itemInfoBean, object : SignCallback<String> {
                            override fun onSuccess(result: String) {
                                extras.putSerializable("itemModel ", itemInfoBean)
                                extras.putString("title ", itemInfoBean.itemTitle)
                                Router.getInstance().build("/user/profile_edit_text.html").with(extras).navigation()
                            }

                            override fun onError(error: ApiError?) {

                            }
                        })

                    }
                } else {
                    // Both values are read on click, but the code list is checked only after the
                    // user confirms the dialog.
                    val promptInfo = itemsExt?.getString("promptInfo")
                    val propertyCodes = itemsExt?.getString("propertyCodes")


                    val jsonArray = JSON.parseArray(propertyCodes)
                    DialogLayoutUtil.showConfirm(iAct.getActivity(), promptInfo, object : SignCallback<String> {
                        override fun onSuccess(result: String?) {
                            if (jsonArray.isNullOrEmpty()) {
                                return
                            }
                            // 请求接口获取解密后的信息
                            startDecrypt(tenantId, employeeCode, organizationCode, jsonArray[0]?.toString(), itemInfoBean, object : SignCallback<String> {
                                override fun onSuccess(result: String) {
                                    explainView.text = result
                                }

                                override fun onError(error: ApiError?) {

                                }
                            })
                        }

                        override fun onError(error: ApiError?) {
                        }
                    })
                }
            }
        }

        /**
         * 从接口获取解密后的数据
         */
        private fun startDecrypt(tenantId: String?, employeeCode: String?, organizationCode: String?, propertyCode: String?, itemInfoBean: ProfileUserData.ItemInfoBean, callback: SignCallback<String>) {
            // Runs one decryption request and reports the outcome to the user. The callback runs
            // only when a non-empty value comes back; an empty result or an error shows a message
            // instead.
            TaurusLog4.logInfo("doDecrypt", propertyCode)
            // With no tenant or employee code it returns silently: no request, no message, no
            // callback.
            if (TextUtils.isEmpty(tenantId) || TextUtils.isEmpty(employeeCode)) {
                return
            }
            bindHost()
            // The fallback message puts the item title into the resource's format string, for
            // example the title of a phone field.
            val result = iAct.getActivity()!!.resources.getString(R.string.user_get_common_decrypt_fail)
            val content = String.format(result, itemInfoBean.itemTitle)

            decryptByType(tenantId, employeeCode, organizationCode, propertyCode, object : SignCallback<String> {
                override fun onSuccess(result: String?) {
                    hideProgress()
                    // An empty string from the server counts as a failure, so `itemValue` is never
                    // cleared by this path.
                    if (!TextUtils.isEmpty(result)) {
                        itemInfoBean.itemValue = result
                        callback.onSuccess(result)
                    } else {
                        showError(content)
                    }
                }

                // A server-supplied message wins; the formatted fallback is used only when
                // `errorMsg` is empty.
                override fun onError(error: ApiError) {
                    hideProgress()
                    if (!TextUtils.isEmpty(error.errorMsg)) {
                        showError(error.errorMsg)
                    } else {
                        showError(content)
                    }
                }
            })
        }

        /**
         * 根据类型调用不同接口获取解密后的真实信息
         */
        private fun decryptByType(tenantId: String?, employeeCode: String?, organizationCode: String?, propertyCode: String?, callback: SignCallback<String>) {
            // A code other than these three starts no request, so neither result path in
            // `startDecrypt` runs. The organization code is passed only for the email lookup.
            when (propertyCode) {
                "govEmpCellPhoneShortNo" -> {
                    TaurusLog4.logInfo("doDecrypt", propertyCode)
                    StaffPhoneHelper.loadEmployeePhoneShort(tenantId, employeeCode, CellPhoneDecryptCallback(callback))
                }
                "govEmpIdentityCardNo" -> {
                    TaurusLog4.logInfo("doDecrypt", propertyCode)
                    StaffPhoneHelper.loadEmployeeIdCard(tenantId, employeeCode, IdentityCardDecryptCallback(callback))
                }
                "govEmpPosEmail" -> {
                    TaurusLog4.logInfo("doDecrypt", propertyCode)
                    StaffPhoneHelper.loadEmployeePositionEmail(tenantId, employeeCode, organizationCode, EmailDecryptCallback(callback))
                }
            }
        }

        /**
         * This wrapper and the two below pass every result and error unchanged to the wrapped
         * callback.
         */
        private class IdentityCardDecryptCallback(private val callback: SignCallback<String>) : SignCallback<String> {
            override fun onError(error: ApiError) {
                callback.onError(error)
            }

            override fun onSuccess(result: String?) {
                callback.onSuccess(result)
            }
        }

        private class CellPhoneDecryptCallback(private val callback: SignCallback<String>) : SignCallback<String> {

            override fun onError(error: ApiError) {
                callback.onError(error)
            }

            override fun onSuccess(result: String?) {
                callback.onSuccess(result)
            }

        }

        private class EmailDecryptCallback(private val callback: SignCallback<String>) : SignCallback<String> {
            override fun onError(error: ApiError) {
                callback.onError(error)
            }

            override fun onSuccess(result: String?) {
                callback.onSuccess(result)
            }
        }
    }
}
