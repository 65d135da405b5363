/*
 * Shows and edits a schedule delegation: one agent, two switches for the agent's access level, and
 * a list of read-only checkers. On create, and again after each setting callback, the presenter's
 * queryAgencyRecords reloads the records. onAgencyRecordsLoaded then rebuilds mAgent, the two
 * switch flags and mCheckers, and refreshViews copies that state onto the rows. User actions never
 * edit that state directly: they send setAgency or setCalendarReaders requests, and the shown
 * state changes only when the next reload arrives. The error view and the content view are swapped
 * depending on whether loading succeeded.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.mvp.presenter.AgencyPresenter;
import com.alibaba.taurus.todo.model.agency.AgencyRecord;
import com.alibaba.taurus.todo.model.agency.AuthorityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ApiError;
import taurus.AgencyCallbacks;
import taurus.AppResources11;
import taurus.ContactSelectLauncher2;
import taurus.ItemData;
import taurus.ListUtils3;
import taurus.TodoLogger;
import taurus.TodoUtils;
import taurus.TraceFacade;

/**
 * 日程代理的设置页面，包括读写权限，由{@link AgencyPresenter#setAgency(AuthorityType, boolean, TodoStaff)}传入用户关系设置，
 * 以及抄送人设置，由{@link AgencyPresenter#setCalendarReaders(List, List)}设置 <br>
 *
 * @ClassName: TodoAgentSettingActivity
 * @Description: 日程权限代理setting
 * <p>
 * <p>
 * {@module `schedule`-日程}
 */

public class TodoAgentSettingActivity extends AbstractTodoLoadingActivity<AgencyPresenter> implements View.OnClickListener, AgencyCallbacks {
    private SettingItemView mAgentSetting;
    private SettingItemView mLaunchSetting;
    private SettingItemView mHandleSetting;
    private SettingItemView mCheckerSetting;
    private LinearLayout mErrorView;
    private LinearLayout mContentView;

    private TaurusAvatarImageView mAvatarImageView;
    private TextView mTextViewTitle;


    /**
     * Agent taken from the loaded records. Null means there is no agent; then the agent row opens
     * the contact picker and both switches refuse changes.
     */
    private TodoStaff mAgent;
    /**
     * Switch flags set from the loaded records. At most one of the two is true after any load,
     * because turning either on clears the other.
     */
    private boolean mLaunchSwitchOn = false;
    private boolean mHandleSwitchOn = false;
    /**
     * Checkers shown on the checker row. The list is replaced wholesale on each load and is not
     * edited by the pickers.
     */
    private List<TodoStaff> mCheckers = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before loadAgency runs at the end of onCreate; results come back through the
        // AgencyCallbacks methods below.
        mPresenter = new AgencyPresenter(this);
        setTitle(AppResources11.StringRes.todo_schedule_agent_setting);
        mErrorView = findViewById(AppResources11.IdRes.tev_error_view);
        mContentView = findViewById(AppResources11.IdRes.ll_todo_content);
        mAgentSetting = findViewById(AppResources11.IdRes.siv_agent_choose);
        mLaunchSetting = findViewById(AppResources11.IdRes.siv_agent_launch);
        mHandleSetting = findViewById(AppResources11.IdRes.siv_agent_handle);
        mCheckerSetting = findViewById(AppResources11.IdRes.siv_choose_checker);
        mAgentSetting.setOnClickListener(this);
        mCheckerSetting.setOnClickListener(this);
        // The avatar starts hidden and the title shows a prompt; updateAgentAvatar shows the
        // avatar once an agent is loaded.
        View avatarSetting = LayoutInflater.from(this).inflate(AppResources11.LayoutRes.include_todo_avatar_view, null, false);
        mTextViewTitle = avatarSetting.findViewById(AppResources11.IdRes.tv_todo_title);
        mTextViewTitle.setText(AppResources11.StringRes.todo_choose);
        mAvatarImageView = avatarSetting.findViewById(AppResources11.IdRes.iv_todo_avatar);
        mAgentSetting.setCustomView(avatarSetting);
        mAvatarImageView.setVisibility(View.GONE);

