/*
 * Lets the user pick people from a read/unread list, choose a Ding type from an action sheet, and
 * send that Ding to them. handleEvent and onReceiveEvent react to tagged events. They store the
 * chosen-people view model in selectedUserListViewModel, switch the view between modes, or open
 * the sheet. Picking app, shan_sms or any other type sends at once. For sms and vms the sheet
 * first asks the presenter for a permission check, and a later dingTypeEnable event with a true
 * result sends. onSheetItemClick reloads the chosen users, builds the content model, blocks texts
 * that EncryptUtil.hasWaterMask flags, sends, and finishes the activity on success. A selection
 * must be stored before a type is picked, otherwise the send ends in a failure toast.
 */
package com.alibaba.taurus.im.unread

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.components.BaseComponent
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.dingvo.AttachmentDing
import com.alibaba.taurus.im.base.dingvo.TextDing
import com.alibaba.taurus.im.base.dingvo.URLDing
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO
import com.alibaba.taurus.im.unread.selectcheck.DingNotifyUserCheckActivity
import com.alibaba.taurus.im.utils.ImThrowable
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.wukong.im.Message

import java.io.Serializable

import taurus.AppResources
import taurus.ChatDingContentComponent
import taurus.ContactUtils
import taurus.CreateDingContentComponent
import taurus.DingMessageUtils
import taurus.Marker2 as DingVO
import taurus.EncryptUtil
import taurus.ImResources.AnimResources
import taurus.ImResources.StringIds
import taurus.ItemData
import taurus.TaurusLogger
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.UnreadDingNotifyView
import taurus.UserPermissionResult
import taurus.UserTrackService
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * The view and presenter are built once with the component and returned by getView and
 * getPresenter. The constructor's context feeds the view and the permission toast, while the rest
 * of the code uses mActivity from BaseComponent.
 */
class UnreadDingNotifyComponent(val context: Activity) : BaseComponent<UnreadDingNotifyView, UnreadDingNotifyComponentPresenter>() {
    private val componentView = UnreadDingNotifyView(context)
    private val componentPresenter = UnreadDingNotifyComponentPresenter()
    //已选择已读未读Ding人列表
    private var selectedUserListViewModel: ReadUnreadListViewModel? = null
    override fun getView(): UnreadDingNotifyView {
        return componentView
    }

    override fun getPresenter(): UnreadDingNotifyComponentPresenter {
        return componentPresenter
    }

    /**
     * Dispatches by tag; a null event or an unknown tag does nothing, and the method returns false
     * in every case. Each branch casts data to the type it expects, so data of another type throws
     * ClassCastException.
     */
    override fun handleEvent(event: ItemData<Any>?): Boolean {
        event?.let {
            when (it.tag) {
                "userChooseFinish" -> {
                    //点击完成ding人对象
                    selectedUserListViewModel = it.data as ReadUnreadListViewModel
                    //弹Ding类型
                    this.showDingActionSheet()
                }
                "userChooseCheck" -> {
                    //点击跳转查看已选人员的对象
                    selectedUserListViewModel = it.data as ReadUnreadListViewModel
                    //跳转一个新的界面
                    val intent = Intent(mActivity, DingNotifyUserCheckActivity::class.java)
                    // The view model travels as a Serializable extra, so one that is not
                    // Serializable fails at this cast. The check screen starts for a result with
                    // request code 1001 and slides in from the bottom.
                    intent.putExtra("selectedUserViewModel", selectedUserListViewModel as Serializable)
                    mActivity.startActivityForResult(intent!!, 1001)
                    mActivity.overridePendingTransition(AnimResources.bottom_in_animation, AnimResources.no_animation)
                }
                "dingTypeEnable" -> {
                    //vms和短信类型是否可点击字段检测返回
                    val userPermissionResult = it.data as UserPermissionResult
                    // A true result sends straight away, skipping the sheet: code SMS_DING sends
                    // as sms, and any other code sends as vms. A false result only shows msg.
                    if (userPermissionResult.isResult) {
                        //类型是SMS_DING时为短信，否则为电话
                        onSheetItemClick(if (userPermissionResult.code == "SMS_DING") "sms" else "vms")
                    } else {//ding类型不支持需要报提示
                        ToastUtil.showToast(context, userPermissionResult.msg)
                    }
                }
            }
        }
        return false
    }


