/*
 * Shows a profile form row with a masked phone value, and lets the user reveal the real number by
 * fetching it through StaffPhoneHelper. bindItem reads the employee code, area code and tenant id
 * from the item's itemsExt JSON and sets up two click paths. Tapping the action label toggles
 * between the masked value and a cached number, fetching only when nothing is cached yet. Tapping
 * the whole row sets awaitingReveal and always fetches, so the result also opens an action sheet.
 * dispatchDecrypt picks the full or short number request from itemValueCode. The full-number path
 * first shows a tip dialog when a PersonalTipsMessage has filled responseTips; that listener is
 * registered in bindItem and removed in clearRoot.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import taurus.ActivityHost
import taurus.ApiError
import taurus.BaseItemView
import taurus.EventListener2
import taurus.FormItem
import taurus.JsonUtils
import taurus.R
import taurus.SignCallback
import taurus.StaffPhoneHelper
import taurus.TaurusLog4
import taurus.TaurusManager
import taurus.TaurusSdk

class DynamicSensitivePhone(iAct: ActivityHost) : BaseDynamic<DynamicSensitivePhone.SensitivePhoneViewHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost): SensitivePhoneViewHolder {
        return SensitivePhoneViewHolder(iAct)
    }

    override fun bindView(viewHolder: SensitivePhoneViewHolder, formItemModel: FormItem) {
        viewHolder.bindItem(formItemModel)
    }

    /**
     * The holder's fields carry state between bindItem, the network callbacks and the dialog, so
     * they must be updated together whenever a number is shown or hidden.
     */
    class SensitivePhoneViewHolder(iAct: ActivityHost?) : BaseItemView(iAct, R.layout.dynamic_item_common_sensitive) {

        private val titleView: TextView = findViewById(R.id.title) as TextView
        private val areaCodeView: TextView = findViewById(R.id.areaCode) as TextView
        val descView: TextView = findViewById(R.id.desc) as TextView
        val actionView: TextView = findViewById(R.id.action) as TextView
        /**
         * True while descView shows the fetched number rather than the masked itemValue; it
         * decides which way the action label toggles.
         */
        private var phoneVisible = false
        /**
         * Filled only by tipsListener, and only with non-empty text; nothing here clears it, so
         * once set, every later full-number fetch goes through the tip dialog.
         */
        private var responseTips = ""
        //点击整行解密后，需弹出操作面板
        private var awaitingReveal = false
        /**
         * Cache of the last fetched number; an empty string means nothing has been fetched, which
         * makes the action label fetch instead of just toggling.
         */
        private var phoneNumber = ""
        /**
         * Prefix built from cellphoneAreaCode, e.g. "86" becomes "+86-"; it is reused later by
         * showActionSheet.
         */
        private var areaCodeText = ""
        fun bindItem(formItemModel: FormItem) {
            val item = formItemModel.profileItemInfo

            titleView.text = item.itemTitle
            descView.text = item.itemValue

            //员工 code
            val stopFlag = JsonUtils.parseObject(formItemModel.profileItemInfo.itemsExt)
            val employeeCode = stopFlag?.getString("employeeCode")
            val areaCode = stopFlag?.getString("cellphoneAreaCode")
            val tenantId = stopFlag?.getString("tenantId")

            if (!TextUtils.isEmpty(areaCode)) {
                areaCodeText = "+$areaCode-"
                areaCodeView.text = areaCodeText
                areaCodeView.visibility = View.VISIBLE
            } else {
                areaCodeView.visibility = View.GONE
            }

            // awaitingReveal is set before the request so the success handler knows to open the
            // action sheet; the cached phoneNumber is ignored here, so every row tap fetches
            // again.
            rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    awaitingReveal = true
                    dispatchDecrypt(tenantId, employeeCode, formItemModel.profileItemInfo.itemValueCode, item)
                }
            })

            // Tip messages can arrive before a fetch completes, so the listener is attached at
            // bind time; clearRoot detaches it.
            TaurusSdk.addEventListener(PersonalTipsMessage::class.java, this.tipsListener)

            actionView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Hiding only swaps back to the masked itemValue and keeps phoneNumber, so
                    // showing the number again needs no request.
                    if (phoneVisible) {
                        descView.text = item.itemValue
                        phoneVisible = false
                        actionView.text = TaurusManager.getApplication().getText(R.string.phone_show)
                    } else {
                        if (TextUtils.isEmpty(phoneNumber)) {
                            dispatchDecrypt(tenantId, employeeCode, formItemModel.profileItemInfo.itemValueCode, item)
                        } else {
                            descView.text = phoneNumber
                            phoneVisible = true
                            actionView.text = TaurusManager.getApplication().getText(R.string.phone_hide)
                        }
                    }
                }
            })
        }

        /**
         * Does nothing unless both tenantId and employeeCode are non-empty, and does nothing for a
         * decryptType other than "cellphoneNumber" or "cellPhoneShortNo"; no message is shown in
         * either case. TextUtils.equals accepts a null decryptType.
         */
        private fun dispatchDecrypt(tenantId: String?, employeeCode: String?, decryptType: String?, item: ProfileUserData.ItemInfoBean) {
            TaurusLog4.logInfo("doDecrypt", decryptType)

            if (TextUtils.isEmpty(tenantId) || TextUtils.isEmpty(employeeCode))
                return

            if (TextUtils.equals(decryptType, "cellphoneNumber")) {
                TaurusLog4.logInfo("doDecrypt", "do cellphoneNumber")
                // The non-null assertions hold because the isEmpty check above returns on null.
                fetchPhone(tenantId!!, employeeCode!!, item)
            } else if (TextUtils.equals(decryptType, "cellPhoneShortNo")) {
                TaurusLog4.logInfo("doDecrypt", "do cellPhoneShortNo")
                fetchShortPhone(tenantId!!, employeeCode!!, item)
            }
        }

        /**
         * The short-number path updates the views directly and never consults responseTips; it
         * opens the action sheet only when the request came from a row tap.
         */
        private fun fetchShortPhone(tenantId: String, employeeCode: String, item: ProfileUserData.ItemInfoBean) {
            bindHost()

            StaffPhoneHelper.loadEmployeePhoneShort(tenantId, employeeCode, object : SignCallback<String> {
                override fun onSuccess(phoneNumber: String?) {
                    refresh()

                    // A null or empty number shows a failure toast and leaves the cached number
                    // and visibility state unchanged.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        actionView.text = TaurusManager.getApplication().getText(R.string.phone_hide)
                        phoneVisible = true
                        this@SensitivePhoneViewHolder.phoneNumber = phoneNumber!!
                        descView.text = phoneNumber

                        if (awaitingReveal) {
                            showActionSheet(phoneNumber, item)
                            awaitingReveal = false
                        }
                    } else {
                        showToast(host.getActivity()!!.getString(R.string.user_get_short_phone_fail))
                    }
                }

                override fun onError(error: ApiError) {
                    refresh()
                    if (!TextUtils.isEmpty(error.errorMsg)) {
                        showToast(error.errorMsg)
                    } else {
                        showToast(host.getActivity()!!.getString(R.string.user_get_short_phone_fail))
                    }
                }
            })
        }

        /**
         * The full-number path holds back the number until the tip dialog is confirmed whenever
         * responseTips is non-empty; otherwise it goes straight to showPhoneNumber.
         */
        private fun fetchPhone(tenantId: String, employeeCode: String, item: ProfileUserData.ItemInfoBean) {
            bindHost()
            StaffPhoneHelper.loadEmployeePhone(tenantId, employeeCode, object : SignCallback<String> {
                override fun onSuccess(phoneNumber: String?) {
                    reset()
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        if (!TextUtils.isEmpty(responseTips)) {
                            //如果有tips提醒弹窗
                            showTipDialog(responseTips, phoneNumber, item)
                        } else {
                            showPhoneNumber(phoneNumber, item)
                        }
                    } else {
                        showToast(host.getActivity()!!.getString(R.string.user_get_phone_fail_retry_str))
                    }
                }

                override fun onError(error: ApiError) {
                    reset()
                    if (!TextUtils.isEmpty(error.errorMsg)) {
                        showToast(error.errorMsg)
                    } else {
                        showToast(host.getActivity()!!.getString(R.string.user_get_phone_fail_retry_str))
                    }
                }
            })
        }

        /**
         * The enablePhone and enableCopy flags come from itemsExt, and a missing flag counts as
         * false. Both true opens the phone sheet, with the area prefix passed separately. Only
         * enableCopy opens a copy sheet with the prefix joined to the number, e.g. "+86-" followed
         * by the number. Only enablePhone, or an itemsExt that does not parse, shows nothing. The
         * host activity must be a FragmentActivity.
         */
        fun showActionSheet(string: String?, model: ProfileUserData.ItemInfoBean) {
            val itemsExt = JsonUtils.parseObject(model.itemsExt)
            if (itemsExt != null) {
                var enablePhone = itemsExt.getBoolean("enablePhone")
                var enableCopy = itemsExt.getBoolean("enableCopy")
                if (enablePhone == null) {
                    enablePhone = false
                }
                if (enableCopy == null) {
                    enableCopy = false
                }
                if (enablePhone && enableCopy) {
                    val shareSheet = StaffPhoneHelper.createPhoneActionSheetWithPrefix(host.getActivity(), string, areaCodeText)
                    shareSheet.show2(host.getActivity() as FragmentActivity)
                } else if (enableCopy) {
                    val shareSheet = StaffPhoneHelper.createCopyActionSheet(host.getActivity(), areaCodeText + string)
                    shareSheet.show2(host.getActivity() as FragmentActivity)
                }
            }
        }

        /**
         * The number is shown only from the positive button, so if the dialog is dismissed any
         * other way, the view stays masked.
         */
        fun showTipDialog(tips: String?, phoneNumber: String?, model: ProfileUserData.ItemInfoBean) {
            val alertDialog = MyAlertDialog.Builder(host?.getActivity())
            alertDialog.setMessage(tips)
            alertDialog.setPositiveButton(R.string.taurus_user_know_tips, DialogInterface.OnClickListener { di, i -> showPhoneNumber(phoneNumber, model) })
                    .show()
        }

        private val tipsListener = object : EventListener2<PersonalTipsMessage> {
            override fun onMessage(event: PersonalTipsMessage) {
                // An empty tip is ignored, so an earlier non-empty tip stays in effect.
                if (!TextUtils.isEmpty(event.responseTips)) {
                    responseTips = event.responseTips
                }
            }
        }

        /**
         * Both the direct path and the tip-dialog path end here; callers pass a number already
         * checked as non-empty, which the assertion relies on.
         */
        private fun showPhoneNumber(phoneNumber: String?, model: ProfileUserData.ItemInfoBean) {
            actionView.text = TaurusManager.getApplication().getText(R.string.phone_hide)
            phoneVisible = true
            this@SensitivePhoneViewHolder.phoneNumber = phoneNumber!!
            descView.text = phoneNumber

            if (awaitingReveal) {
                showActionSheet(phoneNumber, model)
                awaitingReveal = false
            }
        }

        /**
         * Removes the listener added in bindItem so the SDK no longer delivers tip messages to
         * this holder.
         */
        override fun clearRoot() {
            super.clearRoot()
            TaurusSdk.removeEventListener(PersonalTipsMessage::class.java, this.tipsListener)
        }
    }
}
