package com.alibaba.taurus.todo.kit.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.header.NormalHeaderItem;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.todo.bean.todo.MessageScheduleBean;
import com.alibaba.taurus.todo.bean.todo.TodoAgentInfo;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.kit.bean.TodoRefreshMsg;
import com.alibaba.taurus.todo.kit.fragment.ScheduleDescEditFragment;
import com.alibaba.taurus.todo.kit.fragment.ScheduleNotificationFragment;
import com.alibaba.taurus.todo.kit.fragment.ScheduleUpdateFragment;
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleDetailPresenter;
import com.alibaba.taurus.im.base.model.share.ShareModel;
import com.obravex.patternlock.widget.CustomDialog;
import com.alibaba.taurus.todo.kit.view.sheet.CenterTextViewActionItem;
import com.alibaba.taurus.todo.kit.viewmodel.MeetingDetailViewModel;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ApiError;
import taurus.AttachmentCopier;
import taurus.DialogHelper;
import taurus.LoadingDialog;
import taurus.LoadingManager;
import taurus.PageTrackUtils;
import taurus.R;
import taurus.ScheduleService;
import taurus.ScheduleShareContent;
import taurus.ShareCallback;
import taurus.ShareDelegate2;
import taurus.StaffSelectEventBus;
import taurus.SuccessListener;
import taurus.EventListener2;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.StringUtils;
import taurus.TodoConverter;
import taurus.TodoLogger;
import taurus.ResourceUtils3;
import taurus.TodoScheduleUtils;
import taurus.TodoUtils;
import taurus.TraceFacade;

public class MeetingDetailHolderActivity extends BaseActionBarActivity<ScheduleDetailPresenter> implements View.OnClickListener, ScheduleService.ScheduleCallback {
    /**
     * Day the new schedule is built around for type 4, and the baseline that isScheduleChanged and
     * isTimeChanged compare the draft against; defaults to the current time when the intent has no
     * value.
     */
    private long selectedDate;
    /**
     * Screen mode from "schedule_operation_type": 1 edit, 2 detail, 4 create, 8 create from
     * message; many checks test bits 4 and 8 together with the mask 0xc.
     */
    private int operationType;
    /**
     * Meeting and recurrence ids used for every detail reload and confirm-status request;
     * handleRefreshMsg can replace them so a reload targets the updated meeting.
     */
    private String meetingId;
    private String recurrenceId;
    private String agentType;
    private String meetingType;
    /**
     * Account the request is made on behalf of, sent with detail loads and confirm-status
     * requests; may stay null when the intent carries neither "principal" nor "principalId".
     */
    private Principal principal;
    /**
     * Holds the current schedule and the attachment upload list shared with the fragments; scoped
     * to this activity by ViewModelProviders.
     */
    private MeetingDetailViewModel viewModel;
    private LinearLayout emptyView;
    private LinearLayout bottomLayout;
    private LinearLayout addLayout;
    private LinearLayout confirmLayout;
    private TextView refuseView;
    private TextView acceptView;
    private TextView addScheduleView;
    private ScheduleUpdateFragment updateFragment;
    private ScheduleDescEditFragment descEditFragment;
    private ScheduleNotificationFragment notificationFragment;

    /**
     * Exactly one of these three flags is set by showPage; onBackPressed uses them to decide
     * between returning to the form page and leaving the screen.
     */
    private boolean detailMode = true;
    private boolean descMode = false;
    private boolean notificationMode = false;
    /**
     * Set in onScheduleLoaded only for type 2 when the meeting status is valid and the user may
     * modify it; feeds the action sheet item choices.
     */
    private boolean canModify = false;
    private boolean agentLogEnabled = false;

    /**
     * Set false by onSaveStart and true by onUpdateStart; public so other code can read it.
     */
    public boolean pickerShowing = false;
    /**
     * Loading dialog shown by onAttachmentsCleared and dismissed by onAttendeesCleared.
     */
    private LoadingDialog attachmentUploader;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private EventListener2<TodoRefreshMsg> refreshListener = msg -> handleRefreshMsg(msg);
    /**
     * Ensures the type 2 guide popup is posted only once per activity instance; the field is not
     * saved, so a recreated activity starts at false again.
     */
    public boolean maskShown = false;
    /**
     * True between uploadAttachment and either onAttachmentAdded or onPhoneError.
     */
    private boolean uploading = false;

    /**
     * Reacts only to attendee and schedule update messages; null ids in the message keep the
     * current ones, so a message without ids reloads the same meeting. loadMeetingDetail does
     * nothing unless the screen is in type 2.
     */
    private void handleRefreshMsg(TodoRefreshMsg msg) {
        if (msg != null && (TextUtils.equals("UPDATE_ATTENDS_SUCCESS", msg.refreshType) || TextUtils.equals("UPDATE_SCHEDULE_SUCCESS", msg.refreshType))) {
            if (msg.calendarId != null) {
                meetingId = msg.calendarId;
            }
            if (msg.recurrenceId != null) {
                recurrenceId = msg.recurrenceId;
            }
            loadMeetingDetail();
        }
    }

    public static void startByDate(Context context, long selectedDate) {
        Intent intent = new Intent(context, MeetingDetailHolderActivity.class);
        intent.putExtra("selected_date", selectedDate);
        intent.putExtra("schedule_operation_type", 4);
        context.startActivity(intent);
        PageTrackUtils.trackEnableClick(context);
    }

    /**
     * Opens the detail screen (type 2); the principal travels as JSON and is parsed back in
     * readIntentExtras, and a null principal is simply left out of the intent.
     */
    public static void startByMeeting(Context context, String meetingId, String recurrenceId, String agentType, Principal principal) {
        Intent intent = new Intent(context, MeetingDetailHolderActivity.class);
        intent.putExtra("schedule_operation_type", 2);
        intent.putExtra("MEETING_ID", meetingId);
        intent.putExtra("RECURRENCE_ID", recurrenceId);
        intent.putExtra("agentType", agentType);
        if (principal != null) {
            intent.putExtra("principal", JSON.toJSONString(principal));
        }
        context.startActivity(intent);
    }

