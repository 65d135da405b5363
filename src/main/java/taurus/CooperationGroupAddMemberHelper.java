/*
 * Drives adding members to a cooperation group conversation from an Activity. addMembers sends the
 * chosen uids to CoopGroupDataSource for a check. Depending on the result, it warns about members
 * without a certified org, asks the user to confirm which orgs join, or adds the members directly.
 * handleNoCertOrgs can hand on to confirmOrgs, and both end in addMembersImpl, which performs the
 * add and notifies the optional AddMembersCallback. Each stage reports the start, success or
 * failure of a numbered step to AddMemberMonitor. A loading dialog surrounds each remote call when
 * the Activity is a DingtalkBaseActivity.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.List;

public class CooperationGroupAddMemberHelper {

    /**
     * Error codes for which the server's own reason text is shown in a plain toast instead of the
     * generic error toast.
     */
    private final String errorCodeNoAuth = "140017";
    private final String errorCodeNoAuthUser = "140018";

    private Activity activity;
    private String conversationId;
    private View anchorView;
    private final String logTag = "[CooperationGroupAddMemberHelper]";
    /**
     * Holds the no-cert popup from its creation in handleNoCertOrgs until it is dismissed. dismiss
     * and isDialogShowing read it.
     */
    private NoCertUserPopup dialog;
    private AddMembersCallback callback;

    /**
     * All three arguments are required. The activity hosts dialogs and toasts, the conversation id
     * goes into every request, and the anchor view positions the no-cert popup.
     */
    public CooperationGroupAddMemberHelper(Activity activity, String conversationId, View anchorView) {

        if (activity == null || TextUtils.isEmpty(conversationId)
                || anchorView == null) {
            throw new RuntimeException("CooperationGroupAddMemberHelper params cannot be null");
        }

        this.activity = activity;
        this.conversationId = conversationId;
        this.anchorView = anchorView;
    }

    /**
     * The caller's list is sent as the check query's uids and is later passed on, and possibly
     * modified, by the follow-up steps. A null or empty list fails step 3 and nothing else
     * happens.
     */
    public void addMembers(final List<Long> orgIds) {
        AddMemberMonitor.getInstance().startStep("3");
        if (orgIds == null || orgIds.isEmpty()) {
            AddMemberMonitor.getInstance().failStep("3", "1030", null);
            return;
        }

        final GroupSettingsQuery qParam = new GroupSettingsQuery();
        qParam.uids = orgIds;
        qParam.cid = conversationId;

        showLoading();

        CoopGroupDataSource.getInstance().checkMembers(qParam, UserTracker.wrap(new DataCallback2<GroupSettingsResult>() {
            @Override
            public void onDataReceived(GroupSettingsResult result) {
                AddMemberMonitor.getInstance().succeedStep("3");
                dismissLoading();
                // Branch order matters. Members without a certified org are handled first, and
                // that path can still reach org confirmation. Next come orgs needing confirmation.
                // Only when both lists are empty or the result is null are the members added
                // directly.
                if (result != null
                        && (result.noAuthOrgUids != null && !result.noAuthOrgUids.isEmpty())) {
                    handleNoCertOrgs(result, orgIds);
                } else if (result != null
                        && (result.toAddOrgs != null && !result.toAddOrgs.isEmpty())) {
                    confirmOrgs(result, orgIds);
                } else {
                    addMembersImpl(orgIds, null);
                }
            }

            @Override
            public void onProgress(GroupSettingsResult data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                dismissLoading();
                TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{logTag, "handleAddMembers cid:", conversationId, " error, code:", code, ",errMsg:", reason}));
                // For either no-auth code with a non-empty reason, only the reason is toasted and
                // step 3 is not marked failed. Any other error shows the generic toast and fails
                // step 3 with the server code.
                if ((errorCodeNoAuth.equals(code) || errorCodeNoAuthUser.equals(code)) && !TextUtils.isEmpty(reason)) {
                    ActivityUtils.showToast(activity, reason);
                } else {
                    ActivityUtils.showErrorToast(code, reason);
                    AddMemberMonitor.getInstance().failStep("3", "1031", code);
                }
            }
        }, DataCallback2.class, activity));

    }

    /**
     * noCertOrgIds becomes the request's toAddOrgIds, the org ids the user agreed to add. A null
     * value sends the add without orgs. On success the callback receives the uid list and the
     * monitor finishes the whole flow.
     */
    private void addMembersImpl(final List<Long> orgIds, final List<Long> noCertOrgIds) {
        AddMemberMonitor.getInstance().startStep("6");

        showLoading();

        GroupSettingsModel qParam = new GroupSettingsModel();
        qParam.cid = conversationId;
        qParam.toAddOrgIds = noCertOrgIds;
        qParam.uids = orgIds;

        CoopGroupDataSource.getInstance().addMembers(qParam, UserTracker.wrap(new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void data) {
                dismissLoading();
                if (callback != null) {
                    callback.onAddMembers(orgIds);
                }

                AddMemberMonitor.getInstance().succeedStep("6");
                AddMemberMonitor.getInstance().finish();
            }

            @Override
            public void onProgress(Void data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                // Unlike the check step, step 6 is marked failed for every error code, before the
                // toast is chosen.
                AddMemberMonitor.getInstance().failStep("6", "1062", code);
                dismissLoading();

                TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{logTag, "addMembersImpl cid:", conversationId, " error, code:", code, ",errMsg:", reason}));
                if ((errorCodeNoAuth.equals(code) || errorCodeNoAuthUser.equals(code)) && !TextUtils.isEmpty(reason)) {
                    ActivityUtils.showToast(activity, reason);
                } else {
                    ActivityUtils.showErrorToast(code, reason);
                }
            }
        }, DataCallback2.class, activity));
    }

    /**
     * 有可选领域，弹框提示用户选择
     */
    private void confirmOrgs(final GroupSettingsResult groupSettings, final List<Long> orgIds) {
        // Both dialog variants pass the chosen org ids to addMembersImpl together with the
        // original uid list. Null or empty input fails step 5 and shows nothing.
        AddMemberMonitor.getInstance().startStep("5");
        if (groupSettings == null || groupSettings.toAddOrgs == null || groupSettings.toAddOrgs.isEmpty()
                || orgIds == null || orgIds.isEmpty()) {
            AddMemberMonitor.getInstance().failStep("5", "1051", null);
            return;
        }

        // With the gray switch on, the shared selection dialog from JoinGroupAuditManager is used.
        // Its cancel button delivers null, which returns here without marking step 5 as succeeded
        // or failed.
        if (ImGrayConfig.isCooperationAddMemberEnabled()) {
            // 新UI回调处理
            JoinGroupAuditManager.getInstance().showOrgSelection(activity, groupSettings, new OrgSelectionCallback(){

                @Override
                public void onSelected(List<Long> toAddOrgIds) {
                    if(CollectionUtils.isEmpty(toAddOrgIds)){
                        return;
                    }
                    AddMemberMonitor.getInstance().succeedStep("5");
                    addMembersImpl(orgIds, toAddOrgIds);
                }
            });
            return;
        }
        
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(activity);
        builder.setTitle(ResourceIds.AltStringIds.dt_im_coop_add_org);

        // Each named org becomes a bullet line. Orgs without a name get no line, but their ids are
        // still collected into orgIdList.
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        final List<Long> orgIdList = new ArrayList<Long>();
        for (OrgIdNameObject object : groupSettings.toAddOrgs) {
            if (object != null) {
                if (!TextUtils.isEmpty(object.orgName)) {
                    sb.append("·").append(object.orgName).append("\n");
                }

                orgIdList.add(object.orgId);
            }
        }

        String content = StringUtils3.concat(new String[]{
                activity.getResources().getString(ResourceIds.AltStringIds.dt_im_coop_add_org_info_AT), "\n",
                sb.toString()});

        builder.setCancelable(false);
        builder.setMessage(content);

        builder.setPositiveButton(
                ResourceIds.AltStringIds.dt_im_coop_add_org_continue,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramanonymousDialogInterface,
                            int paramanonymousInt) {

                        AddMemberMonitor.getInstance().succeedStep("5");

                        // Continue always sends every collected org id; this dialog offers no
                        // per-org choice.
                        addMembersImpl(orgIds, orgIdList);
                    }
                });

        // Cancel has no listener, so closing the dialog this way reports nothing for step 5.
        builder.setNegativeButton(
                ResourceIds.AltStringIds.cancel,
                null);

        builder.create().show();
    }

    /**
     * Fails step 4 on empty input. If the number of uncertified members equals the number
     * selected, for example 3 uids and 3 noAuthOrgUids, a toast replaces the popup and step 4
     * fails. Only sizes are compared.
     */
    private void handleNoCertOrgs(final GroupSettingsResult groupSettings, final List<Long> orgIds) {
        AddMemberMonitor.getInstance().startStep("4");
        if (groupSettings == null || groupSettings.noAuthOrgUids == null || groupSettings.noAuthOrgUids.isEmpty()
                || orgIds == null || orgIds.isEmpty()) {
            AddMemberMonitor.getInstance().failStep("4", "1041", null);
            return;
        }

        if (orgIds.size() == groupSettings.noAuthOrgUids.size()) {
            if(ImGrayConfig.isCooperationAddMemberEnabled()){
                ActivityUtils.showToastRes(activity, ResourceIds.AltStringIds.dt_im_coop_add_user_not_auth_org_v2);
            } else {
                ActivityUtils.showToastRes(activity, ResourceIds.AltStringIds.dt_im_coop_add_user_not_auth_org);
            }
            AddMemberMonitor.getInstance().failStep("4", "1042", null);
            return;
        }

        dialog = new NoCertUserPopup(activity, groupSettings.noAuthOrgUids);
        dialog.setOnActionListener(new NoCertUserPopup.OnActionListener() {
            @Override
            public void onConfirm() {
                // Removes the uncertified uids from the caller's own list, the same list later
                // passed on. For example, [1,2,3] minus [2] leaves [1,3]. If nothing remains, step
                // 4 fails.
                orgIds.removeAll(groupSettings.noAuthOrgUids);
                if (orgIds.isEmpty()) {
                    AddMemberMonitor.getInstance().failStep("4", "1041", null);
                    return;
                } else {
                    AddMemberMonitor.getInstance().succeedStep("4");
                    // Continues as addMembers would: org confirmation when the check listed orgs
                    // to add, otherwise a direct add.
                    if (groupSettings.toAddOrgs != null && !groupSettings.toAddOrgs.isEmpty()) {
                        confirmOrgs(groupSettings, orgIds);
                    } else {
                        addMembersImpl(orgIds, null);
                    }
                }
            }

            @Override
            public void onCancel() {
                AddMemberMonitor.getInstance().failStep("4", "1040", null);
            }
        });

        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field on close makes isDialogShowing return false and dismiss do
                // nothing afterwards.
                CooperationGroupAddMemberHelper.this.dialog = null;
            }
        });

        String content4Alert;
        // The gray switch selects the v2 or the older message text; both are filled with the count
        // of uncertified members.
        if (ImGrayConfig.isCooperationAddMemberEnabled()) {
            content4Alert = activity.getResources().getString(ResourceIds.AltStringIds.dt_im_ccop_no_cert_use_AT_v2,
                    String.valueOf(groupSettings.noAuthOrgUids.size()));
        } else {
            content4Alert = activity.getResources().getString(ResourceIds.AltStringIds.dt_im_ccop_no_cert_use_AT,
                    String.valueOf(groupSettings.noAuthOrgUids.size()));
        }
        dialog.setContent(null, content4Alert, null);
        dialog.showAt(anchorView);
    }

    private void showLoading() {
        // Only a DingtalkBaseActivity shows a loading dialog; other activities show no indicator.
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
    }

    private void dismissLoading() {
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }

    /** Closes the uncertified-user popup when it is open. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        // False when no popup exists; otherwise the popup reports its own state.
        return dialog != null ? dialog.isShowingDialog() : false;
    }

    /**
     * Receives the uid list after the server accepted the add.
     */
    interface AddMembersCallback {
        void onAddMembers(List<Long> toAddOrgIds);
    }
}
