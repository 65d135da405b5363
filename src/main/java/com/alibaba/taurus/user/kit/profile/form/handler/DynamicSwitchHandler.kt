package com.alibaba.taurus.user.kit.profile.form.handler

import android.content.DialogInterface
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import taurus.AbstractItemHandler
import taurus.ActivityHost
import taurus.ApiError
import taurus.TaurusManager
import taurus.JsonUtils
import taurus.R
import taurus.SimpleNetworkCallback
import taurus.StaffApi
import taurus.TaurusLog
import taurus.TaurusSdk

/**
 * Desc: 动态的开关处理逻辑
 *
 * 包括：
 * ①关注（特别关注）
 * ②添加到黑名单
 * ③共享手机号码
 */
class DynamicSwitchHandler(iAct: ActivityHost) : AbstractItemHandler(iAct) {

    /**
     * Returns true for the three switch codes even when no accountId is found and no request is
     * sent. It returns false for any other code so the item is handled elsewhere.
     */
    override fun handle(itemInfoBean: ProfileUserData.ItemInfoBean): Boolean {
        when (itemInfoBean.itemValueCode) {
            // 特别关注
            "specialAttentionOption" -> {
                // itemsExt is JSON that carries accountId. If it fails to parse or lacks
                // accountId, the switch change is dropped: nothing is sent and itemValue is not
                // reset.
                val itemsExtData = JsonUtils.parseObject(itemInfoBean.itemsExt)
                val accountId = itemsExtData?.getString("accountId")
                if (null != accountId) {
                    // itemValue holds the new switch state. Only the exact string "true" takes the
                    // on path; any other value, including null, takes the off path.
                    if (TextUtils.equals(itemInfoBean.itemValue, "true")) {
                        // 添加关注
                        addSpecialAttention(accountId, itemInfoBean)
                    } else {
                        // 取消关注
                        removeSpecialAttention(accountId)
                    }
                }
            }
            // 添加到黑名单
            "blockListOption" -> {
                val itemsExtData = JsonUtils.parseObject(itemInfoBean.itemsExt)
                val accountId = itemsExtData?.getString("accountId")
                if (null != accountId) {
                    // Turning blocking on only opens a confirmation dialog. The block request is
                    // sent from BlockConfirmListener when the user confirms.
                    if (TextUtils.equals(itemInfoBean.itemValue, "true")) {
                        // 添加到黑名单
                        // 提示语
                        val builder = MyAlertDialog.Builder(iAct.getActivity()).setMessage(if (TextUtils.isEmpty(itemsExtData?.getString("blockPromotInfo"))) {
                            TaurusManager.getApplication().getString(R.string.user_add_block_tips)
                        } else {
                            itemsExtData?.getString("blockPromotInfo")
                        }).setPositiveButton(TaurusManager.getApplication().getString(R.string.user_confirm),
                            BlockConfirmListener(accountId, this, itemInfoBean))//确定
                            .setNegativeButton(TaurusManager.getApplication().getString(R.string.user_cancel),
                                DialogInterface.OnClickListener { _, _ ->
                                    itemInfoBean.itemValue = "false"
                                    // Cancelling sets the item back to "false" and refreshes, so
                                    // the switch shows off again.
                                    iAct.refresh()
                                })//取消
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        // 从黑名单删除
                        removePersonFromBlock(accountId)
                    }
                }
            }
            // 共享手机号码
            "shareCellPhoneOption" -> {
                val itemsExtData = JsonUtils.parseObject(itemInfoBean.itemsExt)
                val accountId = itemsExtData?.getString("accountId")
                if (null != accountId) {
                    if (TextUtils.equals(itemInfoBean.itemValue, "true")) {
                        // 共享手机号码
                        shareCellPhone(accountId, itemInfoBean)
                    } else {
                        // 取消共享手机号码
                        unShareCellPhone(accountId)
                    }
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * 添加关注
     *
     * @param contactUserId 需要关注的人
     */
    private fun addSpecialAttention(contactUserId: String,
                                    itemInfoBean: ProfileUserData.ItemInfoBean) {
        // Each callback calls iAct.onStop to end what onStart began. No request is made when the
        // StaffApi service is not available.
        iAct.onStart2()
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        if (null != staffApi) {
            staffApi.checkAuthority(contactUserId, "20", object : SimpleNetworkCallback<Boolean>() {
                public override fun onSuccess(result: Boolean?) {
                    iAct.onStop2()
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.item_concern_success))
                }

                public override fun onError(error: ApiError) {
                    iAct.onStop2()
                    // On failure the item is set back to "false" and the form refreshed, so the
                    // switch matches the unchanged state. Only the turn-on paths do this; turn-off
                    // failures show the error and leave itemValue as it is.
                    itemInfoBean.itemValue = "false"
                    iAct.refresh()
                    ToastUtil.showToast(iAct.getContext(), error.errorMsg)
                    TaurusLog.logMessage("addSpecialAttention", error.errorMsg)
                }
            })
        }
    }

    /**
     * 取消关注
     *
     * @param contactUserId 需要取消关注的人
     */
    private fun removeSpecialAttention(contactUserId: String) {
        iAct.onStart2()
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        if (null != staffApi) {
            staffApi.checkStatus(contactUserId, object : SimpleNetworkCallback<Boolean>() {
                public override fun onSuccess(result: Boolean?) {
                    iAct.onStop2()
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.item_concern_cancel_success))
                }

                // The error is shown and logged, but itemValue stays at its new value.
                public override fun onError(error: ApiError) {
                    iAct.onStop2()
                    ToastUtil.showToast(iAct.getContext(), error.errorMsg)
                    TaurusLog.logMessage("addSpecialAttention", error.errorMsg)
                }
            })
        }
    }