    /**
     * Here userChooseFinish narrows the stored selection through updateSelectedUsers before
     * opening the sheet. By contrast, handleEvent replaces the stored selection outright.
     */
    override fun onReceiveEvent(event: ItemData<Any>?) {
        event?.let {
            when (it.tag) {
                "userChooseFinish" -> {
                    //完成Ding人列表
                    updateSelectedUsers(event)
                    //弹Ding类型
                    this.showDingActionSheet()
                }
                "enterChooseMode" -> {
                    // Mode values passed to UnreadDingNotifyVO: 1 on entering choose mode. On
                    // exit, 0 when the event title is message, otherwise 2.
                    val viewVO = UnreadDingNotifyVO(1)
                    componentView.bindVO(viewVO)
                }
                "exitChooseMode" -> {
                    val viewVO = if (it.title == "message") UnreadDingNotifyVO(0) else UnreadDingNotifyVO(2)
                    selectedUserListViewModel?.readUnreadListLiveData?.clear() // 退出选择模式，需要清除已选人
                    componentView.bindVO(viewVO)
                }
                "userChooseCANCEL" -> {
                    // Cancelling the chooser only reconciles the stored selection; the view mode
                    // stays as it is.
                    updateSelectedUsers(event)
                }
                "isenableding" -> {
                    //判断Ding类型是否可用；
                    componentView.setDingTypeEnabled(it.type)
                }
            }
        }
    }

    /**
     * 更新已选已读，未读人员
     */
    private fun updateSelectedUsers(event: ItemData<Any>) {
        // A null view model or a null list value leaves the selection unchanged. An empty list
        // clears the whole selection, even one of three users. Any other list is passed to
        // retainsAll on the stored selection.
        val changedUser = event.data as ReadUnreadListViewModel?
        changedUser?.readUnreadListLiveData?.value?.apply {
            if (isEmpty()) {
                selectedUserListViewModel?.readUnreadListLiveData?.clear()
            } else {
                selectedUserListViewModel?.readUnreadListLiveData?.retainsAll(this)
            }
        }
    }