        // Draws the empty state first, then asks for records; the real state is drawn when a load
        // callback arrives.
        refreshViews();
        loadAgency();
    }

    //刷新界面View
    private void refreshViews() {
        if (mAgent != null) {
            mTextViewTitle.setText(mAgent.getName());
        } else {
            mTextViewTitle.setText(getString(AppResources11.StringRes.todo_choose_agent));
        }
        if (mCheckers.size() >= 1) {
            mCheckerSetting.setTextExplain(String.format(getString(AppResources11.StringRes.todo_choose_num), mCheckers.size()));
        } else {
            mCheckerSetting.setTextExplain(getString(AppResources11.StringRes.todo_choose_checker));
        }
        updateAgentAvatar();

        // Listeners are detached before the switches are set from state and attached again
        // afterwards, so redrawing does not fire setAgency requests. The listener fields are
        // initialised at construction, before onCreate, so they are non-null here.
        mLaunchSetting.setBtnOnCheckedChangeListener(null);
        mHandleSetting.setBtnOnCheckedChangeListener(null);
        mLaunchSetting.setBtnChecked(mLaunchSwitchOn);
        mHandleSetting.setBtnChecked(mHandleSwitchOn);
        mLaunchSetting.setBtnOnCheckedChangeListener(mLaunchCheckListener);
        mHandleSetting.setBtnOnCheckedChangeListener(mHandleChangeListener);
    }

    @Override
    public int getLayoutId() {
        return AppResources11.LayoutRes.activity_todo_agent_setting;
    }

    //加载代理信息
    private void loadAgency() {
        if (mPresenter != null) {
            mPresenter.queryAgencyRecords();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources11.IdRes.siv_agent_choose) {
            onAgentClicked();
        } else if (v.getId() == AppResources11.IdRes.siv_choose_checker) {
            chooseCheckers();
        }
    }

    //点击代理人
    private void onAgentClicked() {
        // With no agent, the row picks a new contact; with one, it opens the staff list to edit or
        // remove that agent.
        if (mAgent == null) {
            chooseAgent();
        } else {
            editAgent();
        }
    }

    //选择抄送人跳转到对应页面
    private void chooseCheckers() {
        // The current checkers are passed in as the preselected list, and the picker's result goes
        // to saveCheckers.
        TodoStaffSelectActivity.start(this, "schedule-setViewer", getString(AppResources11.StringRes.todo_affair_checker), mCheckers, list -> saveCheckers(list));
    }

    /**
     * 保存抄送人列表设置
     */
    private void saveCheckers(List<TodoStaff> list) {
        // A null result changes nothing.
        if (list != null) {
            // Both the new picks and the current mCheckers are converted to agent form so
            // ListUtils3 can compare them.
            List qualifiedAgents = TodoUtils.staffsToAgents(list);
            List origin = TodoUtils.staffsToAgents(mCheckers);
            if (mPresenter != null) {
                // subtract is computed from the full new list before qualifiedAgents is
                // overwritten with the complement, so these two lines must stay in this order.
                // Both diffs go to setCalendarReaders in that order; mCheckers itself is only
                // rebuilt when the reload arrives.
                List subtract = ListUtils3.subtract(qualifiedAgents, origin);

                qualifiedAgents = ListUtils3.complement(qualifiedAgents, origin);
                mPresenter.setCalendarReaders(subtract, qualifiedAgents);
            }
        }

    }

    //添加代理人
    private void chooseAgent() {
        // Contact picker for a brand-new agent; its events go to selectAgentFinish.
        ContactSelectLauncher2.launchContactSelect(this, "schedule-setAgent", false, false, null, null, null, event -> selectAgentFinish(event));
    }

    //选择代理人结果
    private boolean selectAgentFinish(ItemData event) {
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            List<ContactSelectModel> models = (List<ContactSelectModel>) event.data;
            // Only the first picked contact becomes the agent, and nothing is sent if the picker
            // returned none.
            if (models != null && models.size() > 0 && mPresenter != null) {
                ContactSelectModel.ContactSelectObject contactSelectObject = models.get(0).getContactSelectObject();
                // Requests the agent as enabled (true) with the type from currentAuthorityType.
                // mAgent is not set here; it comes back with the next load.
                mPresenter.setAgency(currentAuthorityType(), true, new TodoStaff(contactSelectObject.getAvatar(), contactSelectObject.getName(), contactSelectObject.getName(), contactSelectObject.getAvatar(), contactSelectObject.getUserId()));
            }
        }
        return false;

    }

    //编辑添加过的代理人
    private void editAgent() {
        List<TodoStaff> list = new ArrayList<>();
        // The current agent is marked selected and passed as the only entry of the preselected
        // list.
        mAgent.setSelected(true);
        list.add(mAgent);
        //跳转编辑代理人列表选择
        TodoStaffSelectActivity.start(this, "schedule-setAgent", getString(AppResources11.StringRes.todo_affair_agent), list, list1 -> onAgentEdited(list1));
    }

    //设置代理人结果
    private void onAgentEdited(List<TodoStaff> list) {
        // A null result does nothing. An empty list removes the agent by sending setAgency with
        // false and no staff; otherwise the first entry is sent with its own authorityOpenFlag.
        if (list != null) {
            if (list.size() > 0) {
                if (mPresenter != null) {
                    mPresenter.setAgency(currentAuthorityType(), list.get(0).authorityOpenFlag, list.get(0));
                }
            } else {
                if (mPresenter != null) {
                    mPresenter.setAgency(currentAuthorityType(), false, null);
                }
            }
        }

    }

    //可选类型
    private AuthorityType currentAuthorityType() {
        //都没选或都选
        if ((!mHandleSwitchOn && !mLaunchSwitchOn) || (mLaunchSwitchOn && mHandleSwitchOn)) {
            // Of the four switch combinations, only launch off with handle on yields
            // CREATE_OPERATE. The first test catches off/off and on/on, the second catches on/off,
            // and that leaves off/on for the third. Every other combination yields READ_CRETE.
            return AuthorityType.READ_CRETE;
        } else if (mLaunchSwitchOn && !mHandleSwitchOn) {
            return AuthorityType.READ_CRETE;
        } else if (!mLaunchSwitchOn) {
            return AuthorityType.CREATE_OPERATE;
        }

        return AuthorityType.READ_CRETE;
    }


    private CompoundButton.OnCheckedChangeListener mLaunchCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without an agent, the switch is flipped back and nothing is sent. CompoundButton
            // does not notify again for a setChecked made inside its own callback, so this revert
            // does not loop.
            if (mAgent == null) {
                ToastUtil.showToast(TodoAgentSettingActivity.this, getString(AppResources11.StringRes.todo_please_choose_agent));
                buttonView.setChecked(!isChecked);
                return;
            }
            if (mPresenter != null) {
                // The launch switch controls READ_CRETE. The local flag is not changed here; it is
                // set again from the reload.
                mPresenter.setAgency(AuthorityType.READ_CRETE, isChecked, mAgent);
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener mHandleChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same guard as the launch switch: no agent means the change is undone and nothing is
            // sent.
            if (mAgent == null) {
                ToastUtil.showToast(TodoAgentSettingActivity.this, getString(AppResources11.StringRes.todo_please_choose_agent));
                buttonView.setChecked(!isChecked);
                return;
            }
            if (mPresenter != null) {
                // The handle switch controls CREATE_OPERATE for the same agent.
                mPresenter.setAgency(AuthorityType.CREATE_OPERATE, isChecked, mAgent);
            }

        }
    };


    @Override
    public void onAgencyRecordsLoaded(List<AgencyRecord> list) {
        TraceFacade.trackDebugEvent("schedule", "agent_setting", (Map) null);
        AgencyRecord agentRecord = null;
        AgencyRecord checkerRecord = null;
        // READ_CRETE and CREATE_OPERATE records both describe the agent, and whichever comes later
        // in the list becomes agentRecord; READ_ONLY holds the checkers. For example, [READ_CRETE
        // open, CREATE_OPERATE closed] gives launch on, handle off, and the CREATE_OPERATE record
        // as agentRecord.
        for (AgencyRecord agencyRecord : list) {
            if (AuthorityType.READ_CRETE.type.equals(agencyRecord.authorityType)) {
                mLaunchSwitchOn = agencyRecord.authorityOpenFlag;
                if (mLaunchSwitchOn) {
                    mHandleSwitchOn = false;
                }
                agentRecord = agencyRecord;
            } else if (AuthorityType.READ_ONLY.type.equals(agencyRecord.authorityType)) {
                checkerRecord = agencyRecord;
            } else if (AuthorityType.CREATE_OPERATE.type.equals(agencyRecord.authorityType)) {
                mHandleSwitchOn = agencyRecord.authorityOpenFlag;
                if (mHandleSwitchOn) {
                    mLaunchSwitchOn = false;
                }
                agentRecord = agencyRecord;
            }
        }

        // Only the first agent of that record is shown. With no agent, both switches are forced
        // off, keeping the rule that a switch needs an agent.
        if (agentRecord != null && agentRecord.agents != null && agentRecord.agents.size() > 0) {
            mAgent = new TodoStaff(agentRecord.agents.get(0));
        } else {
            mAgent = null;
            mHandleSwitchOn = false;
            mLaunchSwitchOn = false;
        }
        // Checkers are cleared in both branches, so a missing or empty READ_ONLY record empties
        // the list.
        if (checkerRecord != null && checkerRecord.agents != null && checkerRecord.agents.size() > 0) {
            mCheckers.clear();
            mCheckers.addAll(TodoUtils.agentsToStaffs(checkerRecord.agents));
        } else {
            mCheckers.clear();
        }
        // Draws the new state, then swaps the error view out for the content.
        refreshViews();
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    //加载代理信息错误
    @Override
    public void onPrincipalError(ApiError apiError) {
        if (apiError != null) {
            TodoLogger.logError("todo", apiError.getErrorMsg());
            TraceFacade.reportStatus("schedule", "agent_setting", apiError.getErrorCode(), apiError.getErrorMsg());
            ToastUtil.showToast(this, apiError.errorMsg);
        }

        // The error view replaces the content even for a null error, so stale rows are not left on
        // screen.
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    //代理详情回来（无代理）
    @Override
    public void onDetailStart() {
        // Resets every piece of state to the no-agency case and shows the content rather than the
        // error view.
        mAgent = null;
        mCheckers.clear();
        mLaunchSwitchOn = false;
        mHandleSwitchOn = false;
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        refreshViews();
    }

    //设置代理、抄送人完成
    @Override
    public void onEmpty() {
        TraceFacade.trackDebugEvent("schedule", "agent_relation", (Map) null);
        ToastUtil.showToast(this, getString(AppResources11.StringRes.todo_agent_setting_success));
        // Reloads so the new agent, switches and checkers are drawn from the stored records.
        loadAgency();
    }

    @Override
    public void onScheduleLogError(ApiError apiError) {
        if (apiError != null) {
            TodoLogger.logError("todo", apiError.getErrorMsg());
            TraceFacade.reportStatus("schedule", "agent_relation", apiError.getErrorCode(), apiError.getErrorMsg());
            ToastUtil.showToast(this, apiError.errorMsg);
        }
        // Reloading after a failed change redraws from the stored records, which also puts a
        // switch the user flipped back to its stored value through refreshViews.
        loadAgency();
    }

    /**
     * 更新代理人头像显示
     */
    private void updateAgentAvatar() {
        // Called from refreshViews, so the avatar always follows mAgent after each redraw.
        if (mAgent != null) {
            mAvatarImageView.setVisibility(View.VISIBLE);
            TodoUtils.setAvatarWithFallback(mAvatarImageView, mAgent.getName(), mAgent.getAvatar());
        } else {
            mAvatarImageView.setVisibility(View.GONE);
        }
    }
}
