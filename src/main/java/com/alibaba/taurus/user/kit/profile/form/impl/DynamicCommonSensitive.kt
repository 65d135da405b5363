/*
 * Renders a profile row that first shows the stored itemValue and can reveal the full work email
 * fetched on demand. bind wires two taps: the action button toggles between itemValue and the
 * revealed email and requests it on first use, while the row tap requests it again and then opens
 * a copy action sheet. The fields revealed, localValue and isOpenActionSheet are shared between
 * both listeners and the asynchronous callback of requestWorkEmail. The fetch result caches the
 * email and decides whether a sheet is shown.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic

import taurus.ActivityHost
import taurus.ApiError
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.SignCallback
import taurus.StaffPhoneHelper
import taurus.TaurusManager
import taurus.TaurusSdk

internal class DynamicCommonSensitive(iAct: ActivityHost) : BaseDynamic<DynamicCommonSensitive.SensitiveViewHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): SensitiveViewHolder {
        return SensitiveViewHolder(iAct)
    }

    /**
     * 邮箱脱敏
     */
    class SensitiveViewHolder(iAct: ActivityHost) : BaseItemView(iAct, -1) {
        //标题
        private var titleView: TextView
        //文本
        private val descView: TextView
        //查看按钮
        private val actionView: TextView
        private val arrowView: View
        //状态
        private var revealed = false
        //本地保存原始值
        private var localValue = ""
        //是否打开ActionSheet
        private var isOpenActionSheet = false

        init {
            titleView = findViewById(R.id.title)
            descView = findViewById(R.id.desc)
            actionView = findViewById(R.id.action)
            arrowView = findViewById(R.id.iconArrow)
        }

        fun getDescView(): TextView {
            return descView
        }

        fun getActionView(): TextView {
            return actionView
        }

        /**
         * A missing ConfigService yields null, which is not true, so the older layout is used; a
         * present service picks v2 unless the flag is set false.
         */
        override fun getLayoutId(): Int {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            return if (configService?.getBoolean("tenant_config", "fix_dynamic_email_show_line_error", true) == true) {
                R.layout.dynamic_item_common_mail_v2
            } else {
                R.layout.dynamic_item_common_mail
            }
        }

        fun bind(formItem: FormItem) {
            val item = formItem.profileItemInfo
            titleView.text = item.itemTitle
            descView.text = item.itemValue
            // A disabled item loses the reveal button, but the row tap below is still wired.
            if (!item.enable) {
                actionView.visibility = View.GONE
            }
            // Missing or unparseable ext JSON gives null codes, which blocks both request paths.
            val itemsExt = JsonUtils.parseObject(formItem.profileItemInfo.itemsExt)

            val employeeCode = itemsExt?.getString("employeeCode")
            val organizationCode = itemsExt?.getString("organizationCode")
            val tenantId = itemsExt?.getString("tenantId")
            actionView.setOnClickListener {
                // Three states: shown hides back to itemValue; never fetched sends a request;
                // fetched but hidden shows the cached localValue with no request.
                if (revealed) {
                    descView.text = item.itemValue
                    revealed = false
                    actionView.text = TaurusManager.getApplication().getText(R.string.phone_show)
                } else if (TextUtils.isEmpty(localValue)) {
                    // The button requires an email item with all three codes non-empty, and the
                    // row tap below only checks them for non-null.
                    if (TextUtils.equals(formItem.profileItemInfo.itemValueCode, "email") && !TextUtils.isEmpty(employeeCode) && !TextUtils.isEmpty(organizationCode)
                        && !TextUtils.isEmpty(tenantId)) {
                        requestWorkEmail(employeeCode!!, organizationCode!!, tenantId!!)
                    }
                } else {
                    descView.text = localValue
                    revealed = true
                    actionView.text = TaurusManager.getApplication().getText(R.string.phone_hide)
                }
            }
            rootView.setOnClickListener {
                if (TextUtils.equals(formItem.profileItemInfo.itemValueCode, "email")
                    && employeeCode != null && organizationCode != null && tenantId != null) {
                    // Set before the request so that the success callback opens the copy sheet
                    // once the email arrives.
                    isOpenActionSheet = true
                    requestWorkEmail(employeeCode, organizationCode, tenantId)
                }
            }
        }

        private fun requestWorkEmail(employeeCode: String, organizationCode: String, tenantId: String) {
            bindHost()
            StaffPhoneHelper.loadEmployeePositionEmail(tenantId, employeeCode, organizationCode, object: SignCallback<String> {
                override fun onSuccess(email: String?) {
                    // reset() runs first on both callback paths, before any field changes.
                    reset()
                    if (!TextUtils.isEmpty(email)) {
                        actionView.text = TaurusManager.getApplication().getText(R.string.phone_hide)
                        revealed = true
                        // Caching lets later button taps toggle without a request: fetch, hide,
                        // show costs one call.
                        localValue = email ?: ""
                        descView.text = email
                        // Only row taps set this flag. It is cleared after a sheet has been
                        // shown or when the request fails.
                        if (isOpenActionSheet) {
                            // show2 needs the host activity to be a FragmentActivity; the cast
                            // throws for any other activity.
                            StaffPhoneHelper.createCopyActionSheet(host.getActivity(), email)
                                .show2(host.getActivity() as FragmentActivity)
                            isOpenActionSheet = false
                        }
                    } else {
                        // An empty email counts as failure and leaves revealed and localValue
                        // unchanged.
                        isOpenActionSheet = false
                        showError(host.getActivity()!!.getString(R.string.user_get_work_email_fail))
                    }
                }

                override fun onError(error: ApiError) {
                    reset()
                    isOpenActionSheet = false
                    // An error with an empty message shows the generic message.
                    if (!TextUtils.isEmpty(error.errorMsg)) {
                        showError(error.errorMsg)
                    } else {
                        showError(host.getActivity()!!.getString(R.string.user_get_work_email_fail))
                    }
                }

            })
        }
    }

    /**
     * Each bind sets the listeners again, so they capture the current item and its codes.
     */
    override fun bindView(viewHolder: SensitiveViewHolder, item: FormItem) {
        viewHolder.bind(item)
    }
}
