/*
 * Lets the user choose a type for a group, either upgrading an existing conversation given by a
 * cid or picking a type for a group described by a passed org-id model. onCreate reads the intent
 * extras and closes the screen when both are missing; otherwise it wires the three fixed cells,
 * loads the org lists and registers a local broadcast receiver. The org lists come straight from
 * the passed model, or from a scene-service query on the cid, whose callback also inflates the
 * service cells. Click handlers read the same list fields, so before loading finishes they see
 * null. The receiver is removed in onDestroy.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.models.GroupOrgIdsObject;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.ActivityUtils;
import taurus.ConversationUtils2;
import taurus.CollectionUtils2;
import taurus.DataCallback2;
import taurus.ResourceIds;
import taurus.ServiceHub;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;

/**
 * Description : 为您推荐以下群升级类型
 */
public class GroupTypeSelectActivity extends GroupMainOrgBaseActivity {

    private C1T1TextCell orgCell;
    private TextView orgTipView;
    private C1T1TextCell cooperCell;
    private TextView cooperTipView;
    private C1T1TextCell normalCell;
    private String groupCid;
    /**
     * Passed in by the caller. When present, loadGroupOrgIds takes the lists from it directly and
     * makes no query.
     */
    private GroupTagOrgIdsObject groupTagOrgIds;
    /**
     * Orgs offered for the org group type. A non-empty list shows orgCell, and the list is handed
     * to pickOrg on click.
     */
    private List<OrgIdNameObject> innerOrgIds;
    /**
     * Both this list and memberOrgIds must be non-empty for the cooperative cell to show and to
     * react to a tap.
     */
    private List<OrgIdNameObject> ownerOrgIds;
    private List<OrgIdNameObject> memberOrgIds;
    /**
     * Set only from the query result. addEnterpriseServiceCell prefers deptServiceOrgId when both
     * are set.
     */
    private OrgIdNameObject innerServiceOrgId;
    private OrgIdNameObject deptServiceOrgId;
    private BroadcastReceiver groupTypeReceiver;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_group_type_select);
        readIntentExtras();
        // At least one of the cid or the passed model is needed to load anything. Without either,
        // the screen is traced and closed before views or the receiver are set up.
        if (TextUtils.isEmpty(groupCid) && groupTagOrgIds == null) {
            TraceUtil.recordTrace("im", null, "GroupTypeSelect param null");
            finish();
            return;
        }
        initViews();
        loadGroupOrgIds();
        // Registration comes last, so the early-finish path never registers, which is why
        // onDestroy checks for null.
        registerReceiver3();
    }

    private void registerReceiver3(){
        groupTypeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A type-selected broadcast closes the screen only when its tag extra (0 if
                // absent) passes isGroupTypeTag; other tags are ignored. An upgrade-success
                // broadcast always closes it.
                if (intent != null && "action_group_type_selected".equals(intent.getAction())){
                    long tag = intent.getLongExtra("intent_key_conversation_tag", 0L);
                    if (ConversationUtils2.isGroupTypeTag(tag)){
                        GroupTypeSelectActivity.this.finish();
                    } else {
                        return;
                    }
                } else if(intent != null && "action_group_upgrade_success".equals(intent.getAction())){
                    GroupTypeSelectActivity.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("action_group_type_selected");
        intentFilter.addAction("action_group_upgrade_success");
        // Uses LocalBroadcastManager, so only broadcasts sent in this app process arrive. It must
        // be balanced by the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(groupTypeReceiver, intentFilter);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            groupCid = getIntent().getStringExtra("cid");
            groupTagOrgIds = getIntent().getParcelableExtra("intent_key_group_tag_org_model");
            // orgId is a field of the base class. It defaults to 0 when the extra is absent and is
            // forwarded to the service-group upgrade route.
            orgId = getIntent().getLongExtra("org_id", 0);
        }
    }

    private void initViews() {
        orgCell = (C1T1TextCell)findViewById(ResourceIds.IdRes.cell_org);
        cooperCell = (C1T1TextCell)findViewById(ResourceIds.IdRes.cell_cooper);
        normalCell = (C1T1TextCell)findViewById(ResourceIds.IdRes.cell_normal);
        // Icons are fetched by tag value: 2 for the org cell and 13 for the cooperative cell. The
        // same 2 is the type passed in onOrgPicked.
        orgCell.setTitleDrawables(0, ConversationUtils2.getTagIcon(2L,
                new HashMap()));
        cooperCell.setTitleDrawables(0, ConversationUtils2.getTagIcon(13L,
                new HashMap()));
        orgTipView = (TextView)findViewById(ResourceIds.IdRes.tv_org_tip);
        cooperTipView = (TextView)findViewById(ResourceIds.IdRes.tv_cooper_tip);

        orgCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever innerOrgIds holds at click time, which is null if the lists have
                // not loaded yet.
                pickOrg(innerOrgIds);
            }
        });
        cooperCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists are checked again at click time, so a tap before loading does nothing.
                // They are cast to ArrayList because putParcelableArrayListExtra takes that type.
                if (ownerOrgIds != null && !ownerOrgIds.isEmpty()
                    && memberOrgIds != null && !memberOrgIds.isEmpty()) {
                    Navigator navigator = (Navigator)Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(GroupTypeSelectActivity.this)
                            .to("https://qr.app.example/action/upgrade_cooperative_group_internal", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putParcelableArrayListExtra("intent_key_group_org_owner",
                                            (ArrayList) ownerOrgIds);
                                    intent.putParcelableArrayListExtra("intent_key_group_org_member",
                                            (ArrayList) memberOrgIds);
                                    intent.putExtra("cid", groupCid);
                                    return intent;
                                }
                            });
                }
            }
        });
        normalCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes type 0 to the base class's selectGroupType and closes the screen at once,
                // with no upgrade request.
                selectGroupType(0L);
                finish();
            }
        });
    }

    /**
     * Runs once, from the query callback. When orgs is empty or null, nothing is inflated and the
     * stub stays hidden.
     */
    private void addServiceCell(final List<OrgIdNameObject> orgs) {
        if (CollectionUtils2.isEmpty(orgs)) {
            return;
        }
        ViewStub stub = (ViewStub)findViewById(ResourceIds.IdRes.cell_service_stub);

        // A ViewStub inflates only once; after that its id no longer resolves, so this method
        // cannot add a second cell.
        View view = stub.inflate();
        C1T1TextCell serviceCell = (C1T1TextCell)view.findViewById(ResourceIds.IdRes.cell_service);
        serviceCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator navigator = (Navigator)Doraemon.getArtifact("NAVIGATOR");
                navigator.from(GroupTypeSelectActivity.this)
                        .to("https://qr.app.example/action/upgrade_service_group_internal", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // The captured orgs list goes out as the owner list, with the cid
                                // and orgId, on the service-group upgrade route.
                                intent.putParcelableArrayListExtra("intent_key_group_org_owner",
                                        (ArrayList) orgs);
                                intent.putExtra("cid", groupCid);
                                intent.putExtra("org_id", orgId);
                                return intent;
                            }
                        });
            }
        });
        serviceCell.setTitleDrawables(0, ConversationUtils2.getServiceGroupIcon());
    }

    private void addEnterpriseServiceCell() {
        boolean isDeptGroup = deptServiceOrgId != null;
        // The department service org wins over the internal one. For example, if both are set, the
        // dept title, icon and tip are used; if neither is set, no cell is added.
        final OrgIdNameObject orgObject = deptServiceOrgId != null ? deptServiceOrgId : innerServiceOrgId;
        if (orgObject == null) {
            return;
        }
        ViewStub stub = (ViewStub)findViewById(ResourceIds.IdRes.cell_enterprise_service_stub);

        View view = stub.inflate();
        C1T1TextCell serviceCell = (C1T1TextCell)view.findViewById(ResourceIds.IdRes.cell_service);
        // One flag, isDeptGroup, picks the title, icon and tip text, so the three always agree.
        final String title = getString(isDeptGroup ? ResourceIds.AltStringIds.dt_im_group_type_dept_service : ResourceIds.AltStringIds.dt_im_group_type_internal_service);
        serviceCell.setTitle(title);

        serviceCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the same title shown on the cell, plus the chosen org.
                showUpgradeDialog(title, orgObject);
            }
        });
        serviceCell.setTitleDrawables(0, isDeptGroup ? ConversationUtils2.getDeptServiceIcon() : ConversationUtils2.getInternalServiceIcon());

        // The description is written into the tip under this cell, shown with it.
        TextView tvServiceTip = (TextView) view.findViewById(ResourceIds.IdRes.tv_tip);
        tvServiceTip.setText(getString(isDeptGroup ? ResourceIds.AltStringIds.dt_im_group_type_dept_service_desc : ResourceIds.AltStringIds.dt_im_group_type_internal_service_desc));
    }

    /**
     * Asks for confirmation with a title and message filled in from the cell title and the org
     * name. On confirm, it shows a loading dialog and calls upgradeToInnerServiceGroup with the
     * cid and org id. The same call is made whether the cell is the dept or the internal one. Both
     * outcomes dismiss the loading dialog: success shows a toast and closes the screen, and
     * failure traces the cid, org id, code and reason, then shows an error toast.
     */
    private void showUpgradeDialog(String title, final OrgIdNameObject orgObject) {
        new DDAppCompatAlertDialog.Builder(this)
                .setTitle(String.format(getString(ResourceIds.AltStringIds.dt_im_upgrade_to), title))
                .setMessage(String.format(getString(ResourceIds.AltStringIds.dt_im_upgrade_to_private_service_group_tips_AT_AT), orgObject.orgName, title))
                .setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog();
                        ServiceHub.getInstance().getSceneService().upgradeToInnerServiceGroup(groupCid,
                                orgObject.orgId,
                                UserTracker.getEventButler().newCallback(new DataCallback2<Void>() {
                                    @Override
                                    public void onDataReceived(Void data) {
                                        dismissLoadingDialog();
                                        ActivityUtils.showToast(getString(ResourceIds.AltStringIds.dt_group_upgrade_success));
                                        GroupTypeSelectActivity.this.finish();
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        dismissLoadingDialog();
                                        TraceUtil.recordTrace("im", null,
                                                StringUtils3.concat("upgrade2InnerServiceGroup fail cid:", groupCid,
                                                        ", orgId:", String.valueOf(orgObject.orgId),
                                                        ", code:", code, ",reason:", reason));
                                        ActivityUtils.showErrorToast(code, reason);
                                    }

                                    @Override
                                    public void onProgress(Void progress, int value) {
                                    }
                                }, DataCallback2.class, GroupTypeSelectActivity.this));
                    }
                })
                .setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    protected void onOrgPicked(OrgIdNameObject orgObject) {
        // With no cid, the user is picking a type for a group not yet created. A null org is
        // ignored; otherwise type 2 is selected with the org and the screen closes.
        if (TextUtils.isEmpty(groupCid)) {
            if (orgObject != null) {
                selectGroupTypeWithOrg(2L, orgObject);
                finish();
            }
        } else {
            // With a cid, the existing group is upgraded through the base class's upgradeGroup,
            // using orgCell and the picked org.
            upgradeGroup(orgCell, groupCid, orgObject);
        }
    }

    private void loadGroupOrgIds() {
        if (mActionBar != null) {
            mActionBar.setTitle(getString(ResourceIds.AltStringIds.dt_group_type_picker_title));
        }
        // The model path fills the lists synchronously and is the only path that explicitly shows
        // the normal cell. It never adds the service cells.
        GroupTagOrgIdsObject groupOrgMode = groupTagOrgIds;
        if (groupOrgMode != null) {
            innerOrgIds = groupOrgMode.innerOrgIds;
            ownerOrgIds = groupTagOrgIds.ownerOrgIds;
            memberOrgIds = groupTagOrgIds.memberOrgIds;
            updateOrgCellVisibility();
            updateCooperCellVisibility();
            setNormalCellVisible(true);
        } else if (!TextUtils.isEmpty(groupCid)) {
            // The query path runs asynchronously. Until its callback arrives, the org and
            // cooperative cells keep their layout visibility.
            ServiceHub.getInstance().getSceneService().queryOrgIds(groupCid,
                    UserTracker.getEventButler().newCallback(new DataCallback2<GroupOrgIdsObject>() {
                        @Override
                        public void onDataReceived(GroupOrgIdsObject data) {
                            if (data != null) {
                                // Overwriting the fields here is what lets the click handlers,
                                // which read them at tap time, see the loaded lists.
                                innerOrgIds = data.innerOrgIds;
                                ownerOrgIds = data.ownerOrgIds;
                                memberOrgIds = data.memberOrgIds;
                                innerServiceOrgId = data.innerServiceOrgId;
                                deptServiceOrgId = data.deptServiceOrgId;
                                // Service cells go in before the visibility updates.
                                addServiceCell(data.serviceOrgIds);
                                addEnterpriseServiceCell();
                                updateOrgCellVisibility();
                                updateCooperCellVisibility();
                            } else {
                                // A null result changes nothing on screen and is only traced.
                                TraceUtil.recordTrace("im", null,
                                        "getUpgradeGroupOrgId result null");
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            // On failure, the error is shown and traced, and no retry follows, so
                            // the conditional cells stay as laid out.
                            ActivityUtils.showErrorToast(code, reason);
                            TraceUtil.recordTrace("im", null,
                                    StringUtils3.concat("getUpgradeGroupOrgId fail code:", code, ", reason:", reason));
                        }

                        @Override
                        public void onProgress(GroupOrgIdsObject progress, int value) {
                        }
                    }, DataCallback2.class, GroupTypeSelectActivity.this));
        }
    }

    private void setNormalCellVisible(boolean visibility) {
        // Uses GONE rather than INVISIBLE, so the hidden cell takes no space.
        normalCell.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void updateOrgCellVisibility() {
        // The tip text follows the cell, so an empty or null list hides both.
        if (innerOrgIds != null && !innerOrgIds.isEmpty()) {
            orgCell.setVisibility(View.VISIBLE);
            orgTipView.setVisibility(View.VISIBLE);
        } else {
            orgCell.setVisibility(View.GONE);
            orgTipView.setVisibility(View.GONE);
        }
    }

    private void updateCooperCellVisibility() {
        // Needs non-empty owner and member lists and the cooperative-group feature switch; failing
        // any one hides the cell and its tip.
        if (ownerOrgIds != null && memberOrgIds != null
            && !ownerOrgIds.isEmpty() && !memberOrgIds.isEmpty() && ConversationUtils2.isCooperativeGroupEnabled()) {
            cooperCell.setVisibility(View.VISIBLE);
            cooperTipView.setVisibility(View.VISIBLE);
        } else {
            cooperCell.setVisibility(View.GONE);
            cooperTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (groupTypeReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(groupTypeReceiver);
            // Clearing the field makes a second pass through onDestroy skip the unregister.
            groupTypeReceiver = null;
        }
        super.onDestroy();
    }
}
