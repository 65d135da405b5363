package com.alibaba.taurus.todo.kit.fragment;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.AsyncLayoutInflater;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.dingtalk.openapi.calendar.model.CalendarDetails;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.mvp.BaseMVPFragment;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.dinggov.ui.widget.iconfont.IconFontView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction;
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.todo.bean.todo.RecurrenceRule;
import com.alibaba.taurus.todo.bean.todo.TodoAgentInfo;
import com.alibaba.taurus.todo.bean.todo.TodoAgentType;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.bean.todo.TodoNotification;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.activity.AttendeeDetailActivity;
import com.alibaba.taurus.todo.kit.activity.ChangeAttendsActivity;
import com.alibaba.taurus.todo.kit.activity.MeetingDetailHolderActivity;
import com.alibaba.taurus.todo.kit.activity.ScheduleRepeatActivity;
import com.alibaba.taurus.todo.kit.activity.TodoSponsorChooseActivity;
import com.alibaba.taurus.todo.kit.event.TodoEvent;
import com.alibaba.taurus.todo.kit.view.TodoActionView;
import com.alibaba.taurus.todo.kit.viewmodel.MeetingDetailViewModel;
import com.alibaba.taurus.todo.kit.widget.NpaLinearLayoutManager;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import taurus.AppResources11;
import taurus.AttachmentAdapter2;
import taurus.AttachmentLiveData;
import taurus.CalendarDetailPage;
import taurus.CalendarSortMenu;
import taurus.ContactSelectBuilder;
import taurus.ContactSelectFacade;
import taurus.DateUtils2;
import taurus.DensityUtil;
import taurus.DiskService2;
import taurus.FileCacheUtils;
import taurus.ItemData;
import taurus.LocaleUtils;
import taurus.ListUtils3;
import taurus.PermissionRequester;
import taurus.Router;
import taurus.ScheduleLiveData;
import taurus.ScheduleStaffUtils;
import taurus.SessionManager;
import taurus.SettingUtil;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TodoConverter;
import taurus.TodoLogger;
import taurus.TodoStaffUtils;
import taurus.TodoUtils;
import taurus.IconFontBinder;
import taurus.ResourceUtils3;
import taurus.AlbumLauncher;
import taurus.DatePickerLauncher;

/**
 * One onClick method serves as the listener for most tappable rows and dispatches on the view id.
 * A few views get their own lambdas instead, and mode 2 removes several listeners again in
 * setupModeViews.
 */
public class ScheduleUpdateFragment extends BaseMVPFragment implements View.OnClickListener {
    /**
     * Page mode, defaulting to 2 until onCreate reads it from saved state or arguments. It is
     * compared for equality with 1, 2, 4 and 8, and also masked with 0xc, which is nonzero for 4
     * and 8. It must be set before onCreateView, because getLayoutId picks the layout from it.
     */
    private int type = 2;
    /**
     * Used only in mode 4: the value "videoMeeting" pre-checks the video toggle and locks the
     * agent row.
     */
    private String meetingType;
    /**
     * Shared with the host activity through the activity-scoped ViewModel, so changes made here
     * are visible to sibling pages. It stays null if onCreateView runs without an attached
     * activity.
     */
    public ScheduleLiveData scheduleData;

    private TextView statusText;//参与状态
    private View actionContainer;//Action内容的容器
    private TextView startTimeText;//开始日期
    private TextView startWeekText;//开始周
    private TextView endTimeText;//结束日期
    private TextView endWeekText;//结束周
    private View startDatePick;//开始日期选择器
    private View endDatePick;//结束日期选择器
    private ImageView agentFlagImage;//被授权标识
    private TextView agentNameText;//主事人
    private TaurusAvatarImageView agentAvatarView;//主事人头像
    private SettingItemView agentItem;//主事人下拉框
    private SettingItemView videoMeetingItem;//视频会议
    /**
     * Row that starts the contact sort flow; the video toggle listener shows it only while the
     * toggle is checked.
     */
    private SettingItemView sortItem;
    private SettingItemView joinCodeItem; //会议码

    private EditText titleEdit;//标题编辑框
    /**
     * Description, attachment and location sections are ViewStubs inflated on first need. A stub
     * can be inflated only once, so the matching *Inflated flags below guard every inflate call.
     */
    private ViewStub descStub;
    private ViewStub attachmentStub;
    private ViewStub locationStub;

    private SettingItemView sourceItem;
    private SettingItemView notificationItem;//提醒选择器
    private SettingItemView attendsItem;//参与人选择器
    private SettingItemView locationItem;//地点选择器
    private SettingItemView descItem;//描述编辑框
    private SettingItemView attachmentItem;//附件
    /**
     * Looked up only in modes 4 and 8, and only when the config flag and bridge support allow it;
     * otherwise it stays null, which bindAttends and collectSchedule check for.
     */
    private SettingItemView sendNotifyItem;

    private View locationCustomView;
    private ClearableEditText locationEdit;//地点编辑框

    private View attachmentCustomView;//附件自定义
    private RecyclerView attachmentList;//附件列表
    private AttachmentAdapter2 attachmentAdapter;//附件适配器
    private View addAttachmentButton;//添加附件按钮
    /**
     * Activity-scoped list of attachments; its observer calls bindAttachments, and the picker
     * receiver publishes the merged list here after each pick.
     */
    private AttachmentLiveData uploadInfos;

    private View agentCustomView;
    /**
     * Staff chosen in the mode-1 attendee flow. The list object is kept and its contents replaced,
     * so updateAttendCount and the next ChangeAttendsActivity launch both see the latest choice.
     */
    private List<TodoStaff> selectedStaffs = new ArrayList<>();//选择的人员列表

    /**
     * Replaced wholesale by the JSON results in onAttendsResult. preAttendsList is passed back
     * into ChangeAttendsActivity on the next launch so that screen can resume from the earlier
     * state.
     */
    private List<Attendee> attendsAddList = new ArrayList<>();
    private List<Attendee> attendsDelList = new ArrayList<>();
    private List<Attendee> preAttendsList = new ArrayList<>();

    private RelativeLayout repeatItemLayout;
    private TextView repeatTypeText; //重复频率

    private RelativeLayout joinScheduleLayout;
    private LinearLayout menuContainer;

    private RelativeLayout notificationBar; //通知栏

    private IconFontView notificationClose; //关闭按钮

    private TextView joinText;
    private TextView commentText;

    private TodoActionView locationAction;//编辑位置Action
    private TodoActionView attachmentAction;//编辑附件Action
    private TodoActionView descAction;//编辑描述Action
    private TodoActionView repeatAction;//编辑重复Action

    /**
     * Shared by the main layout inflation and the attachment custom view; both callbacks arrive
     * later on the main thread.
     */
    private AsyncLayoutInflater asyncInflater;
    /**
     * Each flag is set by its stub's inflate listener, so it becomes true during the inflate()
     * call itself.
     */
    private boolean attachmentInflated = false;
    private boolean descInflated = false;
    private boolean locationInflated = false;


    /**
     * Supplies the extra menu operations that bindCalendarMenu turns into rows in mode 2.
     */
    private CalendarDetailPage calendarMenuProvider = new CalendarDetailPage();

    /**
     * Stays true until the first attendee-change result in mode 1 arrives, and is passed to
     * ChangeAttendsActivity so it knows whether attendees were already edited.
     */
    private boolean attendsUnchanged = true;

