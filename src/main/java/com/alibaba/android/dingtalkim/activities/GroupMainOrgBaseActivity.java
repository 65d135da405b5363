package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;

import java.util.List;

import taurus.ActivityUtils;
import taurus.DataCallback2;
import taurus.ResourceIds;
import taurus.ServiceHub;
import taurus.TraceUtil;
import taurus.UserTracker;

/**
 * Base of the screens that give a group its type and main organisation: the user picks one of the
 * organisations offered, and the choice is either told to the group flow (a new group) or applied
 * to an existing group by upgrading it.
 */
public abstract class GroupMainOrgBaseActivity extends IMBaseActivity {

    /** The organisation the screen was opened for; 0 when none. */
    protected long orgId;

    /** Called with the organisation the user picked. */
    protected abstract void onOrgPicked(OrgIdNameObject orgObject);

    /**
     * Lets the user pick one of orgs: a single organisation is picked at once, several are offered
     * in a list. Nothing happens for no organisation.
     */
    protected void pickOrg(final List<OrgIdNameObject> orgs) {
        if (orgs == null || orgs.isEmpty()) {
            return;
        }
        if (orgs.size() == 1) {
            onOrgPicked(orgs.get(0));
            return;
        }
        CharSequence[] names = new CharSequence[orgs.size()];
        for (int i = 0; i < names.length; i++) {
            OrgIdNameObject org = orgs.get(i);
            names[i] = org == null || org.orgName == null ? "" : org.orgName;
        }
        new DDAppCompatAlertDialog.Builder(this)
                .setTitle(getString(ResourceIds.AltStringIds.dt_group_type_picker_title))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOrgPicked(orgs.get(which));
                    }
                })
                .show();
    }

    /** Tells the group flow the type picked for the new group (its tag, 0 for a normal group). */
    protected void selectGroupType(long tag) {
        selectGroupTypeWithOrg(tag, null);
    }

    /**
     * Tells the group flow the type picked for the new group and its organisation, by the local
     * broadcast "action_group_type_selected" (tag in "intent_key_conversation_tag", the
     * organisation in "intent_key_group_org").
     */
    protected void selectGroupTypeWithOrg(long tag, OrgIdNameObject orgObject) {
        Intent intent = new Intent("action_group_type_selected");
        intent.putExtra("intent_key_conversation_tag", tag);
        if (orgObject != null) {
            intent.putExtra("intent_key_group_org", orgObject);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Upgrades the group cid to an org group of orgObject. The cell that started it takes no taps
     * until the answer; on success "action_group_upgrade_success" is broadcast locally.
     */
    protected void upgradeGroup(final C1T1TextCell cell, final String cid, final OrgIdNameObject orgObject) {
        if (orgObject == null) {
            return;
        }
        if (cell != null) {
            cell.setEnabled(false);
        }
        showLoadingDialog();
        ServiceHub.getInstance().getSceneService().upgradeToOrgGroup(cid, orgObject.orgId,
                UserTracker.getEventButler().newCallback(new DataCallback2<Void>() {
                    @Override
                    public void onDataReceived(Void data) {
                        dismissLoadingDialog();
                        if (cell != null) {
                            cell.setEnabled(true);
                        }
                        ActivityUtils.showToast(getString(ResourceIds.AltStringIds.dt_group_upgrade_success));
                        Intent intent = new Intent("action_group_upgrade_success");
                        intent.putExtra("cid", cid);
                        LocalBroadcastManager.getInstance(GroupMainOrgBaseActivity.this).sendBroadcast(intent);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        dismissLoadingDialog();
                        if (cell != null) {
                            cell.setEnabled(true);
                        }
                        TraceUtil.recordTrace("im", null, "upgradeToOrgGroup fail cid:" + cid
                                + ", orgId:" + orgObject.orgId + ", code:" + code + ", reason:" + reason);
                        ActivityUtils.showErrorToast(code, reason);
                    }

                    @Override
                    public void onProgress(Void progress, int value) {
                    }
                }, DataCallback2.class, this));
    }
}
