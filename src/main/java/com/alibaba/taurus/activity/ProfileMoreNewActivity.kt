/*
 * Shows a profile settings subpage, built from a SubPageData passed in the launching intent, as a
 * form list of group titles, item rows and dividers. Taps on rows are routed by itemValueCode in
 * ProfileItemClickListener, some through confirmation dialogs, to private methods of the activity.
 * Those methods call StaffApi or other services and show the shared loading indicator while a
 * request runs. When a block, share or attention request fails, the row's value is reset to
 * "false" and the adapter is rebound so the switch turns off again. A local broadcast receiver,
 * active between onCreate and onDestroy, keeps the latest memo name so that the memo editor opens
 * with it.
 */
package com.alibaba.taurus.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils

import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.user.interfaze.bean.ContactOpMessage
import com.alibaba.taurus.user.kit.model.NameCardModel
import com.alibaba.taurus.user.kit.profile.form.IDynamic
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import com.alibaba.taurus.user.kit.profile.form.widgets.FormContainer
import taurus.ActivityHost
import taurus.ApiError
import taurus.CastServiceController
import taurus.ContactActions
import taurus.FormAdapter
import taurus.FormItem
import taurus.ImConfigService
import taurus.JsonUtils
import taurus.NameCardShareContent
import taurus.R
import taurus.Refresher
import taurus.Router
import taurus.ShareCallback
import taurus.ShareDelegate2
import taurus.SignCallback
import taurus.SimpleNetworkCallback
import taurus.StaffApi
import taurus.TaurusLog4
import taurus.TaurusManager
import taurus.TaurusSdk
import java.util.Arrays

/**
 * 更多资料设置的单独页面
 */
class ProfileMoreNewActivity : BaseActionBarActivity<Refresher>(), ActivityHost {

    /**
     * Set in onCreate before any early return, so the click listener and refresh can
     * rely on it.
     */
    private lateinit var adapter: FormAdapter
    /**
     * Latest memo received through an INTENT_CHANGE_MEMO_ACTION broadcast. It stays null until one
     * arrives, and once set it takes precedence over the "default" memo stored in the item's
     * itemsExt.
     */
    var memoName: String? = null

    private val logTag = "ProfileMoreActivity"
    /**
     * One loading indicator for all requests: each network method shows it before calling the
     * service, and its success and error callbacks hide it again.
     */
    private val loadingHelper = CastServiceController()
    /**
     * Assigned in onCreate only after the intent extra has been checked for null.
     */
    private lateinit var subPageData: SubPageData
    /**
     * Returned by getExtras; nothing in this class puts values into it.
     */
    private val extras = Bundle()

    override fun getLayoutId(): Int {
        return R.layout.activity_profile_more_new
    }

    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun showLoading() {
        loadingHelper.show(this, null)
    }

    override fun hideLoading() {
        loadingHelper.hide()
    }

    /**
     * Rebinds every row, so that FormItem values changed in place (for example reverted switches)
     * become visible.
     */
    override fun refresh() {
        adapter.notifyDataSetChanged()
    }

    override fun release() {
    }

    override fun getExtras(): Bundle {
        return extras
    }

