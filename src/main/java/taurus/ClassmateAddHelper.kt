/*
 * Adds students to a class group chat by opening a student-picking mini app and acting on what it
 * returns. addStudents reads the class's corpId and classId from the conversation's scene-group
 * extension. It then subscribes a StudentChooser and publishes the request before opening the
 * page. The confirm listener splits the chosen students into those with accounts (uid > 0), who
 * are added as members, and those without, whose staffIds go to the unclaimed-account service.
 * Both server calls run on their own, each with its own callback.
 */
package taurus

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.dingtalkim.models.ProcessUnclaimedAccountReqObject
import com.alibaba.android.dingtalkim.models.ProcessUnclaimedAccountRspObject
import com.alibaba.android.dingtalkim.plugin.impl.classmate.models.ClassmateSceneGroupData
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.CancelResult
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.ConfirmResult
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.RequestParam
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.student.Student
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.wukong.im.Conversation
import java.text.MessageFormat

/**
 * 同学群 添加成员帮助类
 */
object ClassmateAddHelper {
    private const val TAG = "ClassmateAddHelper"

    /**
     * 添加学生：打开选择学生的小程序，选择完成后添加群成员或处理未开通账号的学生。
     *
     * @param conversation 会话对象
     * @param from         来源标识，同时用于校验选择结果的requestId
     */
    fun addStudents(activity: Activity, conversation: Conversation?, addedMembers: List<Long>?, from: String?) {
        // Without a conversation there is no scene-group data or conversation id, so no chooser is
        // created and nothing is shown.
        if (conversation == null) {
            Logger3.info(TAG, "conversation is null")
            return
        }

        // The class binding is stored as JSON in the conversation extension; when parsing yields
        // null, the user is told the group is not bound to a class.
        val data = JsonUtils.fromJson(conversation.extension("sceneGroupData"), ClassmateSceneGroupData::class.java)
        if (data == null) {
            Logger3.info(TAG, "sceneGroupData is null")
            DtToastTool.showPlainToast(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_not_bind_class_tips), Toast.LENGTH_SHORT)
            return
        }