    BroadcastReceiver fileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This check stands apart from the if/else chain below. A file-cancel broadcast is
            // logged here and then falls through the chain without matching any branch.
            if ("com.workapp.choose.file.from.picker.cancel".equals(intent.getAction())) {
                TaurusLogger.error("ScheduleNewFragment", "chooseFile", "user cancel");
            }
            if ("com.workapp.choose.picture.from.album.cancel".equals(intent.getAction())) {
                TaurusLogger.error("ScheduleNewFragment", "chooseImg", "user cancel");
            } else if ("com.alibaba.taurus.todo.choose.image".equals(intent.getAction())) {
                // The picker's result list; when it is null, an empty batch is still merged and
                // published below.
                ArrayList<PhotoPickResult> images = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                List<TodoAttachment> attachments = new ArrayList<>();
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                        PhotoPickResult photoPickResult = images.get(i);
                        String path;
                        // Prefers the processed url and falls back to originUrl when url is empty.
                        if (!TextUtils.isEmpty(photoPickResult.url)) {
                            path = photoPickResult.url;
                        } else {
                            path = photoPickResult.originUrl;
                        }
                        if (!TextUtils.isEmpty(path) && path.startsWith("file://")) {
                            path = path.substring(7);
                        }
                        File f = new File(path);
                        TodoAttachment todoAttachment = new TodoAttachment();
                        todoAttachment.file = f;
                        // File.hashCode is derived from the path, so picking the same path twice
                        // yields the same uid.
                        todoAttachment.uid = String.valueOf(f.hashCode());
                        todoAttachment.fileName = f.getName();
                        todoAttachment.fileSize = String.valueOf(f.length());
                        todoAttachment.fileType = FileCacheUtils.getFileExtension(f.getName());
                        if ((type & 0xc) != 0) {
                            todoAttachment.showOriginIcon = true;
                            todoAttachment.fileCanOperate = true;
                            todoAttachment.fileCanPreview = false;
                        } else if (type == 1) {
                            todoAttachment.fileCanOperate = true;
                            todoAttachment.fileCanPreview = false;
                        }
                        attachments.add(todoAttachment);
                    }
                }
                // The list may be null on a schedule that has never had attachments, so it is
                // created before merging.
                if (scheduleData.getSchedule().mTodoAttachments == null) {
                    scheduleData.getSchedule().mTodoAttachments = new ArrayList<>();
                }
                scheduleData.getSchedule().mTodoAttachments.addAll(attachments);
                // The merge is followed by de-duplication, then refreshSchedule so the schedule
                // observer rebinds, then publishing the same list to uploadInfos so its observer
                // rebinds as well.
                TodoUtils.removeDuplicateAttachments(scheduleData.getSchedule().mTodoAttachments);
                scheduleData.refreshSchedule();
                uploadInfos.setValue(scheduleData.getSchedule().mTodoAttachments);
                // Only this batch is uploaded, not the whole list, and only when the host is
                // MeetingDetailHolderActivity; any other host just keeps the items locally.
                if (getActivity() instanceof MeetingDetailHolderActivity) {
                    ((MeetingDetailHolderActivity) getActivity()).uploadAttachments(attachments);
                }
            } else if ("com.alibaba.taurus.todo.choose.file.from.schedule".equals(intent.getAction())) {
                ArrayList<Uri> uris = null;
                List<TodoAttachment> attachments = new ArrayList<>();
                // Each Uri is turned into a File through getPath(); entries whose path is empty
                // are skipped rather than added.
                uris = intent.getParcelableArrayListExtra("choose_files_uris");
                if (uris != null) {
                    for (int i = 0; i < uris.size(); i++) {
                        Uri uri = uris.get(i);
                        String path = uri.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            TodoAttachment todoAttachment = new TodoAttachment();
                            todoAttachment.file = f;
                            todoAttachment.uid = String.valueOf(f.hashCode());
                            todoAttachment.fileName = f.getName();
                            todoAttachment.fileSize = String.valueOf(f.length());
                            todoAttachment.fileType = FileCacheUtils.getFileExtension(f.getName());
                            // Same capability rules by mode as in the image branch above.
                            if ((type & 0xc) != 0) {
                                todoAttachment.showOriginIcon = true;
                                todoAttachment.fileCanOperate = true;
                                todoAttachment.fileCanPreview = false;
                            } else if (type == 1) {
                                todoAttachment.fileCanOperate = true;
                                todoAttachment.fileCanPreview = false;
                            }
                            attachments.add(todoAttachment);
                        }
                    }
                }
                if (scheduleData.getSchedule().mTodoAttachments == null) {
                    scheduleData.getSchedule().mTodoAttachments = new ArrayList<>();
                }
                scheduleData.getSchedule().mTodoAttachments.addAll(attachments);
                TodoUtils.removeDuplicateAttachments(scheduleData.getSchedule().mTodoAttachments);
                scheduleData.refreshSchedule();
                uploadInfos.setValue(scheduleData.getSchedule().mTodoAttachments);
                if (getActivity() instanceof MeetingDetailHolderActivity) {
                    ((MeetingDetailHolderActivity) getActivity()).uploadAttachments(attachments);
                }
            }
            // Runs for every action this receiver gets, including cancels, so one picker session
            // delivers at most one handled broadcast.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    };

    /**
     * Total attachment cap used to work out how many more items a picker may return;
     * bindAttachments separately hides the add button at 9.
     */
    private int maxAttachments = 9;

    /**
     * Stores the mode and meeting type under "TYPE" and "MEETING_TYPE", the same keys that
     * onCreate and onSaveInstanceState use.
     */
    public static ScheduleUpdateFragment newInstance(int type, String meetingType) {
        ScheduleUpdateFragment fragment = new ScheduleUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("MEETING_TYPE", meetingType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the mode lets a recreated fragment inflate the same layout and apply the same
        // mode rules.
        outState.putInt("TYPE", type);
        outState.putString("MEETING_TYPE", meetingType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. If both are absent, type stays 2 and meetingType
        // stays null.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("TYPE");
            meetingType = savedInstanceState.getString("MEETING_TYPE");
        } else if (getArguments() != null) {
            type = getArguments().getInt("TYPE");
            meetingType = getArguments().getString("MEETING_TYPE");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4112 together with result code 4113 and non-null data replaces
        // repeatItem; any other result is ignored. The refresh makes bindRecurrence redraw the
        // summary row.
        if (requestCode == 4112 && resultCode == 4113) {
            if (data != null) {
                scheduleData.getSchedule().repeatItem = (RecurrenceRule) data.getSerializableExtra("repeat_item_key");
                scheduleData.refreshSchedule();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {

            // Both LiveData come from the activity-scoped ViewModel, so the schedule edited here
            // is the one the host activity saves.
            scheduleData = ViewModelProviders.of(getActivity()).get(MeetingDetailViewModel.class).getSchedule();
            uploadInfos = ViewModelProviders.of(getActivity()).get(MeetingDetailViewModel.class).getUploadInfos();
            asyncInflater = new AsyncLayoutInflater(getActivity());
            // getLayoutId reads type, which onCreate has already set by this point.
            asyncInflater.inflate(getLayoutId(), container, (view, resid, parent) -> {
                onAsyncInflated(savedInstanceState, view, resid, parent);
            });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * When parent is null the inflated view is not attached, but initViews and the observers are
     * still set up on it.
     */
    private void onAsyncInflated(@Nullable Bundle savedInstanceState, View view, int resid, ViewGroup parent) {
        if (parent != null) {
            parent.addView(view);
        }
        onViewCreated(view, savedInstanceState);
    }

    /**
     * Mode 2 uses the detail layout and every other mode uses the update layout; initViews looks
     * up ids that must exist in whichever layout is chosen.
     */
    public int getLayoutId() {
        return type == 2 ? AppResources11.LayoutRes.fragment_meeting_details_layout : AppResources11.LayoutRes.fragment_meeting_update_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before observing, because a LiveData that already holds a value can
        // deliver it to bindSchedule right away.
        initViews(view);
        if (scheduleData != null) {
            scheduleData.observe(this, this::bindSchedule);
        }
        if (uploadInfos != null) {
            uploadInfos.observe(this, attachments -> bindAttachments(attachments));
        }
        // Focuses the title once the main queue goes idle, after the first binding has settled.
        // Returning false removes the handler, so this runs once.
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                titleEdit.requestFocus();
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    /**
     * 绑定日程信息
     *
     * @param schedule 日程
     */
    void bindSchedule(TodoSchedule schedule) {
        bindTitle(schedule.mScheduleTitle, schedule.mScheduleType);
        bindTime(schedule);
        bindCreator(schedule);
        bindSource(schedule.mSourceName);
        bindDesc(schedule);
        bindLocation(schedule.mScheduleLocation);
        bindAttachments(schedule.mTodoAttachments);
        bindAttends(schedule);
        bindNotification(schedule.mNotification);
        bindAgent(schedule.mTodoAgentInfo);
        bindVideoMeeting(schedule);
        bindCalendarMenu(schedule);
        bindRecurrence(schedule.repeatItem);
    }

    /**
     * Nothing changes when ConfigService is unavailable. A recurrence rule with a non-empty type
     * shows the summary row, hides the add-repeat action, and forces the video toggle off and
     * disabled, so a repeating schedule cannot be a video meeting. Without a rule the summary
     * hides, the add action shows only when the config flag is on and video is unchecked, and the
     * toggle is re-enabled.
     */
    private void bindRecurrence(RecurrenceRule recurrenceItem) {
        //云端配置
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // The remote "enable_recurrence_schedule" flag falls back to the local setting, whose
            // own default is false.
            boolean configRecurrence = configService.getBoolean(
                    "app_config",
                    "enable_recurrence_schedule",
                    SettingUtil.getBoolean(AppResources11.StringRes.enable_recurrence_schedule, false));

            if (recurrenceItem != null && !TextUtils.isEmpty(recurrenceItem.type)) {
                repeatAction.setVisibility(View.GONE);
                repeatItemLayout.setVisibility(View.VISIBLE);

                // The summary is the rule title followed by the localized "repeat" word. An
                // "endDate" range then appends the month and day of rangeEndDate, which is parsed
                // as epoch milliseconds.
                String repeatTypeValue = recurrenceItem.title + getResources().getString(AppResources11.StringRes.todo_repeat);
                if ("endDate".equals(recurrenceItem.rangeType) && !TextUtils.isEmpty(recurrenceItem.rangeEndDate)) {
                    try {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(Long.parseLong(recurrenceItem.rangeEndDate));
                        // Calendar.MONTH is zero-based, hence the +1 for display.
                        String dataString = String.format(getResources().getString(AppResources11.StringRes.schedule_repeat_endDate), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                        repeatTypeValue += "，" + dataString;
                    } catch (Exception e) {
                        TodoLogger.logError("ScheduleNewFragment", "notifyScheduleRecurrence format error:" + e.getMessage());
                    }
                }
                repeatTypeText.setText(repeatTypeValue);
                videoMeetingItem.setBtnChecked(false);
                videoMeetingItem.setToggleButtonEnable(false);  //有重复日程，则不可选择视频会议
            } else {
                repeatItemLayout.setVisibility(View.GONE);
                if (configRecurrence) {
                    if (videoMeetingItem.isChecked()) {  //选中视频会议，则不显示 + 重复"
                        repeatAction.setVisibility(View.GONE);
                    } else {
                        repeatAction.setVisibility(View.VISIBLE);
                    }
                }
                videoMeetingItem.setToggleButtonEnable(true); //设置可用
            }
        }
    }

    private void bindVideoMeeting(TodoSchedule schedule) {

        // Mode 2 video meetings only. The meeting code row and the join layout are mutually
        // exclusive and are chosen by mScheduleType; any other status string leaves both as they
        // were.
        if (2 == type && TextUtils.equals(schedule.mScheduleEventType, "videoMeeting")) {
            commentText.setText(schedule.mJoinPassword);
            switch (schedule.mScheduleType) {
                case "cancelled":
                    joinScheduleLayout.setVisibility(View.GONE);
                    joinCodeItem.setVisibility(View.VISIBLE);
                    joinCodeItem.setTextTitlePrimary(String.format(getString(AppResources11.StringRes.todo_meeting_code), schedule.mJoinPassword));
                    break;
                case "notStarted":
                case "inProgress":
                    joinScheduleLayout.setVisibility(View.VISIBLE);
                    joinCodeItem.setVisibility(View.GONE);
                    break;
                case "alreadyOver":
                    //已过期，一天以内显示加入日程，超过一天显示会议码
                    if (DateUtils2.millisToMinutes(Math.abs(System.currentTimeMillis() - schedule.mEndTime)) <= 24 * 60) {
                        joinScheduleLayout.setVisibility(View.VISIBLE);
                        joinCodeItem.setVisibility(View.GONE);
                    } else {
                        joinScheduleLayout.setVisibility(View.GONE);
                        joinCodeItem.setVisibility(View.VISIBLE);
                        joinCodeItem.setTextTitlePrimary(String.format(getString(AppResources11.StringRes.todo_meeting_code), schedule.mJoinPassword));
                    }
                    break;
            }

        } else if (type == 1) {
            // In mode 1 an existing video meeting stays a video meeting: the toggle is locked on
            // and the row disabled.
            if (schedule.mVideoFlag) {
                videoMeetingItem.setEnabled(false);
                videoMeetingItem.setBtnChecked(true);
                videoMeetingItem.setToggleButtonEnable(false); //禁用视频会议
            }
        } else if (type == 4) {
            // In mode 4, a video meeting type pre-checks the toggle and locks the agent row, so
            // the organizer cannot be changed for a video meeting.
            if (TextUtils.equals(meetingType, "videoMeeting")) {
                videoMeetingItem.setBtnChecked(true);
                agentItem.setEnabled(false);
                agentItem.setRightArrowVisible(false);
                agentItem.setEnabled(false);
            }
            videoMeetingItem.setBtnChecked(videoMeetingItem.isChecked());
        }

    }

    private void bindCalendarMenu(TodoSchedule schedule) {
        // Rows are added only in mode 2, where initViews has found menuContainer. An empty
        // provider list returns before any rows are touched.
        if (type == 2) {

            List<CalendarSortMenu> menus = calendarMenuProvider.getOperations();

            if (menus == null || menus.isEmpty()) {
                return;
            }

            CalendarDetails calendarDetails = new CalendarDetails();
            calendarDetails.id = schedule.mCalendarId;

            // Maps the user's state on this schedule to the role the menus expect; any state other
            // than organizer or attendee becomes "other".
            if ("meeting_organizer".equals(schedule.mUserState)) {
                calendarDetails.role = "creator";
            } else if ("meeting_attendence".equals(schedule.mUserState)) {
                calendarDetails.role = "member";
            } else {
                calendarDetails.role = "other";
            }

            if ("cancelled".equals(schedule.mScheduleType)) {
                calendarDetails.status = "cancel";
            } else {
                calendarDetails.status = "normal";
            }

            // Cleared on every rebind so repeated schedule updates do not stack duplicate rows.
            menuContainer.removeAllViews();

            for (CalendarSortMenu menu : menus) {
                // bindData runs first, so isEnabled and isVisible are read after this schedule's
                // details are bound; a menu that fails either check, or has no MenuObject, gets no
                // row.
                menu.bindData(calendarDetails);

                if (!menu.isEnabled() || !menu.isVisible()) {
                    continue;
                }

                MenuObject menuObject = menu.getMenuObject();
                if (menuObject == null) {
                    continue;
                }

                SettingItemView sortMeetingItemView = new SettingItemView(getContext());
                sortMeetingItemView.setRightArrowVisible(true);
                if (TextUtils.isEmpty(menuObject.title)) {
                    sortMeetingItemView.setTextTitlePrimary("");
                } else {
                    sortMeetingItemView.setTextTitlePrimary(menuObject.title);
                }
                if (menuObject.icon != null) {
                    sortMeetingItemView.setLeftImg(menuObject.icon);
                    // Left icon is 20dp, converted to pixels for the current density.
                    int size = DensityUtil.dip2px(getContext(), 20f);
                    sortMeetingItemView.setLeftImgSize(size, size);
                }
                sortMeetingItemView.setBackgroundColor(0xffffffff);
                sortMeetingItemView.setOnClickListener(v -> onMenuClick(menu, v));

                menuContainer.addView(sortMeetingItemView);
            }

        }
    }

    private static void onMenuClick(CalendarSortMenu menu, View v) {
        menu.onClick(v);
    }

    /**
     * A null agent info leaves the flag and toggle untouched. When the schedule is handled by an
     * agent, the flag shows and the video toggle is disabled. bindRecurrence runs later in
     * bindSchedule and sets the toggle's enabled state again.
     */
    private void bindAgent(TodoAgentInfo agentInfo) {
        if (agentInfo != null) {
            agentFlagImage.setVisibility(agentInfo.isAgent ? View.VISIBLE : View.GONE);
            videoMeetingItem.setToggleButtonEnable(!agentInfo.isAgent);
        }
    }

    /**
     * A fresh custom view holding the source name is inflated on each bind. The last line then
     * decides visibility by mode alone, so the row is visible in mode 2 even with an empty name
     * and hidden in every other mode.
     */
    private void bindSource(String sourceName) {
        if (!TextUtils.isEmpty(sourceName)) {
            sourceItem.setVisibility(View.VISIBLE);
            // Inflated with the application context and no parent, then handed to the row as its
            // custom content.
            View customView = LayoutInflater.from(TaurusManager.getApplication()).inflate(AppResources11.LayoutRes.todo_custom_source_view, null, false);
            TextView sourceText = customView.findViewById(AppResources11.IdRes.tv_source_schedule);
            sourceText.setText(sourceName);
            sourceItem.setCustomView(customView);
        } else {
            sourceItem.setVisibility(View.GONE);
        }

        sourceItem.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化控件
     */
    void initViews(View root) {
        statusText = (TextView) root.findViewById(AppResources11.IdRes.tv_schedule_status);
        actionContainer = root.findViewById(AppResources11.IdRes.ll_action_container);
        startDatePick = root.findViewById(AppResources11.IdRes.ll_start_date_pick);
        endDatePick = root.findViewById(AppResources11.IdRes.ll_end_date_pick);
        agentFlagImage = root.findViewById(AppResources11.IdRes.iv_todo_schedule_agent_flag);
        startTimeText = (TextView) root.findViewById(AppResources11.IdRes.tv_start_time);
        startWeekText = (TextView) root.findViewById(AppResources11.IdRes.tv_start_week);
        endTimeText = (TextView) root.findViewById(AppResources11.IdRes.tv_end_time);
        endWeekText = (TextView) root.findViewById(AppResources11.IdRes.tv_end_week);
        agentItem = (SettingItemView) root.findViewById(AppResources11.IdRes.siv_agent);
        videoMeetingItem = (SettingItemView) root.findViewById(AppResources11.IdRes.siv_video_meeting);
        sortItem = (SettingItemView) root.findViewById(AppResources11.IdRes.siv_sort);
        joinCodeItem = (SettingItemView) root.findViewById(AppResources11.IdRes.siv_join_code);
        IconFontBinder.setLeftIconFont(agentItem, AppResources11.StringRes.taurus_icon_calendar, 24);

        sourceItem = (SettingItemView) root.findViewById(AppResources11.IdRes.siv_source_name);
        IconFontBinder.setLeftIconFont(sourceItem, AppResources11.StringRes.taurus_v2_icon_source_line, 24);

        attendsItem = (SettingItemView) root.findViewById(AppResources11.IdRes.siv_attends);
        IconFontBinder.setLeftIconFont(attendsItem, AppResources11.StringRes.taurus_v2_icon_useradd_line, 24);

        // Modes 4 and 8 share the send-notify option.
        if ((type & 0xc) != 0) {

            //是否显示发送通知按钮：发送通知功能开关打开且支持发送
            boolean schedule_send_single_notify_open = TodoUtils.getConfigBoolean("schedule_send_single_notify_open", true);
            if (schedule_send_single_notify_open && TodoUtils.isBridgeSupported()) {
                sendNotifyItem = root.findViewById(AppResources11.IdRes.siv_inform);
                sendNotifyItem.setBtnChecked(true);
            }

            if (type == 8) {
                notificationBar = root.findViewById(AppResources11.IdRes.rl_notification_bar);
                // The notification bar shows only when the shared ViewModel holds a conversation
                // id.
                String conversationId = ViewModelProviders.of(getActivity()).get(MeetingDetailViewModel.class).getConversationId();
                notificationBar.setVisibility(TextUtils.isEmpty(conversationId) ? View.GONE : View.VISIBLE);
                notificationClose = root.findViewById(AppResources11.IdRes.iv_notification_bar_close);
                notificationClose.setOnClickListener(this::hideNotificationBar);
            }
        }

        // The video row is hidden when the meeting module is unavailable; in mode 2 setupModeViews
        // hides it anyway.
        videoMeetingItem.setVisibility(MeetingModuleInterface.isModuleAvailable() ? View.VISIBLE : View.GONE);

        if (2 == type) {
            if (TodoUtils.getConfigBoolean("SCHEDULE_SIGN_OPEN", true)) {
                joinText = (TextView) root.findViewById(AppResources11.IdRes.tv_join_schedule);
                joinText.setOnClickListener(this);
            }

            menuContainer = (LinearLayout) root.findViewById(AppResources11.IdRes.ll_details_menu_container);
        }
        joinScheduleLayout = (RelativeLayout) root.findViewById(AppResources11.IdRes.rl_join_schedule);
        commentText = (TextView) root.findViewById(AppResources11.IdRes.tv_comment);

        titleEdit = (EditText) root.findViewById(AppResources11.IdRes.et_todo_schedule_title);

        descStub = (ViewStub) root.findViewById(AppResources11.IdRes.vs_desc);
        // Inflate listeners are set before any stub is inflated, so the guard flags are always
        // accurate.
        descStub.setOnInflateListener(this::onDescInflated);

        attachmentStub = (ViewStub) root.findViewById(AppResources11.IdRes.vs_attachment);
        attachmentStub.setOnInflateListener(this::onAttachmentInflated);

        locationStub = (ViewStub) root.findViewById(AppResources11.IdRes.vs_location);
        locationStub.setOnInflateListener(this::onLocationInflated);

        // The agent avatar and name view is inflated once here and reused by every bindCreator
        // call.
        agentCustomView = LayoutInflater.from(getActivity()).inflate(AppResources11.LayoutRes.todo_custom_agent_view, null, false);
        agentAvatarView = agentCustomView.findViewById(AppResources11.IdRes.aiv_agent_schedule);
        agentNameText = agentCustomView.findViewById(AppResources11.IdRes.tv_agent_schedule);
        agentItem.setOnClickListener(this::onAgentClick);
        agentItem.setCustomView(agentCustomView);

        notificationItem = (SettingItemView) root.findViewById(AppResources11.IdRes.siv_notification);
        IconFontBinder.setLeftIconFont(notificationItem, AppResources11.StringRes.taurus_v2_icon_notice_line, 24);
        notificationItem.setOnClickListener(this);
        locationAction = (TodoActionView) root.findViewById(AppResources11.IdRes.tav_location);
        locationAction.setIconFont(TaurusManager.getApplication().getString(AppResources11.StringRes.taurus_v2_icon_GPS_line));
        repeatAction = (TodoActionView) root.findViewById(AppResources11.IdRes.tav_repeat);
        repeatAction.setIconFont(TaurusManager.getApplication().getString(AppResources11.StringRes.taurus_v2_icon_refresh_line));
        attachmentAction = (TodoActionView) root.findViewById(AppResources11.IdRes.tav_attachment);
        attachmentAction.setIconFont(TaurusManager.getApplication().getString(AppResources11.StringRes.taurus_icon_attachment));
        // Must follow the attachmentAction lookup, because setAttachmentVisibility does nothing
        // while that field is null.
        setAttachmentVisibility(View.VISIBLE);
        descAction = (TodoActionView) root.findViewById(AppResources11.IdRes.tav_desc);
        descAction.setIconFont(TaurusManager.getApplication().getString(AppResources11.StringRes.taurus_v2_icon_noteedit_line));
        locationAction.setOnClickListener(this);
        repeatAction.setOnClickListener(this);
        attachmentAction.setOnClickListener(this);
        descAction.setOnClickListener(this);
        startDatePick.setOnClickListener(this);
        endDatePick.setOnClickListener(this);
        attendsItem.setOnClickListener(this);
        sortItem.setOnClickListener(this);
        // Runs after all listeners are attached, so mode 2 can clear the date picker, notification
        // and agent listeners set above.
        setupModeViews();
        // Needs the attachment, location and description actions to be assigned, which is why it
        // comes after their lookups.
        updateActionContainer();
        // Checking video shows the sort row and locks the agent row, then re-runs bindRecurrence
        // so the add-repeat action hides while video is on and returns when it is off.
        videoMeetingItem.setBtnOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                sortItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                agentItem.setEnabled(!isChecked);
                if (scheduleData.getSchedule() != null) {
                    bindRecurrence(scheduleData.getSchedule().repeatItem);
                }
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Writes every keystroke into the shared schedule. Null or empty text is stored as
                // an empty string, and setText in bindTitle also passes through here.
                if (TextUtils.isEmpty(charSequence)) {
                    charSequence = "";
                }
                scheduleData.getSchedule().mScheduleTitle = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        repeatItemLayout = (RelativeLayout) root.findViewById(AppResources11.IdRes.rl_repeat_item);
        repeatTypeText = (TextView) root.findViewById(AppResources11.IdRes.tv_repeat_type);

        // Only mode 4 lets a tap on the recurrence summary reopen the repeat picker; the cancel
        // icon below is likewise shown only in mode 4.
        if (4 == type) {
            repeatTypeText.setOnClickListener(this::onRepeatClick);
        }

        IconFontImageView cancelIcon = (IconFontImageView) root.findViewById(AppResources11.IdRes.icon_cancel);
        cancelIcon.setVisibility(4 == type ? View.VISIBLE : View.GONE);
        cancelIcon.setOnClickListener(this::onRepeatCancel);
    }

    private void hideNotificationBar(View view) {
        notificationBar.setVisibility(View.GONE);
    }

    private void onDescInflated(ViewStub viewStub, View view) {
        descInflated = true;
    }

    private void onAttachmentInflated(ViewStub viewStub, View view) {
        attachmentInflated = true;
    }

    private void onLocationInflated(ViewStub viewStub, View view) {
        locationInflated = true;
    }


    private void onAgentClick(View view) {
        String currentAccount = scheduleData.getSchedule().mTodoAgentInfo.todoUser.accountId;
        TodoSponsorChooseActivity.start(getActivity(), currentAccount, this::onAgentSelected);
    }

    /**
     * On EVENT_SELECT_FINISH with a staff member, picking the current user makes the schedule the
     * user's own (MINE, not an agent), and anyone else marks it as AGENT. The chosen staff is
     * flagged selected and forced, and becomes both the agent user and the creator. The refresh
     * then rebinds the creator row and, outside modes 1 and 2, the attendee list. The return value
     * is always false.
     */
    private boolean onAgentSelected(TodoEvent todoEvent) {
        if (TextUtils.equals(todoEvent.name, "EVENT_SELECT_FINISH")) {
            TodoStaff selectedAgent = (TodoStaff) todoEvent.data;
            if (selectedAgent != null) {
                if (ScheduleStaffUtils.isCurrentUser(selectedAgent.getAccountId())) {
                    scheduleData.getSchedule().mTodoAgentInfo.isAgent = false;
                    scheduleData.getSchedule().mTodoAgentInfo.agentType = TodoAgentType.MINE.key;
                } else {
                    scheduleData.getSchedule().mTodoAgentInfo.isAgent = true;
                    scheduleData.getSchedule().mTodoAgentInfo.agentType = TodoAgentType.AGENT.key;
                }
                selectedAgent.setSelected(true);
                selectedAgent.setForce(true);
                scheduleData.getSchedule().mTodoAgentInfo.todoUser = selectedAgent;
                scheduleData.getSchedule().mCreator = selectedAgent;
                scheduleData.refreshSchedule();
            }
        }
        return false;
    }

    private void onRepeatClick(View v) {
        // The picker result comes back through onActivityResult, which stores the new rule.
        ScheduleRepeatActivity.Launcher.launch(this, scheduleData.getSchedule().repeatItem);
    }

    private void onRepeatCancel(View v) {
        // Clearing the rule and refreshing makes bindRecurrence hide the summary and show the
        // add-repeat action again when it is allowed.
        scheduleData.getSchedule().repeatItem = null;
        scheduleData.refreshSchedule();
    }

    /**
     * 初始化基于页面模式的UI
     */
    private void setupModeViews() {
        if (type == 2) {
            //设置日期选择器不可用
            startDatePick.setOnClickListener(null);
            endDatePick.setOnClickListener(null);
            notificationItem.setOnClickListener(null);
            agentItem.setOnClickListener(null);
            agentItem.setRightArrowVisible(false);
            notificationItem.setRightArrowVisible(false);

            sourceItem.setVisibility(View.VISIBLE);
            sortItem.setEnabled(false);
            videoMeetingItem.setVisibility(View.GONE);
            sortItem.setVisibility(View.GONE);
        } else if (type == 1) {
            agentItem.setOnClickListener(null);
            agentItem.setRightArrowVisible(false);

        }
    }

    private void initLocation() {
        // The flag is set by the stub's listener during inflate(), so any later call does nothing;
        // bindLocation and the location action both rely on this.
        if (!locationInflated) {
            locationItem = (SettingItemView) locationStub.inflate().findViewById(AppResources11.IdRes.siv_location);
            locationCustomView = LayoutInflater.from(TaurusManager.getApplication()).inflate(AppResources11.LayoutRes.todo_custom_edittext_view, null, false);
            locationEdit = locationCustomView.findViewById(AppResources11.IdRes.et_schedule);
            locationEdit.setClearAble(false);
            locationCustomView.findViewById(AppResources11.IdRes.ll_hide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hide button clears the typed location and swaps the row back to the
                    // add-location action; the cleared text is what collectSchedule will later
                    // read.
                    locationEdit.setText("");
                    locationItem.setVisibility(View.GONE);
                    locationAction.setVisibility(View.VISIBLE);

                }
            });
            // The hide control is not shown in read-only mode 2.
            locationCustomView.findViewById(AppResources11.IdRes.iv_hide).setVisibility(type == 2 ? View.GONE : View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            locationCustomView.setLayoutParams(lp);
            locationItem.setCustomView(locationCustomView);
        }
    }

    private void initDesc() {
        // Inflates the description row on first need. Its close icon clears the description, posts
        // the schedule and swaps back to the add action, and a tap on the row reaches onClick as
        // siv_desc.
        if (!descInflated) {
            descItem = (SettingItemView) descStub.inflate().findViewById(AppResources11.IdRes.siv_desc);
            IconFontBinder.setLeftIconFont(descItem, AppResources11.StringRes.taurus_v2_icon_noteedit_line, 24);
            descItem.setRightIconFont(ResourceUtils3.getString4(AppResources11.StringRes.taurus_icon_close));
            descItem.setRightIconFontColor(ResourceUtils3.getColor3(AppResources11.ColorRes.todo_color_BCBCBC));
            descItem.setRightIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scheduleData.getSchedule().mScheduleDesc = "";
                    scheduleData.postSchedule();
                    descItem.setVisibility(View.GONE);
                    descAction.setVisibility(View.VISIBLE);
                }
            });
            descItem.setOnClickListener(this);
        }

    }

    private void initAttachments() {
        // The list starts with null items and is filled by bindAttachments. The custom view
        // holding the add button is inflated asynchronously, so addAttachmentButton stays null
        // until that callback runs.
        if (!attachmentInflated) {
            View inflate = attachmentStub.inflate();
            attachmentItem = (SettingItemView) inflate.findViewById(AppResources11.IdRes.siv_attachment);
            IconFontBinder.setLeftIconFont(attachmentItem, AppResources11.StringRes.taurus_icon_attachment, 24);
            attachmentList = (RecyclerView) inflate.findViewById(AppResources11.IdRes.rv_attachments);
            NpaLinearLayoutManager layoutManager = new NpaLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            attachmentList.setLayoutManager(layoutManager);
            attachmentList.setNestedScrollingEnabled(false);
            attachmentAdapter = new AttachmentAdapter2(null);
            // Preview and delete from a row go to openAttachment and removeAttachment
            // respectively.
            attachmentAdapter.setOnPreviewListener((AttachmentAdapter2.OnPreviewListener) attachment -> openAttachment(attachment));
            attachmentAdapter.setOnDeleteListener((AttachmentAdapter2.OnDeleteListener) attachment -> {
                removeAttachment(attachment);
            });

            attachmentList.setAdapter(attachmentAdapter);


            asyncInflater.inflate(AppResources11.LayoutRes.todo_custom_attachment_view, null, (view, resid, parent) -> {
                onAttachmentViewInflated(view, resid, parent);
            });
        }
    }

    /**
     * A preview request is passed to the host's uploadAttachment; with any other host nothing
     * happens.
     */
    private void openAttachment(TodoAttachment attachment) {
        if (getActivity() instanceof MeetingDetailHolderActivity) {
            ((MeetingDetailHolderActivity) getActivity()).uploadAttachment(attachment);
        }
    }

    /**
     * An attachment still uploading is removed from the disk service's queue when it has an upload
     * id, and its upload state is reset. It is then dropped from the schedule's list, and the
     * refresh rebinds the section.
     */
    private void removeAttachment(TodoAttachment attachment) {
        if (attachment.isUploading) {
            DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
            if (diskService != null && attachment.uploadIdentify != null) {
                diskService.removeItem(attachment.uploadIdentify);
            }
            attachment.isUploading = false;
            attachment.uploadProgress = 0;
        }
        scheduleData.getSchedule().mTodoAttachments.remove(attachment);
        scheduleData.refreshSchedule();
    }

    /**
     * The add button is hidden in mode 2. The view fills the attachment row as its custom content.
     */
    private void onAttachmentViewInflated(View view, int resid, ViewGroup parent) {
        attachmentCustomView = view;
        addAttachmentButton = attachmentCustomView.findViewById(AppResources11.IdRes.iv_action_add);
        addAttachmentButton.setOnClickListener(this::onAddAttachment);
        if (type == 2) {
            addAttachmentButton.setVisibility(View.GONE);
        } else {
            addAttachmentButton.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachmentCustomView.setLayoutParams(lp);
        attachmentItem.setCustomView(attachmentCustomView);
    }

    private void onAddAttachment(View v) {
        checkPermissionAndChoose();
    }

    /**
     * The global upload-disabled switch always wins: when it is set the action is hidden whatever
     * value was asked for.
     */
    private void setAttachmentVisibility(int visibilty) {
        if (attachmentAction != null) {
            //控制是否禁止上传附件
            if (TodoUtils.isUploadAttachmentsDisabled()) {
                attachmentAction.setVisibility(View.GONE);
            } else {
                attachmentAction.setVisibility(visibilty);
            }
        }
    }

    /**
     * The count counts as empty when it is zero, or when it is one and that one is the current
     * user. For example, 1 attendee who is the user shows the grey invite prompt, while 3
     * attendees show the invited-count text in black.
     */
    private void updateAttendCount(int count) {
        if (count > 0 && (count != 1 || !TodoStaffUtils.containsCurrentUser(selectedStaffs))) {
            attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black));
            attendsItem.setTextTitlePrimary(String.format(LocaleUtils.getAppLocale(), context.getString(AppResources11.StringRes.todo_already_invite_num), count));
        } else {
            attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black_transparent_30));
            attendsItem.setTextTitlePrimary(context.getString(AppResources11.StringRes.todo_invite_attends));
        }
    }

    /**
     * Modes 4 and 8 show the send-notify row only with more than one attendee. Mode 2 shows the
     * invited and accepted counts. Mode 1 shows the invited count and opens ChangeAttendsActivity
     * on tap. Every other mode keeps the agent user among the attendees and counts them.
     */
    private void bindAttends(TodoSchedule schedule) {
        if (((type & 0xc) != 0) && sendNotifyItem != null) {
            // Requires mAttendUsers to be non-null in these modes.
            if (schedule.mAttendUsers.size() > 1) {
                sendNotifyItem.setVisibility(View.VISIBLE);
            } else {
                sendNotifyItem.setVisibility(View.GONE);
            }
        }
        if (type == 2) {
            attendsItem.setTextTitlePrimary(String.format(LocaleUtils.getAppLocale(), ResourceUtils3.getString4(AppResources11.StringRes.todo_already_invite_and_accept_num), schedule.mDetailAttendNum, schedule.mDetailAcceptNum));
            attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black));
            attendsItem.setOnClickListener(this);
        } else if (type == 1) {
            if (schedule.mDetailAttendNum > 0) {
                attendsItem.setTextTitlePrimary(String.format(LocaleUtils.getAppLocale(), ResourceUtils3.getString4(AppResources11.StringRes.todo_already_invite_num), schedule.mDetailAttendNum));
                attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black));
            } else {
                attendsItem.setTextTitlePrimary(ResourceUtils3.getString4(AppResources11.StringRes.todo_invite_attends_user));
                attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black_transparent_30));
            }

            // The listener is replaced on each bind, so it captures the schedule passed to this
            // call.
            attendsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The agent type defaults to MINE with no agent user when the schedule has no
                    // agent info.
                    String agentType = TodoAgentType.MINE.key;
                    Principal agentUser = null;
                    if (schedule.mTodoAgentInfo != null) {
                        agentType = schedule.mTodoAgentInfo.agentType;
                        if (schedule.mTodoAgentInfo.todoUser != null) {
                            agentUser = TodoConverter.toPrincipal(schedule.mTodoAgentInfo.todoUser);
                        }
                    }
                    ChangeAttendsActivity.startForChange(context, schedule.mCreator,
                            schedule.mCalendarId, schedule.recurrenceId, selectedStaffs,
                            preAttendsList, attendsUnchanged, agentType, agentUser,
                            this::onAttendsResult);
                }

                // Marks the attendees as changed even when the result is empty. The add, delete
                // and previous lists are replaced before the null check, so they update even if
                // the selection fails to parse. attendeesAdd and attendeesDel copy what the picker
                // reported, while proAttendeesAdd and proAttendeesDel are computed against the
                // current attendees, or against preAttendsList when there are none. The return
                // value is always true.
                private boolean onAttendsResult(TodoEvent todoEvent) {
                    attendsUnchanged = false;

                    HashMap<String, String> extras = (HashMap<String, String>) todoEvent.data;
                    if (extras == null) {
                        return true;
                    }
                    String attends_data = extras.get("ATTENDS_DATA");
                    String attends_add_list = extras.get("ATTENDS_ADD_LIST");
                    String attends_del_list = extras.get("ATTENDS_DEL_LIST");
                    String attends_pre_list = extras.get("ATTENDS_PRE_LIST");
                    // This local list shadows the field; the field's contents are replaced from it
                    // a few lines below.
                    List<TodoStaff> selectedStaffs = JSON.parseArray(attends_data, TodoStaff.class);
                    attendsAddList = JSON.parseArray(attends_add_list, Attendee.class);
                    attendsDelList = JSON.parseArray(attends_del_list, Attendee.class);
                    preAttendsList = JSON.parseArray(attends_pre_list, Attendee.class);
                    if (selectedStaffs == null) return true;

                    ScheduleUpdateFragment.this.selectedStaffs.clear();
                    ScheduleUpdateFragment.this.selectedStaffs.addAll(selectedStaffs);
                    updateAttendCount(ScheduleUpdateFragment.this.selectedStaffs.size());

                    scheduleData.getSchedule().attendeesAdd = TodoConverter.toStaffList(attendsAddList);
                    scheduleData.getSchedule().attendeesDel = TodoConverter.toStaffList(attendsDelList);
                    if (scheduleData.getSchedule().mAttendUsers.size() > 0) {
                        scheduleData.getSchedule().proAttendeesAdd = ListUtils3.subtract(selectedStaffs, scheduleData.getSchedule().mAttendUsers);
                        scheduleData.getSchedule().proAttendeesDel = ListUtils3.complement(selectedStaffs, scheduleData.getSchedule().mAttendUsers);
                    } else {
                        scheduleData.getSchedule().proAttendeesAdd = ListUtils3.subtract(selectedStaffs, TodoStaffUtils.attendeesToStaffs(preAttendsList));
                        scheduleData.getSchedule().proAttendeesDel = ListUtils3.complement(selectedStaffs, TodoStaffUtils.attendeesToStaffs(preAttendsList));
                    }
                    return true;
                }
            });
        } else {
            // If the agent user is missing from the attendees, only the non-forced staff are kept
            // and the agent is appended; with no attendees the list becomes just the agent. The
            // refresh re-enters bindSchedule, and on that pass the agent is found, so no further
            // refresh happens.
            if (scheduleData.getSchedule().mTodoAgentInfo != null) {
                if (scheduleData.getSchedule().mAttendUsers != null && scheduleData.getSchedule().mAttendUsers.size() > 0) {
                    if (!TodoUtils.containsStaffAccount(scheduleData.getSchedule().mAttendUsers, scheduleData.getSchedule().mTodoAgentInfo.todoUser)) {
                        scheduleData.getSchedule().mAttendUsers = TodoUtils.getNonForcedStaffs(scheduleData.getSchedule().mAttendUsers);
                        scheduleData.getSchedule().mAttendUsers.add(scheduleData.getSchedule().mTodoAgentInfo.todoUser);
                        scheduleData.refreshSchedule();
                    }
                } else {
                    List<TodoStaff> staffs = new ArrayList<>();
                    staffs.add(0, scheduleData.getSchedule().mTodoAgentInfo.todoUser);
                    scheduleData.getSchedule().mAttendUsers = staffs;
                    scheduleData.refreshSchedule();
                }
            }
            if (schedule.mAttendUsers != null && schedule.mAttendUsers.size() > 0) {
                // A single attendee who is the agent counts as nobody invited and shows the grey
                // prompt.
                if (schedule.mAttendUsers.size() == 1 && scheduleData.getSchedule().mTodoAgentInfo != null
                        && TodoUtils.containsStaffAccount(schedule.mAttendUsers, scheduleData.getSchedule().mTodoAgentInfo.todoUser)) {
                    attendsItem.setTextTitlePrimary(ResourceUtils3.getString4(AppResources11.StringRes.todo_invite_attends_user));
                    attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black_transparent_30));
                } else {
                    attendsItem.setTextTitlePrimary(String.format(LocaleUtils.getAppLocale(), ResourceUtils3.getString4(AppResources11.StringRes.todo_already_invite_num), schedule.mAttendUsers.size()));
                    attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black));
                }

            } else {
                attendsItem.setTextTitlePrimary(ResourceUtils3.getString4(AppResources11.StringRes.todo_invite_attends_user));
                attendsItem.setTextTitlePrimaryColor(ResourceUtils3.getColor3(AppResources11.ColorRes.taurus_standard_color_black_transparent_30));
            }
        }
    }

    /**
     * A null notification shows the "without notification" text instead of a reminder description.
     */
    private void bindNotification(TodoNotification notification) {
        if (notification == null) {
            notificationItem.setTextTitlePrimary(ResourceUtils3.getString4(AppResources11.StringRes.todo_calendar_without_notification));
        } else {
            notificationItem.setTextTitlePrimary(notification.getNotificationStr());
        }
    }

    /**
     * 绑定标题和状态信息
     *
     * @param title        标题
     * @param scheduleType 状态
     */
    private void bindTitle(String title, String scheduleType) {
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
            titleEdit.setSelection(titleEdit.getText().length());
        }
        if (2 == type) {
            statusText.setVisibility(View.VISIBLE);

            if (getActivity() != null) {
                TodoStaffUtils.applyScheduleStatusStyle(getActivity(), titleEdit, statusText, scheduleType);
            }
        }
        TodoUtils.setEditTextEditable(titleEdit, !(2 == type));
    }

    private void bindLocation(String scheduleLocation) {
        // Inflates the location row first, so locationEdit is available for the rest of the
        // method.
        initLocation();
        if (type == 2 || type == 1) {
            // In mode 1, text already typed in the field wins over the schedule's value, so a
            // rebind caused by another edit does not wipe the user's typing. The row is shown and
            // the add action hidden only when the resulting text is non-empty.
            if (type != 2) {
                if (!TextUtils.isEmpty(locationEdit.getText().toString())) {
                    scheduleLocation = locationEdit.getText().toString();
                }
                if (locationEdit != null) {
                    locationEdit.setText(scheduleLocation);
                    locationEdit.setSelection(locationEdit.getText().length());
                }
                locationItem.setVisibility(TextUtils.isEmpty(scheduleLocation) ? View.GONE : View.VISIBLE);
                locationAction.setVisibility(TextUtils.isEmpty(scheduleLocation) ? View.VISIBLE : View.GONE);

                TodoUtils.setEditTextEditable(locationEdit, !(2 == type));
                updateActionContainer();
                return;
            } else {
                // In mode 2 the schedule's value is always shown.
                if (locationEdit != null) {
                    locationEdit.setText(scheduleLocation);
                    locationEdit.setSelection(locationEdit.getText().length());
                }
            }
        } else {
            // In modes other than 1 and 2 the trimmed field text alone decides visibility. For
            // example, an empty field in mode 4 hides the row and shows the add-location action,
            // whatever the schedule holds.
            if (locationEdit != null) {
                scheduleLocation = locationEdit.getText().toString().trim();
            }
        }
        locationItem.setVisibility(TextUtils.isEmpty(scheduleLocation) ? View.GONE : View.VISIBLE);
        locationAction.setVisibility(TextUtils.isEmpty(scheduleLocation) ? View.VISIBLE : View.GONE);

        TodoUtils.setEditTextEditable(locationEdit, !(2 == type));
        updateActionContainer();
    }

    /**
     * 设置开始时间、结束时间以及对应的周日期
     *
     * @param schedule 待设置的日程
     */
    private void bindTime(TodoSchedule schedule) {
        Date start = new Date(schedule.mStartTime);
        Date end = new Date(schedule.mEndTime);
        TodoUtils.bindDateTexts(start, startTimeText, startWeekText);
        TodoUtils.bindDateTexts(end, endTimeText, endWeekText);
    }

    /**
     * A null creator leaves the row unchanged. In mode 2 a tap opens the creator's profile. When
     * the creator is the signed-in user, the row shows the "belongs to me" text with the user's
     * own name and avatar.
     */
    private void bindCreator(TodoSchedule schedule) {
        if (schedule.mCreator != null) {
            final String userId = schedule.mCreator.accountId;
            if (type == 2) {
                agentItem.setOnClickListener(view -> openProfile(userId, view));
            }
            if (!TextUtils.equals(userId, SessionManager.getInstance().getUserId())) {
                agentNameText.setText(schedule.mCreator.getName());
                TodoUtils.setAvatarWithFallback(agentAvatarView, schedule.mCreator.getName(), schedule.mCreator.getAvatar());
            } else {
                String myselfText = TaurusManager.getApplication().getString(AppResources11.StringRes.todo_schedule_belong_to_me);
                agentNameText.setText(myselfText);
                TodoUtils.setAvatarWithFallback(agentAvatarView, ScheduleStaffUtils.getStaffName(), ScheduleStaffUtils.getStaffAvatar());
            }
        }
    }

    private static void openProfile(String userId, View source) {
        // An empty id does nothing; otherwise the profile route is opened with the id as
        // "staffId".
        if (!TextUtils.isEmpty(userId)) {
            Router.getInstance().build("/user/profile.html")
                    .withString("staffId", userId)
                    .navigation();
        }
    }

    /**
     * An empty description shows the add action and hides the row if it exists. A non-empty one
     * inflates the row on first need, which sets descInflated through the stub listener, so the
     * mode block below applies in the same call. In mode 2 the row has no arrow and no click.
     */
    private void bindDesc(TodoSchedule schedule) {
        if (TextUtils.isEmpty(schedule.mScheduleDesc)) {
            descAction.setVisibility(View.VISIBLE);
            if (descInflated) {
                descItem.setVisibility(View.GONE);
            }
        } else {
            if (descInflated) {
                descItem.setVisibility(View.VISIBLE);
            } else {
                initDesc();
            }
            descAction.setVisibility(View.GONE);
            descItem.setTextTitlePrimary(schedule.mScheduleDesc);
        }
        if (descInflated) {
            descItem.setRightArrowVisible(type == 2 ? false : true);
            descItem.setOnClickListener(type == 2 ? null : this);
        }
        updateActionContainer();
    }

    /**
     * 设置附件
     *
     * @param attachments 附件列表，可为空
     */
    private void bindAttachments(List<TodoAttachment> attachments) {
        try {
            if (attachments != null && attachments.size() > 0) {
                if (attachmentInflated) {
                    attachmentList.setVisibility(View.VISIBLE);
                    attachmentItem.setVisibility(View.VISIBLE);
                } else {
                    initAttachments();
                    setAttachmentVisibility(View.GONE);
                }
                // Recycled item views are discarded before the new items are set.
                attachmentList.getRecycledViewPool().clear();
                attachmentAdapter.setItems(attachments);
                if (attachmentItem != null) {
                    setAttachmentVisibility(attachmentItem.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                if (addAttachmentButton != null && type != 2) {
                    // The add button is hidden at 9 or more items: 9 attachments hide it, 8 leave
                    // it visible.
                    addAttachmentButton.setVisibility(attachments.size() >= 9 ? View.GONE : View.VISIBLE);
                }
            } else {
                if (attachmentInflated) {
                    attachmentItem.setVisibility(View.GONE);
                    attachmentList.setVisibility(View.GONE);
                }
                setAttachmentVisibility(type == 2 ? View.GONE : View.VISIBLE);
            }
            updateActionContainer();
        } catch (Exception e) {
            TodoLogger.logError("ScheduleNewFragment", e.getMessage());
        }
    }

    /**
     * 检测权限，然后选择附件
     */
    private void checkPermissionAndChoose() {
        //检查是否具备读写外部存储权限
        if (getActivity() == null) {
            return;
        }

        PermissionRequester.with(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .onGranted(ScheduleUpdateFragment.this::showAttachmentSheet)
                .onDenied(ScheduleUpdateFragment.this::onPermissionDenied)
                .request();
    }

    /**
     * Album is added first and file second. onAttachmentSourceChosen relies on these positions, 0
     * for album and 1 for file, so reordering the items would swap the pickers.
     */
    private void showAttachmentSheet() {
        TaurusActionSheet attachSheet = new TaurusActionSheet.TaurusActionSheetBuilder("attachment")
                .setHeaderTitle(TodoUtils.getStringRes(AppResources11.StringRes.todo_choose_upload_way))
                .addItem(new BaseActionItem("alblum") {
                    @Override
                    public View onCreateView(Context context, ViewGroup parent, int position) {
                        TextView textView = new TextView(context);
                        textView.setTextSize(17);
                        textView.setTextColor(context.getResources().getColor(AppResources11.ColorRes.taurus_standard_color_black));
                        textView.setText(TodoUtils.getStringRes(AppResources11.StringRes.todo_alblum));
                        textView.setPadding(DensityUtil.dip2px(context, 24), DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15));
                        return textView;
                    }
                })
                .addItem(new BaseActionItem("file") {
                    @Override
                    public View onCreateView(Context context, ViewGroup parent, int position) {
                        TextView textView = new TextView(context);
                        textView.setText(TodoUtils.getStringRes(AppResources11.StringRes.todo_file));
                        textView.setTextSize(17);
                        textView.setTextColor(context.getResources().getColor(AppResources11.ColorRes.taurus_standard_color_black));
                        textView.setPadding(DensityUtil.dip2px(context, 24), DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15));
                        return textView;
                    }
                })
                .setItemClickListener((View view, String key, int position) -> onAttachmentSourceChosen(view, key, position)).build();
        // The sheet is shown only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            attachSheet.show2(getActivity());
        }
    }

    private void onAttachmentSourceChosen(View view, String key, int position) {
        if (getActivity() == null)
            return;
        // maxCount is the number of slots still free. With maxAttachments 9 and 3 already
        // attached, the picker may return 6 more. A null mTodoAttachments counts as none
        // attached.
        int maxCount = maxAttachments;
        int choosed_count = scheduleData.getSchedule().mTodoAttachments == null ? 0 : scheduleData.getSchedule().mTodoAttachments.size();
        maxCount = maxCount - choosed_count;
        // The receiver is registered before the picker launches so its result broadcast cannot be
        // missed. With 9 or more attachments already present, maxCount is zero or less and is
        // passed on unchanged.
        if (position == 1) {
            //选择文件
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.file.from.picker.cancel");
            filter.addAction("com.alibaba.taurus.todo.choose.file.from.schedule");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(fileReceiver, filter);
            NavigatorInterface.getInterfaceImpl().nav2FilePage(getActivity(), getActivity().getPackageName(), "com.alibaba.taurus.todo.choose.file.from.schedule", maxCount);

        } else if (position == 0) {
            //选择图片
            IntentFilter imageFilter = new IntentFilter();
            // Registers the image action and the album-cancel action that fileReceiver handles,
            // plus one more action.
            imageFilter.addAction("com.alibaba.taurus.todo.choose.image");
            imageFilter.addAction("com.workapp.choose.picture.from.album.cancel");
            imageFilter.addAction("com.workapp.choose.pictire.from.crop");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(fileReceiver, imageFilter);
            AlbumLauncher.openAlbumForResult(getActivity(), 8, "com.alibaba.taurus.todo.choose.image", maxCount);
        }
    }

    private void onPermissionDenied() {
        ToastUtil.showToast(getContext(), getString(AppResources11.StringRes.calendar_external_permission));
        TaurusLogger.error("todo", "ScheduleNewFragment", "attachChoose setTaskOnPermissionDenied");
    }

    /**
     * Dispatches by view id for the rows whose click listener is this fragment. In mode 2,
     * setupModeViews has already removed the date, notification and agent listeners, so those
     * branches cannot run there.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources11.IdRes.tav_location) {
            // Inflates the location row on first tap, then swaps it in for the add action.
            initLocation();
            locationItem.setVisibility(View.VISIBLE);
            locationAction.setVisibility(View.GONE);
            updateActionContainer();
        } else if (v.getId() == AppResources11.IdRes.tav_attachment) {
            //点击添加文件时检测权限
            checkPermissionAndChoose();
        } else if (v.getId() == AppResources11.IdRes.tav_desc || v.getId() == AppResources11.IdRes.siv_desc) {
            if (getActivity() == null) {
                return;
            }
            // Description editing happens on another page of the host; with any other host the tap
            // does nothing.
            if (getActivity() instanceof MeetingDetailHolderActivity) {
                ((MeetingDetailHolderActivity) getActivity()).showPage(1);
            }
        } else if (v.getId() == AppResources11.IdRes.tav_repeat) {
            ScheduleRepeatActivity.Launcher.launch(this, scheduleData.getSchedule().repeatItem);
        } else if (v.getId() == AppResources11.IdRes.ll_start_date_pick) {
            // Guards against scheduleData being null before reading the start time.
            if (scheduleData != null) {
                DatePickerLauncher.showDatePicker(getActivity()
                        , new Date(scheduleData.getSchedule().mStartTime)
                        , this::onStartDateSelected);
            }
        } else if (v.getId() == AppResources11.IdRes.ll_end_date_pick) {
            DatePickerLauncher.showDatePicker(getActivity()
                    , new Date(scheduleData.getSchedule().mEndTime)
                    , this::onEndDateSelected);
        } else if (v.getId() == AppResources11.IdRes.siv_attends) {
            // mScheduleStatus picks the attendee flow. Status 4 opens the change screen without a
            // conversation id, status 2 opens the read-only attendee detail, and status 8 opens
            // the change screen with the ViewModel's conversation id. Any other status does
            // nothing.
            if (scheduleData.getSchedule().mScheduleStatus == 4) {
                ChangeAttendsActivity.startWithSponsor(getActivity(), scheduleData.getSchedule().mTodoAgentInfo.todoUser,
                        scheduleData.getSchedule().mAttendUsers, null, this::onAttendsSelected);
            } else if (scheduleData.getSchedule().mScheduleStatus == 2) {
                if (getActivity() instanceof MeetingDetailHolderActivity) {
                    MeetingDetailHolderActivity activity = (MeetingDetailHolderActivity) getActivity();
                    // Skips the launch while the host reports a picker already showing.
                    if (!activity.pickerShowing) {
                        // Agent details default to the signed-in user and are overridden by the
                        // schedule's agent info and agent user when present.
                        String agentType = TodoAgentType.MINE.key;
                        String agentName = ScheduleStaffUtils.getStaffName();
                        String agentUserId = SessionManager.getInstance().getUserId();
                        if (scheduleData.getSchedule().mTodoAgentInfo != null) {
                            agentType = scheduleData.getSchedule().mTodoAgentInfo.agentType;
                            if (scheduleData.getSchedule().mTodoAgentInfo.todoUser != null) {
                                agentName = scheduleData.getSchedule().mTodoAgentInfo.todoUser.getName();
                                agentUserId = scheduleData.getSchedule().mTodoAgentInfo.todoUser.getAccountId();
                            }
                        }
                        AttendeeDetailActivity.start(activity, scheduleData.getSchedule().mCalendarId,
                                scheduleData.getSchedule().mDetailAcceptNum, scheduleData.getSchedule().mDetailRejectNum,
                                scheduleData.getSchedule().mDetailUnConfirmNum, agentType, agentName, agentUserId
                        );
                    }
                }
            } else if (scheduleData.getSchedule().mScheduleStatus == 8) {
                ChangeAttendsActivity.startWithSponsor(getActivity(), scheduleData.getSchedule().mTodoAgentInfo.todoUser,
                        scheduleData.getSchedule().mAttendUsers, ViewModelProviders.of(getActivity()).get(MeetingDetailViewModel.class).getConversationId(), this::onAttendsChosen);
            }

        } else if (v.getId() == AppResources11.IdRes.siv_notification) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity() instanceof MeetingDetailHolderActivity) {
                ((MeetingDetailHolderActivity) getActivity()).showPage(4);
            }
        } else if (v.getId() == AppResources11.IdRes.tv_join_schedule) {
            // Joins the video meeting using the schedule's join password as the code. Creator
            // fields are filled only when a creator exists, and the join is skipped when the
            // meeting module is absent.
            TodoSchedule schedule = scheduleData.getSchedule();
            MeetingListModel meeting = new MeetingListModel();
            if (schedule.mCreator != null) {
                meeting.userName = schedule.mCreator.name;
                meeting.inviterId = schedule.mCreator.accountId;
                meeting.avatar = schedule.mCreator.avatar;
            }
            meeting.meetingCode = schedule.mJoinPassword;
            meeting.meetingType = "video";
            meeting.title = schedule.mScheduleTitle;
            VideoMeetingAction videoAction = VideoMeetingAction.generateJoinAction(VideoMeetingAction.AVMEETING_JOIN_TYPE_SCHEDULE, meeting);
            if (MeetingModuleInterface.getModule() != null) {
                MeetingModuleInterface.getModule().joinMeeting(getContext(), videoAction);
            }
        } else if (v.getId() == AppResources11.IdRes.siv_sort) {
            //发起排序，打开通讯录多选页面，选择参与人排序

            ContactSelectBuilder.ContactSelectOptions options = new ContactSelectBuilder.ContactSelectOptions();
            // st is the shared schedule from scheduleData.
            TodoSchedule st = scheduleData.getSchedule();
            if (type == 1) {
                // Mode 1 with attendees adds proAttendeesAdd to the schedule's own mAttendUsers
                // list in place and removes proAttendeesDel from it. It logs both, opens the
                // sortable multi-select picker and returns. Mode 1 with no attendees instead asks
                // the host to update the attend status with "MINE".
                if (st.mAttendUsers.size() > 0) {
                    List<TodoStaff> staffs = st.mAttendUsers;
                    StringBuffer addIds = new StringBuffer();
                    for (TodoStaff staff : scheduleData.getSchedule().proAttendeesAdd) {
                        staffs.add(staff);
                        addIds.append(staff.accountId);
                        addIds.append(staff.name);
                        addIds.append(",");
                    }
                    TodoLogger.logInfo("ScheduleNewFragment", "proAttendeesAdd = " + addIds.toString());
                    StringBuffer delIds = new StringBuffer();
                    for (TodoStaff staff : scheduleData.getSchedule().proAttendeesDel) {
                        staffs.remove(staff);
                        delIds.append(staff.accountId);
                        delIds.append(staff.name);
                        delIds.append(",");
                    }
                    TodoLogger.logInfo("ScheduleNewFragment", "proAttendeesDel = " + delIds.toString());
                    options.setSelectMode(2).setMultiSelect(true).setSortable(true).setSelectedObjects(TodoStaffUtils.staffsToContactObjects(staffs));
                    ContactSelectFacade.startContactSelect(getActivity(), options.setEventHandler(eventHandler).build());
                } else {
                    if (getActivity() instanceof MeetingDetailHolderActivity) {
                        ((MeetingDetailHolderActivity) getActivity()).updateAttendStatus(st.mCalendarId, "", "MINE");
                    }
                }
                return;
            } else if (scheduleData.getSchedule().mFormerAttend.size() > 0) {
                List<TodoStaff> staffs = st.mAttendUsers;
                for (TodoStaff staff : scheduleData.getSchedule().proAttendeesAdd) {
                    staffs.add(staff);
                }
                for (TodoStaff staff : scheduleData.getSchedule().proAttendeesDel) {
                    staffs.remove(staff);
                }
                options.setSelectMode(2).setMultiSelect(true).setSortable(true).setSelectedObjects(TodoStaffUtils.staffsToContactObjects(staffs));
            } else {
                List<ContactSelectModel.ContactSelectObject> selectedMembers = TodoStaffUtils.staffsToContactObjects(st.mAttendUsers);
                options.setSelectMode(1).setMultiSelect(true).setSelectedObjects(selectedMembers);
            }

            // The sort result comes back through eventHandler.
            ContactSelectFacade.startContactSelect(getActivity(), options.setEventHandler(eventHandler).build());
        }
    }


    /**
     * Sets the start time, then moves the end to the next whole hour on the same day. For example,
     * a 09:40 start gives a 10:00 end. Because the Date constructor normalizes hour 24, a 23:15
     * start gives 00:00 on the following day.
     */
    private void onStartDateSelected(Date date, View source) {
        scheduleData.getSchedule().mStartTime = date.getTime();
        // 结束时间默认取开始时间的下一个整点
        int endHour = DateUtils2.getHourOfDay(date).intValue() + 1;
        Date to = new Date(date.getYear(), date.getMonth(), DateUtils2.getDayOfMonth(date).intValue(), endHour, 0, 0);
        scheduleData.getSchedule().mEndTime = to.getTime();
        scheduleData.refreshSchedule();
    }

    /**
     * Accepts the new end only when DateUtils2.isNotAfter(start, date) holds; otherwise the end is
     * kept and a toast explains that the end cannot be before the start.
     */
    private void onEndDateSelected(Date date, View source) {
        if (scheduleData == null) {
            return;
        }
        boolean valid = DateUtils2.isNotAfter(new Date(scheduleData.getSchedule().mStartTime), date);
        if (valid) {
            scheduleData.getSchedule().mEndTime = date.getTime();
            scheduleData.refreshSchedule();
        } else {
            ToastUtil.showToast(TaurusManager.getApplication(), ResourceUtils3.getString4(AppResources11.StringRes.todo_finaldate_cannot_previous_startdate));
        }
    }

    /**
     * 选择参与人
     */
    private boolean onAttendsSelected(TodoEvent todoEvent) {
        if (TextUtils.equals(todoEvent.name, "EVENT_SELECT_FINISH")) {
            HashMap<String, String> extras = (HashMap<String, String>) todoEvent.data;
            String attends_data = extras.get("ATTENDS_DATA");
            List<TodoStaff> selectedStaffs = JSON.parseArray(attends_data, TodoStaff.class);
            if (selectedStaffs == null) return true;
            scheduleData.getSchedule().mAttendUsers = selectedStaffs;
            scheduleData.refreshSchedule();
        }
        return true;
    }

    /**
     * 选择参与人
     */
    private boolean onAttendsChosen(TodoEvent todoEvent) {
        if (TextUtils.equals(todoEvent.name, "EVENT_SELECT_FINISH")) {
            HashMap<String, String> extras = (HashMap<String, String>) todoEvent.data;
            String attends_data = extras.get("ATTENDS_DATA");
            List<TodoStaff> selectedStaffs = JSON.parseArray(attends_data, TodoStaff.class);
            if (selectedStaffs == null) return true;
            scheduleData.getSchedule().mAttendUsers = selectedStaffs;
            scheduleData.refreshSchedule();
        }
        return true;
    }

    /**
     * 人员排序选择后，结果处理
     */
    IEventHandler eventHandler = new IEventHandler() {
        @Override
        public boolean handleEvent(ItemData itemData) {
            if (TextUtils.equals(itemData.tag, "EVENT_SORT_FINISH")) {
                List<ContactSelectModel.ContactSelectObject> selectedMembers = (List<ContactSelectModel.ContactSelectObject>) itemData.data;
                scheduleData.getSchedule().mFormerAttend.clear();
                scheduleData.getSchedule().mFormerAttend.addAll(TodoStaffUtils.contactObjectsToStaffs(selectedMembers));
                scheduleData.getSchedule().mAttendUsers = TodoStaffUtils.contactObjectsToStaffs(selectedMembers);
            }
            return false;
        }
    };

    /**
     * 排序完成后跳转到参与人页面
     */
    public void launchContactSelect(List<ContactSelectModel.ContactSelectObject> selectedMembers) {
        TodoSchedule schedule = scheduleData.getSchedule();
        List<TodoStaff> selectedStaffs = TodoStaffUtils.contactObjectsToStaffs(selectedMembers);
        StringBuffer addids = new StringBuffer();
        for (TodoStaff staff : scheduleData.getSchedule().attendeesAdd) {
            selectedStaffs.add(staff);
            addids.append(staff.accountId);
            addids.append(staff.name);
            addids.append(",");
        }
        TodoLogger.logInfo("ScheduleNewFragment", "proAttendeesAdd = " + addids.toString());
        StringBuffer delids = new StringBuffer();
        for (TodoStaff staff : scheduleData.getSchedule().attendeesDel) {
            selectedStaffs.remove(staff);
            delids.append(staff.accountId);
            delids.append(staff.name);
            delids.append(",");
        }
        TodoLogger.logInfo("ScheduleNewFragment", "attendeesDel = " + delids.toString());
        List<ContactSelectModel.ContactSelectObject> resultMembers = TodoStaffUtils.staffsToContactObjects(selectedStaffs);
        ContactSelectBuilder.ContactSelectOptions options = new ContactSelectBuilder.ContactSelectOptions();
        if (schedule.mSortedFlag) {
            options.setSelectMode(2).setSortable(schedule.mSortedFlag).setMultiSelect(true).setSelectedObjects(resultMembers);
        } else {
            options.setSelectMode(1).setMultiSelect(true).setSelectedObjects(resultMembers);
        }
        ContactSelectFacade.startContactSelect(getActivity(), options.setEventHandler(eventHandler).build());
    }

    /**
     * 更新Action容器的可见性
     */
    private void updateActionContainer() {
        actionContainer.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        if (attachmentAction.getVisibility() == View.GONE && !TodoUtils.isUploadAttachmentsDisabled()
                && locationAction.getVisibility() == View.GONE
                && descAction.getVisibility() == View.GONE) {
            actionContainer.setVisibility(View.GONE);
        } else {
            actionContainer.setVisibility(View.VISIBLE);
        }

        if (type == 2) {
            actionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 非实时更新的字段的保存
     */
    public TodoSchedule collectSchedule() {
        TodoSchedule schedule = scheduleData.getSchedule();
        if ((schedule.mScheduleStatus & 0xc) != 0) {
            if (sendNotifyItem != null) {
                schedule.isSendNotify = sendNotifyItem.isChecked();
            } else {
                schedule.isSendNotify = false;
            }
        }
        schedule.mScheduleTitle = titleEdit.getText().toString().trim();
        if (locationEdit != null) {
            schedule.mScheduleLocation = locationEdit.getText().toString().trim();
        }

        schedule.mScheduleEventType = videoMeetingItem.isChecked() ? "videoMeeting" : "conference";
        schedule.mVideoFlag = videoMeetingItem.isChecked();
        return schedule;
    }

    public TodoSchedule buildSchedule() {
        TodoSchedule schedule = new TodoSchedule();
        schedule.mScheduleTitle = titleEdit.getText().toString().trim();
        if (locationEdit != null) {
            schedule.mScheduleLocation = locationEdit.getText().toString().trim();
        }
        schedule.mScheduleDesc = scheduleData.getSchedule().mScheduleDesc;
        schedule.mStartTime = scheduleData.getSchedule().mStartTime;
        schedule.mEndTime = scheduleData.getSchedule().mEndTime;
        schedule.mTodoAgentInfo = scheduleData.getSchedule().mTodoAgentInfo;
        schedule.mAttendUsers = scheduleData.getSchedule().mAttendUsers;
        schedule.mNotification = scheduleData.getSchedule().mNotification;
        schedule.attendeesDel = scheduleData.getSchedule().attendeesDel;
        schedule.attendeesAdd = scheduleData.getSchedule().attendeesAdd;
        schedule.mTodoAttachments = scheduleData.getSchedule().mTodoAttachments;
        schedule.mCreator = scheduleData.getSchedule().mCreator;
        return schedule;
    }

}