    /**
     * Stores the MEMO_NAME extra, which may itself be null, whenever a broadcast with the memo
     * action arrives.
     */
    private val memoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (INTENT_CHANGE_MEMO_ACTION == intent.action) {
                memoName = intent.getStringExtra("MEMO_NAME")
                TaurusLog4.logInfo("MEMO_NAME", memoName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the null check below, so that onDestroy, which also runs
        // after an early finish, always has a registration to remove.
        registerMemoReceiver()
        adapter = FormAdapter(this)
        val recyclerView = findViewById<FormContainer>(R.id.form_recycler)
        recyclerView.setAdapter(adapter)
        // A null extra closes the page. finish() does not stop execution, so the return is what
        // keeps the code below from using an uninitialised subPageData.
        val userData = intent.getSerializableExtra("PROFILE_SUB_PAGE") as SubPageData?
        if (userData == null) {
            finish()
            TaurusLog4.logError("ProfileConcernActivity", "userBean is null")
            return
        }
        subPageData = userData
        // 设置 title
         if (TextUtils.isEmpty(subPageData.subPageTitle)) {
            setTitle(R.string.profile_data_setting)
         } else {
            setTitle(subPageData.subPageTitle)
         }
        // Flattens the groups into one list. Each group adds a title row and then its items, with
        // a divider between consecutive items but none after the last. Example: three models A, B,
        // C give title, A, divider, B, divider, C, which is six rows. A group with null itemModels
        // adds only its title.
        val list = mutableListOf<FormItem>()
         for (itemGroupExt in subPageData.itemGroupExt) {
         val groupItem = FormItem.newTitleItem(itemGroupExt.groupTitle)
         list.add(groupItem)
                     // 遍历 modelItems 转换为 FormItem 并添加到列表中。
            //注意，分割线的处理
            itemGroupExt.itemModels?.let { itemModels ->
                 //如果不是最后一个，那么就得显示分割线
                 itemModels.map {
                     FormItem(it)
                 }.forEachIndexed { index, formObject ->
                     list.add(formObject)
                     if (index != itemModels.lastIndex) {
                         list.add(FormItem.newDividerItem())
                     }
                 }
            }
        }
        // The listener keeps a reference to this activity so that it can reach the private action
        // methods below.
        adapter.setListener(ProfileItemClickListener(this))
        adapter.setItems(list)
    }

    /**
     * Routes a tapped row by its itemValueCode, and codes not listed here are ignored. Each branch
     * parses item.itemsExt as JSON again. When that yields null, accountId is null, and the
     * guarded branches then do nothing.
     */
    class ProfileItemClickListener(val activity: ProfileMoreNewActivity) : IDynamic.ItemClickListener<FormItem> {
        override fun accept(profileItemInfoModel: FormItem) {
            when (profileItemInfoModel.item.itemValueCode) {
                //处理添加黑名单回调
                "blockListOption" -> {
                    // When itemValue is "true", blocking first asks for confirmation. The dialog
                    // text is blockPromotInfo, or the default tip when that is empty. Confirming
                    // calls addToBlock, and cancelling resets the row. Any other value unblocks at
                    // once.
                    val jsonObject: JSONObject? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                    jsonObject?.getString("accountId")?.let { accountId ->
                        if (TextUtils.equals(profileItemInfoModel.item.itemValue, "true")) {
                             val tips = if (TextUtils.isEmpty(jsonObject.getString("blockPromotInfo"))) {
                                activity.getString(R.string.user_add_block_tips)
                            } else {
                                jsonObject.getString("blockPromotInfo")
                            }
                            (MyAlertDialog.Builder(activity)).setMessage(tips)
                                .setPositiveButton(activity.getString(R.string.user_confirm), BlockConfirmListener(accountId, this, profileItemInfoModel, jsonObject))
                                .setNegativeButton(activity.getString(R.string.user_cancel), BlockCancelListener(this, profileItemInfoModel, jsonObject))
                                .create()
                                .show()
                        } else {
                            activity.removeFromBlock(accountId)
                        }
                    }
                }
                //处理添加关注回调
                "specialAttentionOption" -> {
                    // Uses the same on/off test as blocking but without a dialog: "true" adds the
                    // attention, and anything else cancels it.
                    val jsonObject: JSONObject? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                    jsonObject?.getString("accountId")?.let { accountId ->
                        if (TextUtils.equals(profileItemInfoModel.item.itemValue, "true")) {
                            //添加特别关注
                            activity.addAttention(accountId, profileItemInfoModel)
                        } else {
                            //取消特别关注
                            activity.cancelAttention(accountId)
                        }
                    }
                }

                //处理别名设置回调
                "memoOption" -> {
                    //设置别名
                    val jsonObject: JSONObject? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                    // accountId may be null here. In that case openMemoSetting only logs and opens
                    // nothing.
                    val accountId: String? = jsonObject?.getString("accountId")

                    val memo: String? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)?.getString("default")
                    // Example: after a broadcast carrying MEMO_NAME "abc", the editor opens with
                    // "abc" even when itemsExt has "xyz" as its default.
                    if (activity.memoName != null) {
                        activity.openMemoSetting(accountId, activity.memoName)
                    } else {
                        activity.openMemoSetting(accountId, memo)
                    }
                }
                "shareCellPhoneOption" -> {
                    val jsonObject: JSONObject? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                    val accountId: String? = jsonObject?.getString("accountId")
                    //设置共享或不共享手机号
                    accountId?.let { accountId: String ->
                        if (TextUtils.equals(profileItemInfoModel.item.itemValue, "true")) {
                            activity.shareCellPhone(accountId, profileItemInfoModel)
                        } else {
                            //取消共享
                            activity.unshareCellPhone(accountId)
                        }
                    }
                }

                //添加联系人
                "addContact" -> {
                    // Any of these may be null. addContact returns early when the account id is
                    // empty and passes a null warningMsg on as "".
                    val jsonObject: JSONObject? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                    val accountId: String? = jsonObject?.getString("accountId")
                    val srcCode: String? = jsonObject?.getString("addSrcCode")
                    val warnMsg: String? = jsonObject?.getString("warningMsg")
                    activity.addContact(accountId, srcCode, warnMsg)
                }
                //设置删除好友，给予校验功能
                "deleteContact" -> {
                    val jsonObject: JSONObject? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                    val accountId: String? = jsonObject?.getString("accountId")

                    // The cancel button has no listener and only dismisses the dialog. Only the
                    // confirm button reaches deleteContact.
                    MyAlertDialog.Builder(activity)
                        .setMessage(R.string.delete_contact_msg)
                        .setNegativeButton(R.string.user_cancel, null)
                        .setPositiveButton(R.string.user_sure, DeleteConfirmListener(this, accountId))
                        .show()
                }

                "sendBusinessCard" -> {
                    // The values go to sendNameCard without checks and may be null.
                    val jsonObject: JSONObject? = JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                    val avatarMediaId: String? = jsonObject?.getString("avatarMediaId")
                    val accountId: String? = jsonObject?.getString("accountId")
                    val name: String? = jsonObject?.getString("name")
                    activity.sendNameCard(avatarMediaId, accountId, name)
                }
            }
        }

        /**
         * Receives an accountId that has already been checked for null. It passes the row on so
         * that a failed request can revert that row.
         */
        class BlockConfirmListener(private val accountId: String, private val outer: ProfileItemClickListener, private val item: FormItem, private val obj: JSONObject?) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                outer.activity.addToBlock(accountId, item)
            }
        }

        /**
         * Cancelling leaves the account unblocked, so the switch that was set to on is turned back
         * to "false" and the list is rebound.
         */
        class BlockCancelListener(private val outer: ProfileItemClickListener, private val item: FormItem, private val obj: JSONObject?) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // 恢复原来的item值
                item.item.itemValue = "false"
                outer.activity.adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Calls setBlocked with the fixed argument "20". On success the row keeps its new value. On
     * error the row returns to "false" and is rebound, and the message is shown as a toast and
     * logged.
     */
    private fun addToBlock(accountId: String, item: FormItem) {
        loadingHelper.show(this, null)
        val staffApi: StaffApi? = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
             it.setBlocked("20", accountId, object : SimpleNetworkCallback<Boolean>() {
                 override fun onSuccess(response: Boolean?) {
                    loadingHelper.hide()
                }

                 override fun onError(errorInfo: ApiError) {
                    loadingHelper.hide()
                    item.item.itemValue = "false"
                    adapter.notifyDataSetChanged()
                    ToastUtil.showToast(this@ProfileMoreNewActivity, errorInfo.errorMsg)
                    TaurusLog4.logError("addPersonToBlock", errorInfo.errorMsg)
                }
            })
        }
    }

    /**
     * Unblocking goes through checkFollow. The row is not reverted on error; the failure is only
     * shown as a toast and logged.
     */
    private fun removeFromBlock(accountId: String) {
        loadingHelper.show(this, null)
        val staffApi: StaffApi? = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
             it.checkFollow(accountId, object : SimpleNetworkCallback<Boolean>() {
                 override fun onSuccess(response: Boolean?) {
                    loadingHelper.hide()
                }

                 override fun onError(errorInfo: ApiError) {
                    loadingHelper.hide()
                    ToastUtil.showToast(this@ProfileMoreNewActivity, errorInfo.errorMsg)
                    TaurusLog4.logError("removePersonFromBlock", errorInfo.errorMsg)
                }
            })
        }
    }

     /**
      * Follows the same pattern as addToBlock but calls setVisible: the row returns to "false" and
      * is rebound only when the request fails.
      */
     private fun shareCellPhone(accountId: String, item: FormItem) {
        loadingHelper.show(this, null)
        val staffApi: StaffApi? = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
             it.setVisible("20", accountId, object : SimpleNetworkCallback<Boolean>() {
                 override fun onSuccess(response: Boolean?) {
                    loadingHelper.hide()
                }

                 override fun onError(errorInfo: ApiError) {
                    loadingHelper.hide()
                    item.item.itemValue = "false"
                    adapter.notifyDataSetChanged()
                    ToastUtil.showToast(this@ProfileMoreNewActivity, errorInfo.errorMsg)
                    TaurusLog4.logError("shareCellPhone", errorInfo.errorMsg)
                }
            })
        }
    }

    /**
     * Calls unfollow. An error shows a toast and is logged, but the row keeps the value it was
     * switched to.
     */
    private fun unshareCellPhone(accountId: String?) {
        loadingHelper.show(this, null)
        val staffApi: StaffApi? = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
             it.unfollow(accountId, object : SimpleNetworkCallback<Boolean>() {
                 override fun onSuccess(response: Boolean?) {
                    loadingHelper.hide()
                }

                 override fun onError(errorInfo: ApiError) {
                    loadingHelper.hide()
                    ToastUtil.showToast(this@ProfileMoreNewActivity, errorInfo.errorMsg)
                    TaurusLog4.logError("unShareCellPhone", errorInfo.errorMsg)
                }
            })
        }
    }

    /**
     * Calls checkAuthority with "20". Success shows a confirmation toast with the application as
     * context. Failure turns the row back to "false", shows a toast and logs the error.
     */
    private fun addAttention(accountId: String?, item: FormItem) {
        loadingHelper.show(this, null)
        val staffApi: StaffApi? = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
             it.checkAuthority(accountId, "20", object : SimpleNetworkCallback<Boolean>() {
                 override fun onSuccess(response: Boolean?) {
                    loadingHelper.hide()
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.item_concern_success))
                }

                 override fun onError(errorInfo: ApiError) {
                    loadingHelper.hide()
                    item.item.itemValue = "false"
                    adapter.notifyDataSetChanged()
                    ToastUtil.showToast(this@ProfileMoreNewActivity, errorInfo.errorMsg)
                    TaurusLog4.logError("addSpecialAttention", errorInfo.errorMsg)
                }
            })
        }
    }

    /**
     * Calls checkStatus. A success toast confirms the cancellation. On error only a toast and a
     * log entry appear, and the row is not reverted.
     */
    private fun cancelAttention(accountId: String?) {
        loadingHelper.show(this, null)
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.checkStatus(accountId, object : SimpleNetworkCallback<Boolean>() {
            override fun onSuccess(response: Boolean?) {
                loadingHelper.hide()
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.item_concern_cancel_success))
            }
            override fun onError(errorInfo: ApiError) {
                loadingHelper.hide()
                ToastUtil.showToast(this@ProfileMoreNewActivity, errorInfo.errorMsg)
                TaurusLog4.logError("addSpecialAttention", errorInfo.errorMsg)
            }
        })
    }

    /**
     * Opens the remark page with staffId and memo, where memo may be null. An empty or null
     * accountId only writes a log entry.
     */
    private fun openMemoSetting(accountId: String?, memo: String?) {
        if (!TextUtils.isEmpty(accountId)) {
            Router.getInstance().build("/setting/profile_remark.html")
                .withString("staffId", accountId)
                .withString("memo", memo)
                .navigation()
        } else {
            TaurusLog4.logError("addSpecialAttention", " accountId is empty")
        }
    }

    /**
     * Builds a NameCardModel with the fixed scene "sendBusinessCard-detailsPage", wraps it in
     * NameCardShareContent and hands it to ShareDelegate2. Success shows a toast, failure is only
     * logged, and cancel does nothing.
     */
    private fun sendNameCard(avatarMediaId: String?, accountId: String?, name: String?) {
        val model =
            NameCardModel()
        model.avatarMediaId = avatarMediaId
        model.uid = accountId
        model.selectScene = "sendBusinessCard-detailsPage"
        model.name = name
        val content =
            NameCardShareContent(
                model
            )
        val shareDelegate = TaurusSdk.getService(ShareDelegate2::class.java)!!
        shareDelegate.share(content, object : ShareCallback {
            override fun onSuccess() {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    getString(R.string.item_title_send_namecard_success)
                )
            }

            override fun onError(code: String, msg: String) {
                TaurusLog4.logError(logTag, "send name card failed: $msg")
            }
            override fun onCancel() {}

        })
    }

    /**
     * Takes the click listener rather than the activity so that it can reach the activity's
     * private deleteContact through outer.activity.
     */
    class DeleteConfirmListener(private val outer: ProfileItemClickListener, private val accountId: String?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            outer.activity.deleteContact(accountId)
        }
    }

    /**
     * An empty id returns at once. Otherwise ContactActions.checkCanApply runs first, and whenever
     * it calls back, the send-request page opens. That page receives staffId, source, the warning
     * message and the cid extra of this activity's launching intent.
     */
    private fun addContact(contactUserId: String?, source: String?, domainWarningMsg: String?) {
        if (TextUtils.isEmpty(contactUserId)) {
             TaurusLog4.logError("deleteContact", "contactUserId is empty")
            return
        }

        ContactActions.checkCanApply(this, contactUserId, object : ContactActions.CallbackString
        {
            override fun onCallback(error: String?) {
                //发送好申请
                Router.getInstance().build("/contact/contact_send_request.html")
                    .withString("staffId", contactUserId)
                    .withString("source", source)
                    .withString("domainWarningMsg", domainWarningMsg ?: "")
                    .withString("cid", intent.getStringExtra("cid"))
                    .navigation()
            }
        })
    }

    /**
     * Guards against an empty id before the loading indicator is shown, so that the early return
     * leaves no indicator open.
     */
    private fun deleteContact(contactUserId: String?) {
        if (TextUtils.isEmpty(contactUserId)) {
            TaurusLog4.logError("deleteContact", "contactUserId is empty")
            return
        }
        loadingHelper.show(this, null)
        val staffApi = TaurusSdk.getService(StaffApi::class.java)!!
        staffApi.checkVisibility("", "", contactUserId, object : SignCallback<Boolean> {
            override fun onSuccess(response: Boolean?) {
                loadingHelper.hide()
                // Only a true response counts as a deletion. In that case ContactOpMessage(0, id)
                // is posted, and ImConfigService.checkUsers gets a one-element list together with
                // DeleteContactCallback. finish() runs on every success, including a false or null
                // response.
                if (response == true && !TextUtils.isEmpty(contactUserId)) {
                    // 广播
                    TaurusSdk.postEvent(ContactOpMessage(0, contactUserId))
                    val configService = TaurusSdk.getService(ImConfigService::class.java)
                    configService?.checkUsers(Arrays.asList(contactUserId), DeleteContactCallback())
                }
                finish()
            }

            // On error the page stays open so that the user can try again.
            override fun onError(errorInfo: ApiError) {
                loadingHelper.hide()
                ToastUtil.showToast(this@ProfileMoreNewActivity, errorInfo.errorMsg)
                TaurusLog4.logError("deleteContact", errorInfo.errorMsg)
            }
        })
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process to the
     * receiver.
     */
    private fun registerMemoReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(INTENT_CHANGE_MEMO_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(memoReceiver, intentFilter)
    }

    private fun unregisterMemoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(memoReceiver)
    }

    /**
     * Removes the receiver registered at the start of onCreate, so that it does not outlive the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterMemoReceiver()
    }

    companion object {
        /**
         * Senders must use this action and put the new memo under the "MEMO_NAME" extra for
         * memoReceiver to pick it up.
         */
        const val INTENT_CHANGE_MEMO_ACTION: String = "INTENT_CHANGE_MEMO_ACTION"
    }
}