    /**
     * Opens the edit screen (type 1) with the schedule serialized under "MEETING_ENTITY"; that
     * same string is later parsed as the unchanged original for discard and change checks.
     */
    public static void startBySchedule(Context context, TodoSchedule schedule) {
        Intent intent = new Intent(context, MeetingDetailHolderActivity.class);
        intent.putExtra("schedule_operation_type", 1);
        if (schedule != null) {
            intent.putExtra("MEETING_ENTITY", JSON.toJSONString(schedule));
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_holder_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(MeetingDetailViewModel.class);
        initPresenter();
        initViews();
        readIntentExtras();
        setupHeaderForMode();
        addFragments();
        bindScheduleData();
        loadMeetingDetail();

        TaurusSdk.addEventListener(TodoRefreshMsg.class, refreshListener);
    }

    /**
     * Gives tracking a page name for types 4 and 2 only; types 1 and 8 fall back to the base class
     * name.
     */
    @Override
    public String getPageName() {
        if (operationType == 4) {
            return "ScheduleCreate";
        } else if (operationType == 2) {
            return "ScheduleDetail";
        }

        return super.getPageName();
    }

    /**
     * Creates the presenter with this activity as its callback target and binds it to the activity
     * lifecycle.
     */
    private void initPresenter() {
        ScheduleDetailPresenter presenter = new ScheduleDetailPresenter(this);
        setPresenter(presenter);
        presenter.bindLifecycle();
    }

    /**
     * Wires the bottom confirm bar (accept, refuse, add), the agent record entry and the retry
     * button of the empty view to onClick.
     */
    private void initViews() {
        attachmentUploader = new LoadingDialog();
        bottomLayout = (LinearLayout) findViewById(R.id.ll_todo_bottom);
        addLayout = (LinearLayout) findViewById(R.id.ll_todo_bottom_add);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_todo_bottom_confirm);
        TextView retryView = (TextView) findViewById(R.id.tv_error_retry);
        emptyView = (LinearLayout) findViewById(R.id.taurus_empty_view);
        acceptView = (TextView) findViewById(R.id.tv_accept);
        refuseView = (TextView) findViewById(R.id.tv_refuse);
        addScheduleView = (TextView) findViewById(R.id.tv_add_schedule);
        findViewById(R.id.tv_agent_record).setOnClickListener(this);
        acceptView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        addScheduleView.setOnClickListener(this);
        retryView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshListener != null) {
            TaurusSdk.removeEventListener(TodoRefreshMsg.class, refreshListener);
        }
        StaffSelectEventBus.getInstance().clear();
        LoadingManager.getInstance().dismiss();
    }

    /**
     * Only type 2 loads from the server. The schedule container is hidden first so stale or
     * placeholder data is not shown; onScheduleLoaded makes it visible again once data arrives.
     */
    private void loadMeetingDetail() {
        if (operationType == 2) {
            if (mPresenter != null) {
                View scheduleView = findViewById(R.id.fl_schedule_root);
                scheduleView.setVisibility(View.GONE);
                mPresenter.createSchedule(meetingId, recurrenceId, agentType, principal);
            }
        }
    }

    /**
     * Looks up fragments the FragmentManager already holds in each container, as after a
     * recreation, before creating new ones, and adds each only if it is not yet added, so a
     * container never ends up with two copies. Each add runs in its own transaction.
     */
    private void addFragments() {
        if (updateFragment == null) {
            updateFragment = (ScheduleUpdateFragment) getSupportFragmentManager().findFragmentById(R.id.fl_schedule_root);
        }
        if (descEditFragment == null) {
            descEditFragment = (ScheduleDescEditFragment) getSupportFragmentManager().findFragmentById(R.id.fl_desc_root);
        }
        if (notificationFragment == null) {
            notificationFragment = (ScheduleNotificationFragment) getSupportFragmentManager().findFragmentById(R.id.fl_notification_root);
        }
        if (updateFragment == null) {
            updateFragment = ScheduleUpdateFragment.newInstance(operationType, meetingType);
        }
        if (descEditFragment == null) {
            descEditFragment = new ScheduleDescEditFragment();
        }
        if (notificationFragment == null) {
            notificationFragment = new ScheduleNotificationFragment();
        }
        if (!updateFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_schedule_root, updateFragment).commit();
        }
        if (!descEditFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_desc_root, descEditFragment).commit();
        }
        if (!notificationFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_notification_root, notificationFragment).commit();
        }
    }

    /**
     * Shared header setup for edit-style pages: title, a "finish" text on the right and the click
     * handler for the left and right items.
     */
    public void setupHeader(String title, HeaderWidget.ItemClickListener listener) {
        setTitle(title);
        setRightText(TaurusManager.getApplication().getString(R.string.todo_finish));
        setHeaderMenuClickListener(listener);
    }

    /**
     * Restores the header for the form page. Type 2 gets a details title and a right menu that
     * opens the action sheet; types 4 and 8 get a create title, which is the make-meeting text
     * when meetingType is "videoMeeting"; type 1 gets the edit title.
     */
    private void setupHeaderForMode() {
        if (operationType == 2) {
            setTitle(TaurusManager.getApplication().getString(R.string.todo_schedule_details));
            setHeaderMenuClickListener((view, menuName) -> onRightMenuClick(view, menuName));
        } else if ((operationType & 0xc) != 0) { // operation types 4 and 8
            String title;
            if (TextUtils.equals(meetingType, "videoMeeting")) {
                title = getString(R.string.todo_make_meeting);
            } else {
                title = TaurusManager.getApplication().getString(R.string.todo_calendar_add);
            }
            setupHeader(title, (view, menuName) -> onCreateMenuClick(view, menuName));
        } else if (operationType == 1) {
            setupHeader(TaurusManager.getApplication().getString(R.string.todo_calendar_edit),
                    (view, menuName) -> onEditMenuClick(view, menuName));
        }
    }

    /**
     * Only the "right" item is handled; returning false leaves other items to the default header
     * handling.
     */
    private boolean onRightMenuClick(View view, String menuName) {
        if (TextUtils.equals(menuName, "right")) {
            showActionSheet();
            return true;
        }

        return false;
    }

    /**
     * Right saves the form as a new schedule. Left compares the form with the default schedule for
     * selectedDate and asks before discarding if anything differs; always returns true so the
     * header does nothing further.
     */
    private boolean onCreateMenuClick(View view, String menuName) {
        if (menuName.equals("right")) {
            TodoSchedule scheduleDraft = updateFragment.collectSchedule();
            saveSchedule(scheduleDraft, false);
        } else if (menuName.equals("left")) {
            if (TodoUtils.isScheduleChanged(selectedDate, updateFragment.buildSchedule())) {
                confirmDiscard();
            } else {
                finish();
            }
        }

        return true;
    }

    /**
     * Same as onCreateMenuClick but saves as an update and compares against the original schedule
     * from the intent; if that JSON is missing or unparseable there is nothing to compare, so the
     * screen just closes.
     */
    private boolean onEditMenuClick(View view, String menuName) {
        if (menuName.equals("right")) {
            TodoSchedule scheduleDraft = updateFragment.collectSchedule();
            saveSchedule(scheduleDraft, true);
            PageTrackUtils.trackDateModifyClick(this);
        } else if (menuName.equals("left")) {
            TodoSchedule oldSchedule = JSON.parseObject(getIntent().getStringExtra("MEETING_ENTITY"), TodoSchedule.class);
            if (oldSchedule == null) {
                finish();
                return true;
            }

            if (TodoUtils.isScheduleDifferent(oldSchedule, updateFragment.buildSchedule())) {
                confirmDiscard();
            } else {
                finish();
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (detailMode) {
            if (operationType == 2) {
                finish();
            } else if ((operationType & 0xc) != 0) {
                if (TodoUtils.isScheduleChanged(selectedDate, updateFragment.buildSchedule())) {
                    confirmDiscard();
                } else {
                    finish();
                }
            } else if (operationType == 1) {
                TodoSchedule oldSchedule = JSON.parseObject(getIntent().getStringExtra("MEETING_ENTITY"), TodoSchedule.class);
                if (oldSchedule == null) {
                    finish();
                    return;
                }

                if (TodoUtils.isScheduleDifferent(oldSchedule, updateFragment.buildSchedule())) {
                    confirmDiscard();
                } else {
                    finish();
                }
            }
        } else if (notificationMode || descMode) {
            showPage(2);
        } else {
            finish();
        }
    }

    /**
     * Runs checks in order and stops at the first failure: empty title, then attachments still
     * uploading, then a start time that moved and now lies in the past, which asks for
     * confirmation before committing. Example: creating with the untouched default times never
     * asks, even if the default start has already passed, because isTimeChanged returns false.
     */
    private void saveSchedule(final TodoSchedule schedule, boolean isUpdate) {
        Runnable r = () -> commitSchedule(isUpdate, schedule);

        if (TextUtils.isEmpty(schedule.mScheduleTitle)) {
            ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_enter_meeting_subject));
        } else if (TodoUtils.hasUploadingAttachment(schedule.mTodoAttachments)) {
            ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_has_attachment_uploading));
        } else if (isTimeChanged(schedule) && schedule.mStartTime < System.currentTimeMillis()) {
            int tipId;
            if (isUpdate) {
                tipId = R.string.todo_if_update_calendar_before;
            } else {
                tipId = R.string.todo_if_create_calendar_before;
            }
            DialogHelper.showConfirmDialog(this, ResourceUtils3.getString4(tipId), r);
        } else {
            r.run();
        }
    }

    /**
     * For updates, repeat limits are checked first. When location or time moved and more than one
     * attendee exists, the user chooses whether attendees get notified and the update is sent from
     * onNotifyChoice; otherwise it is sent with needNotify false. Creates skip all of this.
     */
    private void commitSchedule(boolean isUpdate, final TodoSchedule schedule) {
        if (isUpdate) {
            if (!checkRepeatParams(schedule)) {
                return;
            }

            if (isLocationOrTimeChanged(schedule) && hasMultipleAttendees(schedule)) {
                DialogHelper.showNotifyDialog(this, new DialogHelper.NotifyListener() {
                    @Override
                    public void onNotifyChoice(boolean isNotify) {
                        schedule.needNotify = isNotify;
                        updateSchedule(schedule);
                    }

                    @Override
                    public void onContinue() {

                    }
                });
            } else {
                schedule.needNotify = false;
                updateSchedule(schedule);
            }
        } else {
            createSchedule(schedule);
        }
    }

    /**
     * Compares the draft with the original schedule from the intent; with no original it reports
     * no change, which also skips the notify dialog.
     */
    private boolean isLocationOrTimeChanged(TodoSchedule schedule) {
        TodoSchedule oldEntity = JSON.parseObject(getIntent().getStringExtra("MEETING_ENTITY"), TodoSchedule.class);
        if (oldEntity != null) {
            boolean locationDifferent = !TextUtils.equals(oldEntity.mScheduleLocation, schedule.mScheduleLocation);
            boolean timeDifferent = oldEntity.mStartTime != schedule.mStartTime || oldEntity.mEndTime != schedule.mEndTime;
            return locationDifferent || timeDifferent;
        }

        return false;
    }

    private boolean isTimeChanged(TodoSchedule schedule) {
        // A new schedule (types 4 and 8) is compared with the default schedule for selectedDate.
        // Otherwise, without MEETING_ENTITY in the intent, this returns false.
        TodoSchedule oldEntity = JSON.parseObject(getIntent().getStringExtra("MEETING_ENTITY"), TodoSchedule.class);
        if (oldEntity == null && (operationType & 0xc) != 0) {
            oldEntity = TodoScheduleUtils.createDefaultSchedule(selectedDate);
        }
        return oldEntity != null && (oldEntity.mStartTime != schedule.mStartTime || oldEntity.mEndTime != schedule.mEndTime);
    }

    /**
     * mDetailAttendNum above 1 means someone besides one person attends, so a notify choice is
     * worth asking; null counts as no.
     */
    private boolean hasMultipleAttendees(TodoSchedule schedule) {
        return schedule != null && schedule.mDetailAttendNum > 1;
    }

    private void createSchedule(final TodoSchedule schedule) {
        if (mPresenter != null) {
            mPresenter.saveSchedule(schedule);
        }
    }

    /**
     * A recurring occurrence may last at most 24 hours. Example: 24h30m is 88,200,000 ms, so hour
     * is 24 and the remainder is 1,800,000 ms, which is above 0, and the save is rejected; exactly
     * 24 hours passes. The remainder is kept in milliseconds and only compared with zero. Then a
     * start after the repeat range end is rejected; rangeEndDate is parsed as epoch milliseconds,
     * and a parse failure is only logged and the schedule counts as valid.
     */
    private boolean checkRepeatParams(TodoSchedule schedule) {
        if (!StringUtils.isEmpty(schedule.recurrenceId)) {
            long diff = schedule.mEndTime - schedule.mStartTime;
            long hour = diff / (1000 * 60 * 60);
            long minute = diff % (1000 * 60 * 60);

            if (hour > 24 || (hour == 24 && minute > 0)) {
                DialogHelper.showMessageDialog(this, getResources().getString(R.string.schedule_repeat_error_tip));
                return false;
            }
        }

        try {
            if (schedule.repeatItem != null && !TextUtils.isEmpty(schedule.repeatItem.rangeEndDate)) {
                long repeatEndTimeStamp = Long.parseLong(schedule.repeatItem.rangeEndDate);
                if (schedule.mStartTime > repeatEndTimeStamp) {
                    DialogHelper.showMessageDialog(MeetingDetailHolderActivity.this, getResources().getString(R.string.schedule_repeat_error_tip_2));
                    return false;
                }
            }
        } catch (Exception e) {
            TodoLogger.logError("MeetingDetail", "checkRepeatParams format error:" + e.getMessage());
        }
        return true;
    }

    private void updateSchedule(final TodoSchedule schedule) {
        if (mPresenter != null) {
            mPresenter.updateSchedule(schedule);
        }
    }

    /**
     * Replaces the header so its buttons act on the description editor until showPage(2) restores
     * the form header.
     */
    private void setupDescPage(String title) {
        setupHeader(title, (view, menuName) -> onDescMenuClick(view, menuName));
        setRightText(ResourceUtils3.getString4(R.string.todo_finish));
    }

    /**
     * Left leaves the description page without saving; right asks the fragment to save its text
     * first. Both return to the form.
     */
    private boolean onDescMenuClick(View view, String menuName) {
        if (menuName.equals("left")) {
            showPage(2);
        } else if (menuName.equals("right")) {
            descEditFragment.saveDesc();
            showPage(2);
        }

        return true;
    }

    private void setupNotificationPage(String title) {
        setupHeader(title, (view, menuName) -> onNotificationMenuClick(view, menuName));
        setRightText(ResourceUtils3.getString4(R.string.todo_finish));
    }

    /**
     * Both buttons just return to the form page; nothing is saved from this handler.
     */
    private boolean onNotificationMenuClick(View view, String menuName) {
        if (menuName.equals("left")) {
            showPage(2);
        } else if (menuName.equals("right")) {
            showPage(2);
        }

        return true;
    }

    /**
     * Page ids are 2 form, 1 description, 4 notification; any other id changes nothing. Returning
     * to page 2 re-runs setupHeaderForMode because the other pages replaced the header's click
     * listener.
     */
    public void showPage(int pageId) {
        if (pageId == 2) {
            findViewById(R.id.fl_schedule_root).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_desc_root).setVisibility(View.GONE);
            findViewById(R.id.fl_notification_root).setVisibility(View.GONE);
            setupHeaderForMode();
            detailMode = true;
            descMode = false;
            notificationMode = false;
        } else if (pageId == 1) {
            findViewById(R.id.fl_schedule_root).setVisibility(View.GONE);
            findViewById(R.id.fl_notification_root).setVisibility(View.GONE);
            findViewById(R.id.fl_desc_root).setVisibility(View.VISIBLE);
            setupDescPage(TaurusManager.getApplication().getString(R.string.todo_add_desc));
            detailMode = false;
            descMode = true;
            notificationMode = false;
        } else if (pageId == 4) {
            findViewById(R.id.fl_schedule_root).setVisibility(View.GONE);
            findViewById(R.id.fl_desc_root).setVisibility(View.GONE);
            findViewById(R.id.fl_notification_root).setVisibility(View.VISIBLE);
            setupNotificationPage(TaurusManager.getApplication().getString(R.string.todo_notification_str));
            detailMode = false;
            descMode = false;
            notificationMode = true;
        }
    }

    /**
     * Reads every launch extra into fields. A non-empty "principalId" overrides a principal parsed
     * from JSON, leaving a Principal that carries only the account id. The operation type defaults
     * to 2, the detail view.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedDate = intent.getLongExtra("selected_date", System.currentTimeMillis());
            operationType = intent.getIntExtra("schedule_operation_type", 2);
            meetingId = intent.getStringExtra("MEETING_ID");
            recurrenceId = intent.getStringExtra("RECURRENCE_ID");
            String principalJson = intent.getStringExtra("principal");
            if (!TextUtils.isEmpty(principalJson)) {
                principal = JSON.parseObject(principalJson, Principal.class);
            }
            String principalId = intent.getStringExtra("principalId");
            if (!TextUtils.isEmpty(principalId)) {
                principal = new Principal();
                principal.accountId = principalId;
            }
            agentType = intent.getStringExtra("agentType");
            meetingType = intent.getStringExtra("MEETING_TYPE");
        }
    }

    /**
     * Seeds the view model with the starting schedule. Type 8 hands the message payload to the
     * presenter with the current time as date and returns without setting a schedule here. Every
     * other path ends with some schedule set, falling back to an empty one whose status is the
     * operation type; type 2 keeps that placeholder until onScheduleLoaded replaces it.
     */
    private void bindScheduleData() {
        TodoSchedule schedule = null;
        if (operationType == 4) {
            schedule = TodoScheduleUtils.createDefaultSchedule(selectedDate);
        } else if (operationType == 1) {
            if (getIntent().getStringExtra("MEETING_ENTITY") != null) {
                String jsonData = getIntent().getStringExtra("MEETING_ENTITY");
                if (!TextUtils.isEmpty(jsonData)) {
                    schedule = JSON.parseObject(jsonData, TodoSchedule.class);
                    // Attachments of a schedule being edited are switched to an editable state
                    // without preview or the original icon.
                    for (TodoAttachment a : schedule.mTodoAttachments) {
                        a.showOriginIcon = false;
                        a.fileCanOperate = true;
                        a.fileCanPreview = false;
                    }
                }
            }
        } else if (operationType == 8) {
            String payload = getIntent().getStringExtra("MESSAGE_SCHEDULE");
            if (!TextUtils.isEmpty(payload) && mPresenter != null) {
                MessageScheduleBean messageSchedule = JSON.parseObject(payload, MessageScheduleBean.class);
                selectedDate  = System.currentTimeMillis();
                if (!TextUtils.isEmpty(messageSchedule.getConversationId())) {
                    viewModel.setConversationId(messageSchedule.getConversationId());
                }
                mPresenter.createScheduleFromMessage(messageSchedule, selectedDate, viewModel);
                return;
            }
        }

        if (schedule == null) {
            schedule = new TodoSchedule();
            schedule.mScheduleStatus = operationType;
        }

        viewModel.getSchedule().setValue(schedule);
    }

    private void confirmDiscard() {
        DialogHelper.showConfirmDialog(this, ResourceUtils3.getString4(R.string.todo_cancel_without_update), () -> {
            finish();
        });
    }

    /**
     * Starts the attendee lookup; results come back through onAttendeesLoaded and then
     * onStaffAttendeesLoaded, which opens contact selection with the current attendees.
     */
    public void updateAttendStatus(String meetingId, String recurrenceId, String confirmStatus) {
        if (mPresenter != null) {
            mPresenter.queryAttendees(meetingId, recurrenceId, confirmStatus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts the type 2 guide popup over the mask view once; later resumes skip it because of
        // maskShown.
        if (operationType == 2 && !maskShown) {
            View maskView = findViewById(R.id.fl_maskview);
            TodoUtils.postShowPopup(this, maskView, "meetingDetail");
            maskShown = true;
        }
    }

    /**
     * Shows the shared global loading indicator; onShown and onDestroy dismiss it.
     */
    @Override
    public void onRefresh() {
        LoadingManager.getInstance().show(this, null);
    }

    @Override
    public void onShown() {
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void onScheduleLoaded(Schedule schedule) {
        TodoSchedule todoSchedule = TodoConverter.toTodoSchedule(schedule);
        emptyView.setVisibility(View.GONE);

        if (schedule.removeFlag) {
            finish();
            ToastUtil.showToast(TaurusManager.getApplication(),
                    ResourceUtils3.getString4(R.string.todo_moved_conference));
        }

        TodoConverter.fillAttachmentFileTypes(todoSchedule.mTodoAttachments);

        viewModel.getUploadInfos().setValue(todoSchedule.mTodoAttachments);
        viewModel.getSchedule().setValue(todoSchedule);
        bottomLayout.setVisibility(View.GONE);
        // True only when the schedule has agent info and the agent operation log flag is set.
        agentLogEnabled = schedule.agentInfo != null && schedule.agentOperateLogFlag;
        if (operationType == 2) {
            if (!todoSchedule.mUserState.equals("meeting_normal_checker")) {
                setRightIcon(R.drawable.icon_black_more);
            }

            if (TodoScheduleUtils.isScheduleActive(todoSchedule.isConfirmUserValid(), todoSchedule.mScheduleType)) {
                bindConfirmStatus(schedule);
            }
            canModify = todoSchedule.isMeetingStatusValid() && todoSchedule.isUserCanModify();
        }

        findViewById(R.id.fl_schedule_root).setVisibility(View.VISIBLE);
    }

    @Override
    public void onScheduleChanged(Schedule schedule) {
        ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_success_modification_meeting));
        finish();
        TaurusSdk.postEvent(new TodoRefreshMsg("UPDATE_SCHEDULE_SUCCESS", schedule.calendarId, schedule.recurrenceId));
        TraceFacade.trackDebugEvent("schedule", "modify_meeting", (Map) null);
    }

    @Override
    public void onNoteError(ApiError error) {
        if (error != null) {
            TodoLogger.logError("MeetingDetail", error.getErrorMsg());
            ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg);
            TraceFacade.reportStatus("schedule", "modify_meeting", error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onDeleteError(ApiError error) {
        ToastUtil.showToast(TaurusManager.getApplication(), error.getErrorMsg());
        findViewById(R.id.fl_schedule_root).setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        TodoUtils.hideKeyboard(this);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the more-actions sheet from the loaded schedule. Example: a cancelled meeting
     * disables info, calendar and attendee edits, and canModify is passed as is. Calendar edit is
     * allowed for attendees, or for an agent operator only when canModify is false, since && binds
     * tighter than ||. Attendee edits use this activity's recurrenceId field, not the schedule's.
     */
    private void showActionSheet() {
        final TodoSchedule schedule = viewModel.getSchedule().getValue();
        boolean isCancelled = TextUtils.equals(schedule.mScheduleType, "cancelled");
        boolean canEditMeetingInfo = !TextUtils.equals(schedule.mScheduleType, "alreadyOver") &&
                !isCancelled && canModify;
        boolean canEditCalendar = !isCancelled && (schedule.mUserState.equals("meeting_attendence") ||
                schedule.mUserState.equals("meeting_agent_operator") && !canModify);
        boolean canEditAttends = !isCancelled && !hasRecurrenceId() &&
                (schedule.mUserState.equals("meeting_attendence") || schedule.mUserState.equals("meeting_organizer"));
        TaurusActionSheet.TaurusActionSheetBuilder builder = TodoUtils.createActionSheet(
                canModify, canEditMeetingInfo, canEditCalendar, canEditAttends);
        TaurusActionSheet sheet = builder.build();

        builder.setItemClickListener((view, title, positon) -> {
            onSheetItemClick(schedule, sheet, view, title, positon);
        });
        sheet.show2(this);
    }

    private void onSheetItemClick(TodoSchedule schedule, TaurusActionSheet sheet, View view, String title, int positon) {
        if (title.equals(getString(R.string.todo_edit_attendences))) {
            showRepeatChooser(getString(R.string.todo_edit_attendences),
                    getResources().getString(R.string.schedule_repeat_sheet_item), confirmed -> onEditAttendsChosen(schedule, confirmed));
        } else if (title.equals(getString(R.string.todo_calendar_edit))) {
            showRepeatChooser(getString(R.string.todo_calendar_edit),
                    getResources().getString(R.string.schedule_repeat_sheet_item), confirmed -> onEditCalendarChosen(schedule, confirmed));
        } else if (title.equals(getString(R.string.todo_cancel_conversation))) {
            showRepeatChooser(getString(R.string.todo_cancel_conversation),
                    getResources().getString(R.string.schedule_repeat_sheet_item), confirmed -> onCancelConversationChosen(schedule, confirmed));
        } else if (title.equals(getString(R.string.todo_operate_record))) {
            openOperateRecord();
        } else if (title.equals(getString(R.string.taurus_cancel))) {
            sheet.dismiss2(this);
        } else if (title.equals(getString(R.string.todo_invite_attends_user))) {
            openInviteAttends(schedule);
        } else if (title.equals(getString(R.string.schedule_share))) {
            shareSchedule(schedule);
        }
    }

    /**
     * The chooser only calls back with true, so confirmed is not read by these three handlers.
     */
    private void onEditAttendsChosen(TodoSchedule schedule, Boolean confirmed) {
        openChangeAttends(schedule);
    }

    /**
     * Opens a new instance of this activity in edit mode for the current schedule.
     */
    private void onEditCalendarChosen(TodoSchedule schedule, Boolean confirmed) {
        startBySchedule(this, schedule);
    }

    private void onCancelConversationChosen(TodoSchedule schedule, Boolean confirmed) {
        showCancelDialog(schedule);
    }

    private boolean hasRecurrenceId() {
        return recurrenceId != null;
    }

    /**
     * For a recurring schedule the user must tap the repeat item in a small confirm sheet first;
     * for a single schedule the action runs at once. The listener is only ever called with true,
     * and cancel just closes the sheet.
     */
    private void showRepeatChooser(String title, String itemText, SuccessListener<Boolean> listener) {
        if (viewModel.getSchedule().getValue().recurrenceId != null) {
            TaurusActionSheet.TaurusActionSheetBuilder repeatBuilder = new TaurusActionSheet.TaurusActionSheetBuilder("MeetingDetail");
            repeatBuilder.setHeader(new NormalHeaderItem.Builder(title).setTextGravity(Gravity.CENTER)
                    .setTextColor(getResources().getColor(R.color.taurusColorDarkTrans30)).build());
            repeatBuilder.addItem(CenterTextViewActionItem.create(itemText, itemText));
            repeatBuilder.addItem(CenterTextViewActionItem.create(getResources().getString(R.string.taurus_cancel),
                    getResources().getString(R.string.taurus_cancel)));
            TaurusActionSheet sheet = repeatBuilder.build();
            repeatBuilder.setItemClickListener((view, itemTitle, position) ->
                    onRepeatSheetItemClick(listener, sheet, view, itemTitle, position));
            sheet.show2(this);
        } else {
            listener.onSuccess(true);
        }
    }

    private void onRepeatSheetItemClick(SuccessListener listener, TaurusActionSheet sheet, View view, String itemTitle,
                                        int position) {
        if (itemTitle.equals(getResources().getString(R.string.schedule_repeat_sheet_item))) {
            listener.onSuccess(true);
        } else if (itemTitle.equals(getResources().getString(R.string.taurus_cancel))) {
            sheet.dismiss2(this);
        }
    }

    /**
     * Opens the operation record only when the schedule carries agent info; otherwise the tap does
     * nothing.
     */
    private void openOperateRecord() {
        TodoSchedule schedule = viewModel.getSchedule().getValue();
        TodoAgentInfo agentInfo = schedule.mTodoAgentInfo;
        if (agentInfo != null) {
            TodoStaffOperateActivity.start(meetingId, this, agentInfo.agentType, TodoConverter.toPrincipal(agentInfo.todoUser));
        }
    }

    /**
     * Attendee editing and inviting both need agent info for the principal; without it nothing
     * opens.
     */
    private void openChangeAttends(TodoSchedule schedule) {
        if (schedule.mTodoAgentInfo != null) {
            ChangeAttendsActivity.startChangeAttends(this, schedule.mCalendarId, schedule.recurrenceId,
                    schedule.mTodoAgentInfo.agentType, TodoConverter.toPrincipal(schedule.mTodoAgentInfo.todoUser),
                    schedule.mCreator);
        }
    }

    private void openInviteAttends(TodoSchedule schedule) {
        if (schedule.mTodoAgentInfo != null) {
            ChangeAttendsActivity.startAddAttends(this, schedule.mCalendarId, schedule.recurrenceId, TodoConverter.toPrincipal(schedule.mTodoAgentInfo.todoUser), schedule.mCreator);
        }
    }

    /**
     * Shares to chat through the share service when it is registered; if getService returns null
     * nothing happens.
     */
    private void shareSchedule(TodoSchedule schedule) {
        ShareDelegate2 shareDelegate = TaurusSdk.getService(ShareDelegate2.class);
        if (shareDelegate != null) {
            ShareModel mentionContext = new ShareModel();
            mentionContext.selectScene = "schedule-shareToIm";
            mentionContext.localSelectScene = "TODO";
            mentionContext.hideComment = true;
            shareDelegate.share(new ScheduleShareContent(mentionContext, mPresenter, schedule), new ShareCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String s, String s1) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Only meetings that have not started or are in progress can be cancelled; any other state
     * shows a toast and no dialog.
     */
    private void showCancelDialog(TodoSchedule schedule) {
        boolean canCancel = TextUtils.equals(schedule.mScheduleType, "notStarted") ||
                TextUtils.equals(schedule.mScheduleType, "inProgress");
        if (canCancel) {
            CustomDialog.Builder builder = new CustomDialog.Builder(MeetingDetailHolderActivity.this);
            builder.setContentLayout(R.layout.todo_confirm_dialog_style);
            builder.setText(R.id.tv_dialog_title,
                            ResourceUtils3.getString4(R.string.todo_cancel_meeting_schedule));
            builder.setOnClickListener(R.id.tv_dialog_negative, view -> dismissCancelDialog(builder, view));
            builder.setOnClickListener(R.id.tv_dialog_positive, view -> confirmCancel(builder, schedule, view));
            builder.create().show();
        } else {
            ToastUtil.showToast(MeetingDetailHolderActivity.this,
                    ResourceUtils3.getString4(R.string.todo_meeting_cannot_cancelled));
        }
    }

    private static void dismissCancelDialog(CustomDialog.Builder builder, View view) {
        builder.dismiss();
    }

    /**
     * Closes the first dialog, then lets the user pick whether to notify attendees before the
     * cancel request is sent. The click is tracked as soon as the first dialog is confirmed,
     * before that choice.
     */
    private void confirmCancel(CustomDialog.Builder builder, final TodoSchedule schedule, View view) {
        builder.dismiss();
        DialogHelper.showNotifyDialog(MeetingDetailHolderActivity.this, new DialogHelper.NotifyListener() {
            @Override
            public void onNotifyChoice(boolean isNotify) {
                schedule.needNotify = isNotify;
                cancelSchedule(schedule);
            }

            @Override
            public void onContinue() {

            }
        });
        TraceFacade.trackClick(getPageName(), "Button_clk_agc_drop_dt");
    }

    /**
     * Converts back to the server model, which the presenter's remove call takes.
     */
    private void cancelSchedule(TodoSchedule schedule) {
        if (mPresenter != null) {
            mPresenter.removeSchedule(TodoConverter.toSchedule(schedule));
        }
    }

    /**
     * Shows the accept and refuse bar for "unconfirmed", "accepted" and "rejected", disabling the
     * button for the choice already made; "joined" swaps to the add bar and "removed" hides the
     * bottom area. An unknown status leaves the bar visible with its previous button states; a
     * null status hides it.
     */
    private void bindConfirmStatus(Schedule entity) {
        if (entity.confirmStatus != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            switch (entity.confirmStatus) {
                case "unconfirmed":
                    refuseView.setEnabled(true);
                    refuseView.setBackground(ResourceUtils3.getDrawable2(R.drawable.bg_todo_inactive));
                    refuseView.setTextColor(ResourceUtils3.getColor3(R.color.color_1F1F1F));
                    acceptView.setText(ResourceUtils3.getString4(R.string.todo_schedule_accept));
                    refuseView.setText(ResourceUtils3.getString4(R.string.todo_schedule_refuse));
                    acceptView.setEnabled(true);
                    acceptView.setBackground(ResourceUtils3.getDrawable2(R.drawable.bg_todo_active));
                    acceptView.setTextColor(ResourceUtils3.getColor3(android.R.color.white));
                    break;
                case "accepted":
                    refuseView.setEnabled(true);
                    refuseView.setBackground(ResourceUtils3.getDrawable2(R.drawable.bg_todo_inactive));
                    refuseView.setTextColor(ResourceUtils3.getColor3(R.color.color_1F1F1F));
                    acceptView.setText(ResourceUtils3.getString4(R.string.todo_accepted));
                    refuseView.setText(ResourceUtils3.getString4(R.string.todo_schedule_refuse));
                    acceptView.setEnabled(false);
                    acceptView.setBackground(ResourceUtils3.getDrawable2(R.drawable.bg_todo_acept_active));
                    acceptView.setTextColor(ResourceUtils3.getColor3(android.R.color.white));
                    break;
                case "rejected":
                    refuseView.setText(ResourceUtils3.getString4(R.string.todo_rejected));
                    acceptView.setText(ResourceUtils3.getString4(R.string.todo_schedule_accept));
                    refuseView.setBackground(ResourceUtils3.getDrawable2(R.drawable.bg_todo_inactive));
                    refuseView.setTextColor(ResourceUtils3.getColor3(R.color.color_4D1F1F1F));
                    refuseView.setEnabled(false);
                    acceptView.setEnabled(true);
                    acceptView.setBackground(ResourceUtils3.getDrawable2(R.drawable.bg_todo_active));
                    acceptView.setTextColor(ResourceUtils3.getColor3(android.R.color.white));
                    break;
                case "joined":
                    addLayout.setVisibility(View.VISIBLE);
                    confirmLayout.setVisibility(View.GONE);
                    break;
                case "removed":
                    bottomLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_accept) {
            if (mPresenter != null) {
                mPresenter.sendScheduleRequest(meetingId, "accepted", agentType, principal);
            }
        } else if (v.getId() == R.id.tv_refuse) {
            CustomDialog.Builder builder = new CustomDialog.Builder(MeetingDetailHolderActivity.this);
            builder.setContentLayout(R.layout.todo_confirm_dialog_style);
            builder.setText(R.id.tv_dialog_title,
                    ResourceUtils3.getString4(R.string.todo_reject_meeting_schedule));
            builder.setOnClickListener(R.id.tv_dialog_negative, view -> dismissRejectDialog(builder, view));
            builder.setOnClickListener(R.id.tv_dialog_positive, view -> onRejectConfirm(builder, view));
            builder.create().show();
        } else if (v.getId() == R.id.tv_error_retry) {
            if (mPresenter != null) {
                mPresenter.createSchedule(meetingId, recurrenceId, agentType, principal);
            }
        } else if (v.getId() == R.id.tv_add_schedule) {
            if (mPresenter != null) {
                addScheduleView.setEnabled(false);
                mPresenter.sendScheduleRequest(meetingId, "joined", agentType, principal);
            }
        }
    }

    private static void dismissRejectDialog(CustomDialog.Builder builder, View view) {
        builder.dismiss();
    }

    /**
     * Sends the rejection, then closes the dialog whether or not a presenter exists.
     */
    private void onRejectConfirm(CustomDialog.Builder builder, View view) {
        if (mPresenter != null) {
            mPresenter.sendScheduleRequest(meetingId, "rejected", agentType, principal);
        }
        builder.dismiss();
    }

    @Override
    public void onSaveStart() {
        pickerShowing = false;
    }

    @Override
    public void onUpdateStart() {
        pickerShowing = true;
    }

    @Override
    public void onErrorMessage(ApiError error, String confirmStatus) {
        if (error != null) {
            ToastUtil.showToast(this, error.errorMsg);
            if (TextUtils.equals(confirmStatus, "accepted")) {
                TraceFacade.reportStatus("schedule", "accept_meeting", error.getErrorCode(), error.getErrorMsg());
            } else if (TextUtils.equals(confirmStatus, "rejected")) {
                TraceFacade.reportStatus("schedule", "refuse_meeting", error.getErrorCode(), error.getErrorMsg());
            } else if (TextUtils.equals(confirmStatus, "joined")) {
                addScheduleView.setEnabled(true);
            }
        }
    }

    @Override
    public void onMessage(String confirmStatus) {
        if (mPresenter != null) {
            mPresenter.createSchedule(meetingId, recurrenceId, agentType, principal);
        }

        TaurusSdk.postEvent(new TodoRefreshMsg("CHANGE_CONFIRM_STATUS"));

        if (TextUtils.equals(confirmStatus, "accepted")) {
            ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_success_accept_meeting));
        } else if (TextUtils.equals(confirmStatus, "rejected")) {
            ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_reject_meeting_success));
        }

        if (TextUtils.equals(confirmStatus, "accepted")) {
            TraceFacade.trackDebugEvent("schedule", "accept_meeting", (Map) null);
        } else if (TextUtils.equals(confirmStatus, "rejected")) {
            TraceFacade.trackDebugEvent("schedule", "refuse_meeting", (Map) null);
        }
    }

    @Override
    public void onLoadStart() {
        ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_meeting_cancelled_success));
        TaurusSdk.postEvent(new TodoRefreshMsg("CANCEL_SCHEDULE_SUCCESS"));
        finish();
        TraceFacade.trackDebugEvent("schedule", "cancel_meeting", (Map) null);
    }

    @Override
    public void onSaveError(ApiError error) {
        if (error != null) {
            ToastUtil.showToast(this, error.getErrorMsg());
            TraceFacade.reportStatus("schedule", "cancel_meeting", error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onUpdateError(ApiError error) {
        if (error != null) {
            TodoLogger.logError("MeetingDetail", error.getErrorMsg());
            ToastUtil.showToast(this, error.errorMsg);
            TraceFacade.reportStatus("schedule", "create_meeting", error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onLoadFinish() {
        setHeaderMenuClickListener(null);
        ToastUtil.showToast(TaurusManager.getApplication(), ResourceUtils3.getString4(R.string.todo_create_schedule_success));
        TaurusSdk.postEvent(new TodoRefreshMsg("CREATE_SCHEDULE_SUCCESS"));
        finish();
        TraceFacade.trackDebugEvent("schedule", "create_meeting", (Map) null);
    }

    @Override
    public void onCancelStart() {
        TodoLogger.logInfo("MeetingDetail", "uploadAttachmentSuccess");
    }

    @Override
    public void onPhoneLoaded(String errorMessage) {
        TodoLogger.logError("MeetingDetail", "uploadAttachmentFail ErrorMsg:" + errorMessage);
        ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_upload_fail));
    }

    /**
     * Uploads each attachment separately, all sharing the view model's upload list, which the
     * presenter receives for each call; an empty list does nothing.
     */
    public void uploadAttachments(List<TodoAttachment> uploading) {
        for (TodoAttachment a : uploading) {
            if (mPresenter != null) {
                mPresenter.uploadAttachment(a, viewModel.getUploadInfos());
            }
        }
    }

    /**
     * Opens an attachment through the presenter; the uploading flag stays set until
     * onAttachmentAdded or onPhoneError clears it.
     */
    public void uploadAttachment(TodoAttachment a) {
        uploading = true;
        if (mPresenter != null) {
            mPresenter.openAttachment(a);
        }
    }

    @Override
    public void onAttachmentAdded(TodoAttachment attachment) {
        uploading = false;
        if (attachment != null) {
            AttachmentCopier.copyAttachmentToCalendar(this, attachment, null);
        }
    }

    @Override
    public void onPhoneError(String errorMessage) {
        uploading = false;
        TaurusLogger.error("todo", "MeetingDetail", errorMessage);
        ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_preview_fail));
    }

    @Override
    public void onAttachmentsCleared() {
        if (attachmentUploader != null) {
            attachmentUploader.show(this);
        }
    }

    @Override
    public void onAttendeesCleared() {
        if (attachmentUploader != null) {
            attachmentUploader.dismiss();
        }
    }

    @Override
    public void onShareSuccess() {
        ToastUtil.showToast(this, ResourceUtils3.getString4(R.string.todo_meeting_share_success));
    }

    @Override
    public void onLoadError(ApiError error) {
        if (error == null || TextUtils.isEmpty(error.getErrorMsg())) {
            ToastUtil.showToast(this, TaurusManager.getApplication().getString(R.string.todo_failed_share_schedule));
        } else {
            ToastUtil.showToast(this, error.getErrorMsg());
        }
    }

    @Override
    public void onAttendeesLoaded(List<Attendee> data) {
        List<String> accountIds = new ArrayList<>();
        for (Attendee attendee : data) {
            accountIds.add(attendee.accountId);
        }
        mPresenter.loadAttendeeStaff(accountIds, data);
    }

    @Override
    public void onStaffAttendeesLoaded(List<Staff> data, List<Attendee> attendees) {
        List<ContactSelectModel.ContactSelectObject> attendeeList = new ArrayList<>();
        for (Attendee attendee : attendees) {
            for (Staff staff : data) {
                if (TextUtils.equals(attendee.accountId, staff.getAccountId())) {
                    attendeeList.add(new ContactSelectModel(staff).getContactSelectObject());
                    break;
                }
            }
        }
        updateFragment.launchContactSelect(attendeeList);
    }

    @Override
    public void onError(ApiError error) {

    }
}
