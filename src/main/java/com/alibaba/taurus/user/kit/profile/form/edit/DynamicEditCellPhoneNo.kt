/*
 * Renders a phone-number row of a profile form and starts the phone-change flow from it. bind
 * shows the title, an optional "+code-" prefix from cellphoneAreaCode and the number or a
 * placeholder, sizes the title and area layout to half width, and wires the click. Clicking an
 * enabled row goes to runChangePhoneAction, which either acts on a configured action or asks the
 * LockPageListener service to verify the user; ChangePhoneCallback then opens the change-phone
 * page and posts ProfileRefreshMessage. Disabled rows show the item's promptInfo.
 */
package com.alibaba.taurus.user.kit.profile.form.edit

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.interfaze.bean.ProfileRefreshMessage
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActionConfigLoader
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.DensityUtil
import taurus.DialogLayoutUtil
import taurus.FormItem
import taurus.JsonUtils
import taurus.VerifyCallback
import taurus.LockPageListener
import taurus.PatternLockManager
import taurus.R
import taurus.Router
import taurus.TaurusSdk
import taurus.VerifyResult
import taurus.WebPageController

class DynamicEditCellPhoneNo(iAct: ActivityHost) : BaseDynamic<DynamicEditCellPhoneNo.ViewHolder>(iAct) {

    override fun createViewHolder(iAct: ActivityHost): ViewHolder {
        return ViewHolder(iAct)
    }

    override fun bindView(viewHolder: ViewHolder, item: FormItem) {
        viewHolder.bind(item)
    }

    class ViewHolder(iAct: ActivityHost) : BaseItemView(iAct, R.layout.dynamic_item_common_edit_phone) {
        private val titleView: TextView = findView(R.id.tv_title) as TextView
        private val explainView: TextView = findView(R.id.tv_explain) as TextView
        private val areaLayout: View = findView(R.id.tv_area_ly)
        private val areaCodeView: TextView = findView(R.id.tv_area_code) as TextView
        private val rightIconView: IconFontImageView = findView(R.id.right_icon) as IconFontImageView
        /**
         * Key looked up in ActionConfigLoader to find a configured change-phone action.
         */
        private val actionKey: String = "account_setting_change_phone_action"

        fun bind(item: FormItem) {

            val itemGroup = item.item
            val itemsObj = JsonUtils.parseObject(itemGroup.itemsExt)
            titleView.setText(itemGroup.itemTitle)
            val cellPhoneAreaCode = itemsObj?.getString("cellphoneAreaCode")
            if (!TextUtils.isEmpty(cellPhoneAreaCode)) {
                // E.g. cellphoneAreaCode "86" renders as "+86-"; a null or empty code hides the
                // view.
                areaCodeView.setText("+" + cellPhoneAreaCode + "-")
                areaCodeView.visibility = View.VISIBLE
            } else {
                areaCodeView.visibility = View.GONE
            }
            var itemValue = itemGroup.itemValue
            if (TextUtils.isEmpty(itemGroup.itemValue)) {
                // Empty or null values show the edit_empty_value string; the !! throws if the host
                // returns no activity.
                itemValue = host.getActivity()!!.getString(R.string.edit_empty_value)
            }
            explainView.setText(itemValue)

            titleView.setLayoutParams(DialogLayoutUtil.layoutHalfWidth(host.getContext(), titleView))
            areaLayout.setLayoutParams(DialogLayoutUtil.layoutHalfWidth(host.getContext(), areaLayout))

            val params = DialogLayoutUtil.layoutHalfWidth(host.getContext(), areaLayout)

            if (itemGroup.enable) {
                rightIconView.visibility = View.VISIBLE
                params.setMargins(0, 0, DensityUtil.dipToPx(host.getContext(), 20f), 0)
            } else {
                rightIconView.visibility = View.GONE
                params.setMargins(0, 0, 0, 0)
            }
            rootView.setOnClickListener {
                if (itemGroup.enable) {
                    runChangePhoneAction()
                } else {
                    val promptInfo = itemsObj?.getString("promptInfo")
                    DialogLayoutUtil.showTip(host.getActivity(), promptInfo)
                }
            }

        }

        // Uses the configured change-phone page if there is one, otherwise verifies the user through the lock page first
        private fun runChangePhoneAction() {
            val jsonAction = ActionConfigLoader.getJsonAction(host.getContext()!!, actionKey)
            // A configured action counts only if its url is non-empty; then the page with that url
            // is closed through WebPageController, when that service is registered, and
            // ProfileRefreshMessage(true) is posted.
            if (jsonAction != null && !TextUtils.isEmpty(jsonAction.url)) {
                val webPageController = TaurusSdk.getService(WebPageController::class.java)
                if (webPageController != null) {
                    webPageController.closePage(jsonAction.url)
                }
                TaurusSdk.postEvent(ProfileRefreshMessage(true))
            } else {
                // Without a configured url, verification runs only when a LockPageListener service
                // exists; otherwise the click does nothing.
                val lockPageListener = TaurusSdk.getService(LockPageListener::class.java)
                if (lockPageListener != null) {
                    lockPageListener.showLockPageWithContext(host.getActivity(), ChangePhoneCallback())
                }
            }
        }

        class ChangePhoneCallback internal constructor() : VerifyCallback {
            override fun onSuccess() {
                // onSuccess only clears the pattern-lock callbacks and opens no page.
                PatternLockManager.getInstance().clearCallbacks()
            }

            override fun onVerified(type: Int, act: Activity, msg: VerifyResult, verifyType: String) {
                // The verification result's detail is passed as flow_ticket to the change-phone
                // page; callbacks are cleared afterwards and a refresh message is posted.
                Router.getInstance().build("/account/change_phone.html").withString("flow_ticket", msg.detail).navigation()
                PatternLockManager.getInstance().clearCallbacks()
                TaurusSdk.postEvent(ProfileRefreshMessage(true))
            }
        }
    }
}