    /**
     * 添加到黑名单
     *
     * @param contactUserId 需要添加到黑名单的联系人
     */
    fun addPersonToBlock(contactUserId: String, itemInfoBean: ProfileUserData.ItemInfoBean) {
        // Not private because BlockConfirmListener calls it after the user confirms the dialog.
        iAct.onStart2()
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        if (null != staffApi) {
            staffApi.setBlocked("20", contactUserId, object : SimpleNetworkCallback<Boolean>() {
                public override fun onSuccess(result: Boolean?) {
                    iAct.onStop2()
                }

                public override fun onError(error: ApiError) {
                    iAct.onStop2()
                    itemInfoBean.itemValue = "false"
                    iAct.refresh()
                    ToastUtil.showToast(iAct.getActivity(), error.errorMsg)
                    TaurusLog.logMessage("addPersonToBlock", error.errorMsg)
                }
            })
        }
    }

    /**
     * 取消到黑名单
     *
     * @param contactUserId 需要移除到黑名单的联系人
     */
    private fun removePersonFromBlock(contactUserId: String) {
        iAct.onStart2()
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        if (null != staffApi) {
            staffApi.checkFollow(contactUserId, object : SimpleNetworkCallback<Boolean>() {
                public override fun onSuccess(result: Boolean?) {
                    iAct.onStop2()
                }

                public override fun onError(error: ApiError) {
                    iAct.onStop2()
                    ToastUtil.showToast(iAct.getActivity(), error.errorMsg)
                    TaurusLog.logMessage("removePersonFromBlock", error.errorMsg)
                }
            })
        }
    }

    /**
     * 共享手机号码
     *
     * @param contactUserId 共享手机号码的联系人
     */
    private fun shareCellPhone(contactUserId: String,
                               itemInfoBean: ProfileUserData.ItemInfoBean) {
        iAct.onStart2()
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        if (null != staffApi) {
            staffApi.setVisible("20", contactUserId, object : SimpleNetworkCallback<Boolean>() {
                public override fun onSuccess(result: Boolean?) {
                    iAct.onStop2()
                }

                public override fun onError(error: ApiError) {
                    iAct.onStop2()
                    itemInfoBean.itemValue = "false"
                    iAct.refresh()
                    ToastUtil.showToast(iAct.getActivity(), error.errorMsg)
                    TaurusLog.logMessage("shareCellPhone", error.errorMsg)
                }
            })
        }
    }

    /**
     * 取消共享手机号码
     *
     * @param contactUserId 取消共享手机号码的联系人
     */
    private fun unShareCellPhone(contactUserId: String) {
        iAct.onStart2()
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        if (null != staffApi) {
            staffApi.unfollow(contactUserId, object : SimpleNetworkCallback<Boolean>() {
                public override fun onSuccess(result: Boolean?) {
                    iAct.onStop2()
                }

                public override fun onError(error: ApiError) {
                    iAct.onStop2()
                    ToastUtil.showToast(iAct.getActivity(), error.errorMsg)
                    TaurusLog.logMessage("unShareCellPhone", error.errorMsg)
                }
            })
        }
    }

    /**
     * 确认添加到黑名单
     */
    private class BlockConfirmListener(
        private val accountId: String,
        private val handler: DynamicSwitchHandler,
        private val itemInfoBean: ProfileUserData.ItemInfoBean
    ) : DialogInterface.OnClickListener {
        /**
         * This listener is only set on the positive button, so the pressed button is not checked
         * before sending the block request.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            handler.addPersonToBlock(accountId, itemInfoBean)
        }
    }
}