    /**
     * Ding类型弹窗
     */
    private fun showDingActionSheet() {
        val builder = TaurusActionSheet.TaurusActionSheetBuilder("Ding")
        builder.setHeaderTitle(DingMessageUtils.formatWithDingAlias(mActivity.resources.getString(StringIds.ding_notify_action_sheet_title)))
        //获取ding类型配置列表，默认是：App
        val service = TaurusSdk.getService(ConfigService::class.java)!!
        // The config is read as a JSON string array; with no tenant_config ding_type value, the
        // sheet offers only app.
        val DEFAULT_TYPES = "[\"app\"]"
        val configStr = service.getConfig("tenant_config", "ding_type", DEFAULT_TYPES)
        val types = JSON.parseArray(configStr, String::class.java)
        // app is always offered, inserted first if the tenant list lacks it. The sort then orders
        // by string value, so [vms, sms] becomes [app, vms, sms] and then [app, sms, vms].
        if (!types.contains("app")) {
            types.add(0, "app")
        }
        val itemList = ArrayList<BaseActionItem>(types.size)
        types.sort()
        for (type in types) {
            var name = type
            // Known types get a localized name run through formatWithDingAlias. Any other type
            // string is shown as its raw text but still works as the item tag.
            when (name){
                "app" -> name = DingMessageUtils.formatWithDingAlias(mActivity.getString(StringIds.app_ding_type_name))//app
                "shan_sms" -> name = DingMessageUtils.formatWithDingAlias(mActivity.getString(StringIds.flash_sms_ding_type_name))//无感短信
                "sms" -> name = DingMessageUtils.formatWithDingAlias(mActivity.getString(StringIds.sms_ding_type_name))//短信
                "vms" -> name = DingMessageUtils.formatWithDingAlias(mActivity.getString(StringIds.phone_call_ding_type_name))//电话
            }
            itemList.add(NormalActionItem.create(type,name))
        }
        // cancel is appended after the sorted types, so it always comes last.
        itemList.add(NormalActionItem.create("cancel",mActivity.getString(StringIds.cancel)))
        builder.addItems(itemList)
        builder.setItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View?, itemTag: String?, position: Int) {
                // cancel only lets the sheet close. sms and vms go to the presenter's permission
                // check instead of sending. Every other tag sends directly, using the tag as the
                // Ding type.
                when(itemTag) {
                    //取消按钮
                    "cancel" ->{
                        return // do nothing
                    }
                    //对短信和vms类型需要判断字段是什么
                    "sms", "vms"->{
                        componentPresenter.getPermissionConfig(itemTag)
                    }
                    else ->{ //除了短信Ding和电话Ding
                        onSheetItemClick(itemTag)
                    }
                }
            }

        })
        val sheet = builder.build()
        sheet.show2(mActivity as FragmentActivity)
    }

    /**
     * 弹窗上点击之后的回调
     */
    private fun onSheetItemClick(tag: String?) {
        //根据intent是否带im_ding_data区分Ding内容组件
        var contentComponent: ChatDingContentComponent = ChatDingContentComponent()
        // The im_ding_data extra selects CreateDingContentComponent instead of
        // ChatDingContentComponent. The same extra later picks the path taken after success.
        if (mActivity.intent.hasExtra("im_ding_data")) {
            contentComponent = CreateDingContentComponent()
        }
        val progressDialog = TaurusProgressDialog()
        //发送中。。的提示框
        val progressOption = TaurusProgressDialog.ProgressOption()
        // The dialog is cancellable, and each outcome path dismisses it before toasting or
        // finishing.
        progressOption.cancelable = true
        progressDialog.show(mActivity, progressOption)
        if (selectedUserListViewModel?.readUnreadListLiveData?.value != null) {
            // 选择的ding人列表
            val selectedUserList = selectedUserListViewModel?.readUnreadListLiveData?.value!!
            // Only ids are kept here; full User objects are reloaded through
            // ContactUtils.loadUsers before sendDingToUsers runs.
            val selectedUserIds = selectedUserList.map { it.userId }

            /**
             * 组合Ding内容和ding人并且发送
             */
            fun sendDingToUsers(selectedUsers: List<User>?) {
                // The content model loads from the intent extras and is flatMapped into the send.
                // An error Observable returned by a sensitive-word check therefore skips sendDing
                // and reaches the error consumer.
                contentComponent.loadContentModel(mActivity.intent.extras).flatMap(object : Function<Any?, ObservableSource<out Boolean>> {
                    override fun apply(o: Any): ObservableSource<out Boolean> {
                        //ding内容加载完毕，组合
                        val ding = o as DingContentModel
                        ding.receivers = selectedUsers
                        // In the create flow, the item's dingContentType and vo replace the loaded
                        // type and recipient. Types that isSupportedFileCategory rejects also get
                        // receiverType 2 and source H5K.
                        if (mActivity.intent.getSerializableExtra("im_ding_data") != null){
                            val createDingVo = mActivity.intent.getSerializableExtra("im_ding_data") as DingListItemVO
                            ding.dingId = createDingVo.dingContentType
                            //这里类型是DingVO用于创建Ding消息
                            ding.recipient = createDingVo.vo
                            if (!DingMessageUtils.isSupportedFileCategory(ding.dingId)){
                                ding.receiverType = 2
                                //除了文件类型外，其余类型source设为H5K
                                contentComponent.sourceType = "H5K"
                            }
                        }
                        // 文本文件类型
                        if(TextUtils.equals("attachment", ding.dingId)){
                            val attachmentDing = ding.recipient as AttachmentDing
                            //敏感字校验
                            if (EncryptUtil.hasWaterMask(attachmentDing.text)) {
                                uploadFilterWordLog(attachmentDing.text)
                                return Observable.error(ImThrowable("-1", mActivity.resources.getString(StringIds.im_group_annc_sensitive_words)))
                            }
                            // 文本类型
                        }else if(TextUtils.equals("text", ding.dingId)){
                            val txtDing = ding.recipient as TextDing
                            //敏感字校验
                            if (EncryptUtil.hasWaterMask(txtDing.text)) {
                                uploadFilterWordLog(txtDing.text)
                                return Observable.error(ImThrowable("-1", mActivity.resources.getString(StringIds.im_group_annc_sensitive_words)))
                            }
                            // 文本，图片，富文本类型
                        }else if(TextUtils.equals("URL", ding.dingId)){
                            val urlDing = ding.recipient as URLDing
                            //敏感字校验
                            if (!TextUtils.isEmpty(urlDing.text) && EncryptUtil.hasWaterMask(urlDing.text)) {
                                uploadFilterWordLog(urlDing.text)
                                return Observable.error(ImThrowable("-1", mActivity.resources.getString(StringIds.im_group_annc_sensitive_words)))
                            }
                            //敏感字校验
                            if (!TextUtils.isEmpty(urlDing.title) && EncryptUtil.hasWaterMask(urlDing.title)) {
                                uploadFilterWordLog(urlDing.title)
                                return Observable.error(ImThrowable("-1", mActivity.resources.getString(StringIds.im_group_annc_sensitive_words)))
                            }
                            //敏感字校验
                            if (!TextUtils.isEmpty(urlDing.content) && EncryptUtil.hasWaterMask(urlDing.content)) {
                                uploadFilterWordLog(urlDing.content)
                                return Observable.error(ImThrowable("-1", mActivity.resources.getString(StringIds.im_group_annc_sensitive_words)))
                            }
                        }
                        // The tag from the sheet or from the permission event becomes the Ding
                        // type, and the emitted Boolean is the send result.
                        return contentComponent.sendDing(tag, ding)
                    }
                }).subscribe(object : Consumer<Any?> {
                    override fun accept(o: Any?) {
                        progressDialog.dismiss()
                        val b = o as Boolean
                        // false means the send ran but failed; the screen stays open with a
                        // failure toast, so the user can pick a type again.
                        if (!b) {
                            //ding发送结果，失败或者提示
                            ToastUtil.showToast(mActivity, DingMessageUtils.formatWithDingAlias(mActivity.resources.getString(StringIds.ding_send_failed)))
                        } else {
                            //Ding内容+ding人齐活，这里就表明ding发送成功
                            if (mActivity.intent.hasExtra("im_ding_data")) {
                                contentComponent = CreateDingContentComponent()
                                mActivity.setResult(Activity.RESULT_OK)
                                ToastUtil.showToast(mActivity, mActivity.resources.getString(StringIds.im_send_success))
                            } else {
                                // 跳转到会话并定位到源消息
                                val extras = mActivity.intent.extras
                                // The chat flow needs the DingSourceMessage extra; without it,
                                // this cast to the non-null Message throws.
                                val message = extras?.getSerializable("DingSourceMessage") as Message
                                DingMessageUtils.openChatAndLocateMessage(mActivity, message.conversation()?.conversationId(), message.messageId().toString())
                            }
                            mActivity.finish()
                        }
                    }
                }, object : Consumer<Any?> {
                    override fun accept(o: Any?) {
                        progressDialog.dismiss()
                        val e = o as Throwable
                        TaurusLogger.error("_IM_GD_", "UnreadDingNotifyComponent", "sendDing failed:" + e.message)
                        // An ImThrowable with a non-empty errorMsg, such as a sensitive-word
                        // block, shows its own text; anything else shows the generic failure text.
                        if (e is ImThrowable && !TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtil.showToast(mActivity, e.errorMsg)
                        } else {
                            ToastUtil.showToast(mActivity, DingMessageUtils.formatWithDingAlias(mActivity.resources.getString(StringIds.ding_send_failed)))
                        }
                    }
                })
            }

            //加载所选ding人的具体信息
            ContactUtils.loadUsers(selectedUserIds).subscribe(object : Consumer<Any?> {
                override fun accept(o: Any?) {
                    sendDingToUsers(o as List<User>?)
                }
            }, object : Consumer<Any?> {
                // Failing to load the users is handled like a failed send: log, dismiss the
                // dialog, then toast.
                override fun accept(o: Any?) {
                    progressDialog.dismiss()
                    val e = o as Throwable
                    TaurusLogger.error("_IM_GD_", "UnreadDingNotifyComponent", "sendDing failed:" + e.message)
                    if (e is ImThrowable && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtil.showToast(mActivity, e.errorMsg)
                    } else {
                        ToastUtil.showToast(mActivity, DingMessageUtils.formatWithDingAlias(mActivity.resources.getString(StringIds.ding_send_failed)))
                    }
                }
            })
        } else {
            progressDialog.dismiss()
            ToastUtil.showToast(mActivity, DingMessageUtils.formatWithDingAlias(mActivity.resources.getString(StringIds.ding_send_failed)))
        }
    }


    /**
     * Builds a content model from the DingSourceMessage extra, returning null when the message has
     * no content or no conversation. Conversation type 2 gives receiverType 1 and any other type
     * gives 0, so type 1 yields 0. A missing extra throws at the cast instead of returning null.
     */
    fun creatDingModel(bundle: Bundle): DingContentModel? {
        val message = bundle.getSerializable("DingSourceMessage") as com.alibaba.wukong.im.Message
        val content = message.messageContent()
        val conversation = message.conversation()
        if (content == null || conversation == null ) {
            return null
        }
        //创建ding构建模型
        val ding = DingContentModel()
        ding.dingId = DingMessageUtils.getMessageCategory(message)
        ding.receiverType = if (conversation.type() == 2) {
            1
        } else {
            0
        }
        //这里类型是DingVO用于创建Ding消息
        ding.recipient = DingMessageUtils.buildDingVo(message)
        return ding
    }


    /**
     * Records the blocked text through the tracking service when one is registered. Without the
     * service nothing is recorded, and the send still fails with the sensitive-word toast.
     */
    private fun uploadFilterWordLog(text: String) {
        val userTrackService = TaurusSdk.getService(UserTrackService::class.java)
        if (userTrackService != null) {
            userTrackService.trackOperation("emm_sensitive_word_blocking", text,
                    TaurusManager.getApplication().getString(AppResources.Strings.im_check_sensitive_word), null)
        }
    }
}