        val chooser= createAddMemberTask(activity, conversation, addedMembers, from)
        // Subscribing comes before publishing the request and opening the page, so the listener
        // from createAddMemberTask is already in place when a result is delivered.
        chooser.subscribe()
        // A null addedMembers list is sent as empty.
        chooser.publishParam(RequestParam.buildStudentRequest(data.corpId, data.classId, from, addedMembers ?: emptyList()))
        // The same from value goes into the URL query and the request, and the listener later
        // compares the returned requestId with it.
        val url = buildMiniAppUrl(from, data.corpId, data.classId)
        val bundle = Bundle()
        bundle.putString("url", url)
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, bundle)
    }

    /**
     * The returned chooser is not yet subscribed; the caller does that. Both confirm and cancel
     * unsubscribe it, so one chooser serves a single selection.
     */
    private fun createAddMemberTask(activity: Activity, conversation: Conversation, addedMembers: List<Long>?, from: String?): StudentChooser {
        val chooser = StudentChooser()
        chooser.setListener(object : AddMemberListener<Any?> {
            override fun onConfirm(result: ConfirmResult<Any?>) {
                // Unsubscribing comes before any check, so a mismatched or empty result still ends
                // this chooser's subscription.
                chooser.unsubscribe()
                // TextUtils.equals treats two nulls as equal, so a null from matches a null
                // requestId.
                if (!TextUtils.equals(from, result?.requestId)) { // requestId校验
                    Logger3.info(TAG, "requestId not match")
                    return
                }

                if (CollectionUtils7.isNullOrEmpty(result?.dataList)) {
                    Logger3.info(TAG, "select contact result invalid")
                    return
                }

                val capacity = NumberUtils.intValue(result?.dataList?.size)
                val uidsNeedAdd: MutableList<Long> = ArrayList(capacity)
                val staffIdsNeedAdd: MutableList<String> = ArrayList(capacity)
                // Items that are not Student are skipped. Example: addedMembers [5] and students
                // uid 5, uid 7 and uid 0 with staffId "s1" give uidsNeedAdd [7] and
                // staffIdsNeedAdd ["s1"].
                result?.dataList?.forEach { item ->
                    val student = item as? Student
                    if (student != null) {
                        // 已有学生中没有对应学生才需要添加群成员
                        if ((addedMembers == null || !addedMembers.contains(student.uid)) && student.uid > 0) {
                            uidsNeedAdd.add(student.uid)
                        }

                        val staffId: String? = student.staffId
                        // 未开通账号(uid<=0)的学生，记录其staffId
                        if (student.uid <= 0 && staffId != null && !staffId.isNullOrEmpty()) {
                            staffIdsNeedAdd.add(staffId)
                        }
                    }
                }

                // The add-member toast and error are shown only when there are uids and no
                // staffIds, because when staffIds exist the unclaimed-account call shows its own
                // toast or error. In the example above this flag is false.
                val needAutoAddMember = !uidsNeedAdd.isEmpty() && staffIdsNeedAdd.isEmpty()
                // 添加成员到群聊
                addStudentMembers(activity, conversation, uidsNeedAdd, needAutoAddMember)
                // 处理未开通异体学生
                processUnclaimedAccounts(activity, conversation, staffIdsNeedAdd)

            }

            override fun onCancel(result: CancelResult) {
               chooser.unsubscribe()
            }
        })

        return chooser
    }

    /**
     * 处理新的未开通异体学生
     *
     * @param conversation 群会话
     * @param staffIds     未开通异体学生的staffId
     */
    private fun processUnclaimedAccounts(activity: Activity, conversation: Conversation, staffIds: MutableList<String>) {
        // An empty list sends no request.
        if (staffIds.isNotEmpty()) {
            val param = ProcessUnclaimedAccountReqObject()
            param.cid = conversation.conversationId()
            param.staffIds = staffIds
            // Each request gets a new id from IdGenerator.
            param.rpcUuid = IdGenerator.getInstance().nextId()
            val cb: DataCallback2<ProcessUnclaimedAccountRspObject> = object : DataCallback2<ProcessUnclaimedAccountRspObject> {
                private fun onProcessUnclaimedSuccess(rsp: ProcessUnclaimedAccountRspObject?) {
                    Logger3.info(TAG, "processUnclaimedAccount success")
                    // The server's displayText becomes the toast; a null response passes a null
                    // text.
                    ActivityUtils.showToast(rsp?.displayText, Toast.LENGTH_SHORT)
                }

                override fun onDataReceived(rsp: ProcessUnclaimedAccountRspObject?) {
                    onProcessUnclaimedSuccess(rsp)
                }

                override fun onException(errCode: String?, reason: String?) {
                    Logger3.info(TAG, "processUnclaimedAccount failed, code: " + errCode
                            + ", reason: " + reason)
                    // Unlike addStudentMembers, failures here are always shown to the user.
                    ActivityUtils.showError(errCode, reason)
                }

                override fun onProgress(o: ProcessUnclaimedAccountRspObject?, i: Int) {}
            }
            ServiceHub.getInstance().getSceneGroupService().processUnclaimedAccount(param,
                    CallbackProxy.create(cb, DataCallback2::class.java, activity))
        }
    }

    /**
     * 添加成员到群聊
     *
     * @param activity             Activity对象
     * @param conversation         群会话
     * @param uidsNeedAdd          需要添加群成员的student id
     * @param needDisplayAddResult 是否需要toast展示添加成员结果
     */
    private fun addStudentMembers(activity: Activity, conversation: Conversation, uidsNeedAdd: MutableList<Long>, needDisplayAddResult: Boolean) {
        // The request carries the conversation id and the collected uids; no call is made when
        // there are none.
        if (uidsNeedAdd.isNotEmpty()) {
            val param = AddMemberInfo()
            param.cid = conversation.conversationId()
            param.uids = uidsNeedAdd
            val callback: DataCallback2<Void> = object : DataCallback2<Void> {
                private fun onAddMemberSuccess(v: Void?) {
                    Logger3.info(TAG, "addMember success")
                    if (needDisplayAddResult) {
                        ActivityUtils.showToast(
                                ResourceUtils.getString(ResourceIds.AltStringIds.add_member_success),
                                Toast.LENGTH_SHORT
                        )
                    }
                }

                override fun onDataReceived(aVoid: Void?) {
                    onAddMemberSuccess(aVoid)
                }

                override fun onException(errCode: String?, reason: String?) {
                    Logger3.info(TAG, "addMember failed, code: " + errCode + ", reason: " + reason)
                    // With needDisplayAddResult false, a failure is only logged, just as a success
                    // shows no toast.
                    if (needDisplayAddResult) {
                        ActivityUtils.showError(errCode, reason)
                    }
                }

                override fun onProgress(o: Void?, i: Int) {}
            }
            ServiceHub.getInstance().getSceneGroupService().addMembers(param,
                    CallbackProxy.create(callback, DataCallback2::class.java, activity))
        }
    }

    /**
     * MessageFormat puts from into {0}, corpId into {1} and classId into {2}, in the query and the
     * page path. A null argument is written as the text null.
     */
    private fun buildMiniAppUrl(from: String?, corpId: String?, classId: String?): String {
        return MessageFormat.format(
                "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=MINI_APP_ID_PLACEHOLDER&ddJointNavi=1001&query=lwfrom%3D{0}&page=pages%2Fchoose-students%2Findex%3FcorpId%3D{1}%26classId%3D{2}&ddMode=push&mainTask=true&keepAlive=false",
                from, corpId, classId
        )
    }

}
