/*
 * Handles approving a request to join a cooperation group. checkAndAddMembers asks
 * ConversationAuthIService which orgs the applicant would bring, and rejects applicants without an
 * org. showOrgSelection then lets the approver confirm those orgs, and submitAuditStatus submits
 * the decision with the chosen orgs and an optional message. Both remote calls go through
 * ConvertingCallback wrappers, and the check result is turned into GroupSettingsResult before the
 * flow examines it. Failures and cancellation are reported through the caller's DataCallback2
 * onException. showOrgSelection is also used by CooperationGroupAddMemberHelper.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.android.dingtalkim.models.idl.CheckAuditJoinGroupReqModel;
import com.alibaba.android.dingtalkim.models.idl.CheckAuditJoinGroupResultModel;
import com.alibaba.android.dingtalkim.models.idl.service.ConversationAuthIService;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.android.dingtalkim.models.idl.CoopGroupAddMembersRequestModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.im.Message;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupAuditManager {

    /**
     * Holder class. The single instance is created when getInstance first touches it, and class
     * initialization guarantees it is created once.
     */
    static final class InstanceHolder {
        private static final JoinGroupAuditManager INSTANCE = new JoinGroupAuditManager();

        private InstanceHolder() {}
    }

    public static JoinGroupAuditManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 审批入群，检查组织信息，并提示用户选择组织，提交审批请求
     */
    public void checkAndAddMembers(final Activity activity, final AuditJoinGroupStatusModel auditJoinGroupStatusModel, final Message message, final DataCallback2<Void> callback) {
        // Without a callback there is nowhere to report, so nothing is done. A null status is
        // reported as a parameter error.
        if (callback == null) {
            return;
        }
        if (auditJoinGroupStatusModel == null) {
            callback.onException("err_parameter", "status null");
            return;
        }

        // The check request takes the conversation id, applicant and inviter directly from the
        // audit status.
        CheckAuditJoinGroupReqModel reqModel = new CheckAuditJoinGroupReqModel();
        reqModel.cid = auditJoinGroupStatusModel.conversationId;
        reqModel.applicant = auditJoinGroupStatusModel.applyId;
        reqModel.inviter = auditJoinGroupStatusModel.inviter;

        DataCallback2<GroupSettingsResult> groupSettingsCallback = new DataCallback2<GroupSettingsResult>(){

            @Override
            public void onDataReceived(GroupSettingsResult data) {
                if(data == null){
                    callback.onException("error_code_no_coop_add_member", "check result null");
                    return;
                }

                // An applicant listed among members without an org is rejected with a toast and an
                // error, before any org is considered.
                if(data.noAuthOrgUids != null && data.noAuthOrgUids.contains(auditJoinGroupStatusModel.applyId)){
                    // applyId没有组织，直接提示，不允许入群
                    ActivityUtils.showToastRes(activity, ResourceIds.AltStringIds.dt_im_coop_add_user_not_org);
                    callback.onException("err_parameter", "user has not org");
                    return;
                }

                if(data.toAddOrgs == null || data.toAddOrgs.isEmpty()){
                    // 没有组织信息，提示错误
                    callback.onException("error_code_no_coop_add_member", "check result content null");
                    return;
                }

                // 用户选择组织， 发起申请
                showOrgSelection(activity, data, new OrgSelectionCallback(){

                    @Override
                    public void onSelected(List<Long> toAddOrgIds) {
                        // The dialog's cancel button delivers null, so an empty selection is
                        // reported to the caller as a user cancel.
                        if(CollectionUtils.isEmpty(toAddOrgIds)){
                            callback.onException("err_parameter", "user cancel");
                            return;
                        }
                        // The approved orgs and the single applicant uid are stored on the status
                        // model itself, so submitAuditStatus sends them along with the audit
                        // decision.
                        CoopGroupAddMembersRequestModel param = new CoopGroupAddMembersRequestModel();
                        param.cid = auditJoinGroupStatusModel.conversationId;
                        param.toAddOrgIds = toAddOrgIds;
                        param.uids = new ArrayList<Long>();
                        param.uids.add(auditJoinGroupStatusModel.applyId);

                        auditJoinGroupStatusModel.coopGroupAddMembersRequest = param;

                        submitAuditStatus(auditJoinGroupStatusModel, message, callback);
                    }
                });
            }

            @Override
            public void onProgress(GroupSettingsResult data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                // Remote check errors are re-reported under one code, with the original code and
                // reason folded into the message.
                callback.onException("error_code_no_coop_add_member", StringUtils3.concat(new String[]{
                                "check result error, code:", code,
                                ", reason:", reason}));
            }
        };

        checkAuditJoinGroup(reqModel, UserTracker.wrap(groupSettingsCallback, DataCallback2.class, activity));
    }

    /**
     * 弹窗提示用户选择组织
     */
    public void showOrgSelection(final Activity activity, final GroupSettingsResult groupSettings, final OrgSelectionCallback callback) {

        // Builds the dialog text from groupSettings.toAddOrgs, which callers check to be non-empty
        // first. Continue returns every collected org id and cancel returns null, so the callback
        // sees either all orgs or none.
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(activity);
        builder.setTitle(ResourceIds.AltStringIds.dt_im_coop_add_org_title);

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        final List<Long> orgIdList = new ArrayList<Long>();
        boolean isContainsNoAuth = false;
        for (OrgIdNameObject object : groupSettings.toAddOrgs) {
            if (object != null) {
                if (!TextUtils.isEmpty(object.orgName)) {
                    sb.append("·").append(object.orgName);
                    // Orgs with authLevel 0 get an inline marker after their name, and one
                    // explanatory tip is appended after the list. Two such orgs still add only one
                    // tip.
                    if(object.authLevel == 0){
                        sb.append("(")
                                .append(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_cooperation_no_auth_org))
                                .append(")");
                        isContainsNoAuth = true;
                    }
                    sb.append("\n");
                }

                // The id is collected even when the org has no name and therefore no line in the
                // message.
                orgIdList.add(object.orgId);
            }
        }

        if(isContainsNoAuth){
            sb.append(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_cooperation_no_auth_tips));
        }

        String content = StringUtils3.concat(new String[]{
                ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_coop_add_org_info_AT), "\n",
                sb.toString()});

        builder.setCancelable(false);
        builder.setMessage(content);

        builder.setPositiveButton(
                ResourceIds.AltStringIds.dt_im_coop_add_org_continue,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramanonymousDialogInterface,
                            int paramanonymousInt) {
                                callback.onSelected(orgIdList);
                    }
                });

        builder.setNegativeButton(
                ResourceIds.AltStringIds.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramanonymousDialogInterface,
                                        int paramanonymousInt) {
                        callback.onSelected(null);
                    }
                });

        builder.create().show();
    }

    /**
     * 申请入群检测，返回检测内容
     */
    private void checkAuditJoinGroup(CheckAuditJoinGroupReqModel param, final DataCallback2<GroupSettingsResult> callback) {

        // A null callback makes the check a no-op; a null request is reported as a parameter
        // error.
        if (callback == null) {
            return;
        }

        if (param == null) {
            callback.onException("err_parameter", "status null");
            return;
        }

        // 包装回调，将结果转成UI层需要的对象
        DataCallback2<CheckAuditJoinGroupResultModel> resultCallback = new DataCallback2<CheckAuditJoinGroupResultModel>() {
            @Override
            public void onDataReceived(CheckAuditJoinGroupResultModel data) {
                // A null response becomes a null GroupSettingsResult, which checkAndAddMembers
                // reports as an error. Otherwise only coopGroupCheckMembersResult is converted.
                GroupSettingsResult result = data != null ? GroupSettingsResult.fromIdl(data.coopGroupCheckMembersResult) : null;
                callback.onDataReceived(result);
            }

            @Override
            public void onProgress(CheckAuditJoinGroupResultModel data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        };

        // convertDo returns the model unchanged; the conversion to GroupSettingsResult happens in
        // resultCallback above.
        ConvertingCallback<CheckAuditJoinGroupResultModel, CheckAuditJoinGroupResultModel> converting = new ConvertingCallback<CheckAuditJoinGroupResultModel, CheckAuditJoinGroupResultModel>(resultCallback) {
            @Override
            public CheckAuditJoinGroupResultModel convertDo(CheckAuditJoinGroupResultModel result) {
                return convertResult(result);
            }

            public CheckAuditJoinGroupResultModel convertResult(CheckAuditJoinGroupResultModel result) {
                return result;
            }
        };

        ConversationAuthIService service = ServiceFactory.get(ConversationAuthIService.class);
        service.auditJoinGroupCheck(param, converting);
    }

    /**
     * 提交审批，准入或者拒绝
     */
    private void submitAuditStatus(final AuditJoinGroupStatusModel auditJoinGroupStatusModel, final Message message, final DataCallback2<Void> callback) {
        // Pass-through conversion, so the caller's callback receives the service's Void result
        // directly.
        ConvertingCallback<Void, Void> converting = new ConvertingCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return convertVoid(result);
            }

            public Void convertVoid(Void result) {
                return result;
            }
        };

        ConversationAuthIService service = ServiceFactory.get(ConversationAuthIService.class);
        SendMessageModel sendMessage = null;
        // The message is optional. When present, it becomes a send model carrying the current
        // user's nick, with its conversation id set to the audited conversation.
        if(message != null){
            sendMessage = MessageFacade.toSendModel(message, UserEngineInterface.getInterfaceImpl().getCurrentNick());
            sendMessage.conversationId = auditJoinGroupStatusModel.conversationId;
        }
        service.auditJoinGroupStatus(auditJoinGroupStatusModel, sendMessage, converting);
    }

}
