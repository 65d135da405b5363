/*
 * Shows the user's meeting records along with entry points for starting a video or audio meeting,
 * booking a meeting and casting the screen. The list is requested from the server on resume, when
 * the fragment becomes visible or is unhidden, and after a record is deleted. Each request asks
 * for page pageNumber with pageSize rows. Results go into MeetingListAdapter, which is wrapped by
 * HeaderRecyclerAdapter so it can carry a help-guide header. Row actions return through the
 * MeetingListAdapter.Listener methods; calls first load the peer's profile through fetchUserBean
 * and check its permission flags before opening AVCallActivity or dialing. List loads, deletes and
 * profile fetches all share the one dialog managed by showProgress and hideProgress.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.BaseActionBarFragment;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.api.action.AVCallAction;
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction;
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources4;
import taurus.CastInterfaceManager;
import taurus.HeaderRecyclerAdapter;
import taurus.MainUnitHelper;
import taurus.MeetingApiManager;
import taurus.MeetingDialogs;
import taurus.MeetingHelper;
import taurus.MeetingListAdapter;
import taurus.MeetingLogger;
import taurus.MeetingMessageManager;
import taurus.MeetingService;
import taurus.MeetingSessionManager;
import taurus.NetworkService;
import taurus.Router;
import taurus.SettingUtil;
import taurus.SignCallback;
import taurus.SignStep;
import taurus.SimpleNetworkCallback;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.UserProfileRepository;
import taurus.UserQuery;

public class MeetingListFragment extends BaseActionBarFragment implements View.OnClickListener, TaurusPageableRecyclerView.OnLoadMoreListener, MeetingListAdapter.Listener {

    private TextView emptyView;
    /**
     * Sent as currentPage. The adapter is told whether this is page 1, and only an empty page 1
     * shows the empty view.
     */
    private int pageNumber = 1;
    //每页显示数量
    private int pageSize = 50;
    private boolean hasMore = true;
    private int defaultPageSize = 50;
    private TaurusPageableRecyclerView recyclerView;
    private MeetingListAdapter meetingAdapter;
    private HeaderRecyclerAdapter headerAdapter;
    private ArrayList<MeetingListModel> meetingList;
    private TaurusProgressDialog progressDialog;
    /**
     * Returned by needActionBar, which decides whether initViews sets up the title bar.
     */
    public boolean helpGuideEnabled = true;

    /**
     * Holds the string constants N and Y. With SOURCE retention the annotation is not available at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ForceType {
        String N = "N";
        String Y = "Y";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("Meeting_List");
    }

    @Override
    public void createMeetingFromList(String meetId, String meetingType, String meetingName) {
        CreateMeetingSetting setting = CreateMeetingSetting.createSetting(meetId);
        setting.meetingType = meetingType;
        setting.meetingName = meetingName;
        // The camera starts on only when meetingType is video; every other type leaves it off.
        setting.openCameraDefault = ("video".equals(meetingType));
        //跳会议室
        VideoMeetingAction action = VideoMeetingAction.generateCreateAction(VideoMeetingAction.AVMEETING_TYPE_MEETING_LIST_ITEM, setting);
        VideoMeetingActivity.start(context,action);
    }

    @Override
    public void callMeetingItem(MeetingListModel meetingListModel, String meetingType) {
        SignStep signStep = TaurusSdk.getService(SignStep.class);
        // Only the type videoCall starts a video call; any other type is treated as audio.
        boolean isVideo = "videoCall".equals(meetingType);
        // The peer is calleeUserId when inviterId equals signStep.getSubtitle(), and inviterId
        // otherwise. This needs a registered SignStep service and a non-null inviterId.
        CreateMeetingSetting setting =
            CreateMeetingSetting.createSetting(isVideo,
                    MeetingHelper.getCallingTitle(), meetingListModel.inviterId.equals(signStep.getSubtitle())
                            ? meetingListModel.calleeUserId : meetingListModel.inviterId,
                    "meetingList");
        setting.meetingType = meetingType;
        AVCallAction action = new AVCallAction();
        action.createMeetingSetting = setting;
        fetchUserBean(setting.members, new SignCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // A null opAudioVideo counts as allowed; only an explicit false result blocks the
                // call. When blocked, the server's message is shown in place of the default text
                // if it has one.
                if (userBean.opAudioVideo != null && !userBean.opAudioVideo.result) {
                    //没有权限时
                    String tipMsg =
                            TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_no_permission_to_call_video);
                    if (userBean.opAudioVideo != null && !TextUtils.isEmpty(userBean.opAudioVideo.errorMsg)) {
                        tipMsg = userBean.opAudioVideo.errorMsg;
                    }
                    MeetingHelper.showToast(TaurusManager.getApplication(), tipMsg);
                } else {
                    AVCallAction.Callee callee = new AVCallAction.Callee();
                    callee.calleeName = meetingListModel.userName;
                    callee.calleeOrg = MainUnitHelper.getMainUnitName(userBean);
                    callee.calleePosition = MeetingHelper.getMainJobTitle(userBean);
                    callee.avatar = meetingListModel.avatar;
                    callee.accountId = setting.members;
                    action.callee = callee;
                    AVCallActivity.start(context, action);
                }
            }

            // fetchUserBean has already hidden the dialog and shown a toast, so nothing is left to
            // do here.
            @Override
            public void onError(ApiError error) {
            }
        });
    }

    @Override
    public void callUser(String accountId) {
        fetchUserBean(accountId, new SignCallback<UserBean>() {

            @Override
            public void onSuccess(UserBean userBean) {
                // Unlike callMeetingItem, a null opCall blocks the call here. Dialing also needs
                // both the tenant id and the employee code.
                if (userBean.opCall != null && userBean.opCall.result) {
                    if (!TextUtils.isEmpty(userBean.vieweeTenantId) && !TextUtils.isEmpty(userBean.vieweeEmployeeCode)) {
                        MeetingHelper.callPhone(getActivity(), userBean.vieweeTenantId, userBean.vieweeEmployeeCode);
                    } else {
                        MeetingHelper.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources4.StringRes.av_callee_info_error));
                    }
                } else {
                    //未获取到权限提示先展示统一提示
                    String tipMsg = TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_no_permission_to_call_video);
                    if (userBean.opCall != null && !TextUtils.isEmpty(userBean.opCall.errorMsg)) {
                        tipMsg = userBean.opCall.errorMsg;
                    }
                    MeetingHelper.showToast(TaurusManager.getApplication(), tipMsg);
                }
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    //删除会议
    @Override
    public void deleteMeeting(String meetingId) {
        // The dialog stays up on success because the reload's callback hides it.
        showProgress();
        MeetingApiManager.INSTANCE.removeRecord(meetingId, new SimpleNetworkCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadMeetingList();
            }

            @Override
            public void onError(ApiError error) {
                //检查是否活着
                if (!MeetingHelper.isActivityAlive(getActivity())) {
                    return;
                }
                hideProgress();
                //处理错误码
                String errorMsg = getString(AppResources4.StringRes.av_delete_failed);
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    errorMsg = error.errorMsg;
                }
                ToastUtil.showToast(TaurusManager.getApplication(), errorMsg);
            }

        });
    }

    @Override
    public boolean needActionBar() {
        return helpGuideEnabled;
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes.avmeeting_activity_video_meeting_list;
    }

    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        // Skipped when helpGuideEnabled is false, which leaves the default header untouched.
        if(needActionBar()) {
            setupTitleBar();
        }
        View videoCallView = root.findViewById(AppResources4.IdRes.ly_video_call_icon);
        videoCallView.setOnClickListener(this);
        View voiceCallView = root.findViewById(AppResources4.IdRes.ly_audio_call_icon);
        voiceCallView.setOnClickListener(this);
        View reserveMeetingView = root.findViewById(AppResources4.IdRes.ly_reserve_meeting_icon);
        reserveMeetingView.setOnClickListener(this);
        View castScreenView = root.findViewById(AppResources4.IdRes.ly_cast_screen_icon);
        // The cast entry appears only when the cast interface manager reports that it has started.
        if (!CastInterfaceManager.INSTANCE.isStarted()) {
            castScreenView.setVisibility(View.GONE);
        } else {
            castScreenView.setOnClickListener(this);
        }
        emptyView = root.findViewById(AppResources4.IdRes.tv_empty);
        recyclerView = root.findViewById(AppResources4.IdRes.recycler_view);//显示会议列表
        recyclerView.setOnLoadMoreListener(this);
        meetingAdapter = new MeetingListAdapter(getActivity(), this);
        // The header adapter wraps the meeting adapter, so data changes are announced on
        // headerAdapter.
        headerAdapter = new HeaderRecyclerAdapter(meetingAdapter);
        recyclerView.setAdapter(headerAdapter);
        // The help header is added only while the stored flag says to show it.
        if (MeetingHelper.needShowHelp()) {
            View headerView = LayoutInflater.from(getActivity()).inflate(AppResources4.LayoutRes.avmeeting_layout_help_guide, recyclerView, false);
            headerAdapter.setHeaderView(headerView);
            headerView.setOnClickListener(this::onHelpGuideClick);
            headerView.findViewById(AppResources4.IdRes.close_guide).setOnClickListener(this::onCloseGuideClick);
        }
        MeetingMessageManager.INSTANCE.notifyCommunicationBox();
    }

    private void onHelpGuideClick(View view) {
        MeetingHelper.openHelpGuide(getActivity());
    }

    private void onCloseGuideClick(View view) {
        // Clears the stored flag first so the header is not added again the next time the views
        // are built, then removes the header from the adapter.
        MeetingHelper.setNeedShowHelp(false);
        headerAdapter.removeHeaderView();
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again through show and hide; onResume and
        // setUserVisibleHint reload as well.
        if (!hidden) {
            loadMeetingList();
            MeetingMessageManager.INSTANCE.notifyCommunicationBox();
        }
    }

    @Override
    public boolean isFitsSystemWindows() {
        return true;
    }

        private void setupTitleBar() {
            setTitleText(getString(AppResources4.StringRes.avmeeting_cloud_meeting_title));
            setLeftText("");
            // The help icon appears only when a help-guide URL is configured, and the same check
            // guards the click.
            if (!TextUtils.isEmpty(SettingUtil.getString2(AppResources4.StringRes.avmeeting_help_guide_page_url))) {
                setRightIcon(AppResources4.DrawableRes.ic_cast_info_help);
            }
            setHeaderItemClickListener(this::onTitleItemClick);
        }

        private boolean onTitleItemClick(View view, String tag) {
            if ("right".equals(tag)) {
                if (!TextUtils.isEmpty(SettingUtil.getString2(AppResources4.StringRes.avmeeting_help_guide_page_url))) {
                    MeetingHelper.openHelpGuide(getActivity());
                }
                // The right tag is consumed even when no URL is set.
                return true;
            }
            return false;
        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMeetingList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadMeetingList();
            MeetingMessageManager.INSTANCE.notifyCommunicationBox();
        }
    }

    @Override
    public String getPageName() {
        // Falls back to a default name when no page name has been set.
        if (mPageName == null) {
            mPageName = "Fragment_Meeting_List";
        }
        return mPageName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //获取会议列表
    private void loadMeetingList() {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        // Paging values are sent as strings. pageNumber is never changed in this class, so each
        // load asks for page 1 with 50 rows.
        NetworkRequest networkRequest = new NetworkRequest.Builder().setPath("/gov/meeting/meetingList").setResultType("List")
                .addParam("currentPage", pageNumber + "")
                .addParam("pageSize", pageSize + "")
                .build();
        SimpleNetworkCallback callback = new SimpleNetworkCallback<List<MeetingListModel>>() {
            @Override
            public void onSuccess(List<MeetingListModel> result) {
                hideProgress();
                // The adapter is told whether this is the first page. meetingList is then read
                // back from the adapter, so it reflects the adapter's data rather than the raw
                // result.
                meetingAdapter.setData(result, pageNumber == 1);
                headerAdapter.notifyDataSetChanged();
                meetingList = meetingAdapter.getData();
                // Example: page 1 with zero rows shows the empty text and hides the list; any rows
                // reverse that.
                updateEmptyState(pageNumber == 1 && (meetingList == null || meetingList.size() == 0));
            }

            @Override
            public void onError(ApiError error) {
                hideProgress();
                // Only a non-empty server message is shown. Otherwise the failure is silent apart
                // from the dialog being hidden.
                if (!TextUtils.isEmpty(error.errorMsg)) {
                    //提示错误信息
                    ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg);
                }
            }
        };
        // 下拉和创建刷新的时候已经展示loading
        if (meetingList == null) {
            // meetingList stays null until the first successful load, so the dialog appears only
            // on loads before that.
            showProgress();
        }
        networkService.executeAsyncWithCallback(networkRequest, MeetingListModel.class, callback);
    }

    //更新数据
    private void updateEmptyState(boolean isEmptyDataList) {
        // The empty text and the list are never visible at the same time.
        emptyView.setVisibility(isEmptyDataList ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmptyDataList ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Video and audio both go to startVideoCall, and the boolean is passed on as
        // createAndJoin.
        if (v.getId() == AppResources4.IdRes.ly_video_call_icon) {
            startVideoCall(v, true);
        } else if (v.getId() == AppResources4.IdRes.ly_audio_call_icon) {
            startVideoCall(v, false);
        } else if (v.getId() == AppResources4.IdRes.ly_cast_screen_icon) {
            CastInterfaceManager.INSTANCE.notifyCastService();
        } else if (v.getId() == AppResources4.IdRes.ly_reserve_meeting_icon) {
            openReserveMeeting();
        }
    }

    private void openReserveMeeting() {
        Router.getInstance().build("/todo/meeting/detail")
                .withInt("schedule_operation_type", 4)
                .withString("MEETING_TYPE", "videoMeeting")
                .navigation(getActivity());
    }

    //开始创建一个视频会议
    public void startVideoCall(View view, boolean createAndJoin) {
        // An ongoing meeting takes precedence: the user is sent back to it instead of starting a
        // second one.
        if (MeetingSessionManager.INSTANCE.isInMeeting()) {
            MeetingHelper.showCenteredToast(MeetingSessionManager.INSTANCE.getAlreadyInMeetingMessage());
            MeetingSessionManager.INSTANCE.navigateToCurrentMeeting();
            return;
        }
        MeetingService meetingService = MeetingService.getInstance();
        // When the meeting service reports enabled, creation waits for the dialog's confirm
        // callback, which refreshes the service first.
        if (meetingService != null && meetingService.isEnabled()) {
            MeetingDialogs.showEnableDialog(getActivity(), () -> resumeCreateMeeting(meetingService, view, createAndJoin));
            return;
        }
        createMeetingAndOpen(view, createAndJoin);
    }

    /**
     * Declared to return a value so it can be used as the dialog callback; the value is always
     * null.
     */
    private Object resumeCreateMeeting(MeetingService meetingService, View view, boolean createAndJoin) {
        meetingService.refresh();
        createMeetingAndOpen(view, createAndJoin);
        return null;
    }

    public void createMeetingAndOpen(View view, boolean createAndJoin) {
        // The click is recorded here, so both the direct path and the dialog path are tracked.
        TraceFacade.trackClick(getPageName(), "Button_clk_open_video_meet");
        //跳会议室
        VideoMeetingAction action = VideoMeetingAction.generateCreateAction(VideoMeetingAction.AVMEETING_TYPE_MEETING_LIST, CreateMeetingSetting.createSetting(createAndJoin));
        VideoMeetingActivity.start(getActivity(),action);
    }

    public void showProgress() {
        // A single dialog is created lazily and reused; each call shows it again with a cancelable
        // option.
        if (progressDialog == null) {
            progressDialog = new TaurusProgressDialog();
        }
        TaurusProgressDialog.ProgressOption progressOption = new TaurusProgressDialog.ProgressOption();
        progressOption.cancelable = true;
        progressDialog.show(getActivity(), progressOption);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * getUserBean
     */
    private void fetchUserBean(String accountId, SignCallback<UserBean> callback) {
        UserProfileRepository userProfileRepository = TaurusSdk.getService(UserProfileRepository.class);
        // With no repository nothing happens: no dialog and no toast, and the callback is never
        // called.
        if (userProfileRepository == null) {
            return;
        }
        showProgress();
        // The account id is passed as the query's extra value.
        UserQuery userQuery = new UserQuery.UserQueryBuilder().extra(accountId).build();

        userProfileRepository.loadUserBean(userQuery, new SignCallback<UserBean>() {

            @Override
            public void onSuccess(UserBean userBean) {
                // The dialog is hidden before the liveness check so it is not left showing.
                hideProgress();
                if (!MeetingHelper.isActivityAlive(getActivity())) {
                    MeetingLogger.logError("MeetingListFragment", "activity is not activate, ignore success");
                    return;
                }

                if (userBean == null) {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources4.StringRes.av_server_data_error));
                    return;
                }

                // A profile for a user who does not exist is stopped here, so callers receive only
                // existing users.
                if (!userBean.vieweeExist) {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_user_not_exist));
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(userBean);
                }
            }

            @Override
            public void onError(ApiError error) {
                hideProgress();
                if (error != null) {
                    MeetingLogger.logError("MeetingListFragment", "getUserBean error = " + error.errorCode + "," + error.errorMsg);
                }
                // The error is logged even when detached, but the toast and forwarding happen only
                // while the activity is alive.
                if (!MeetingHelper.isActivityAlive(getActivity())) {
                    MeetingLogger.logError("MeetingListFragment", "activity is not activate, ignore error");
                    return;
                }

                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_get_user_failed));

                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Reaching the end of the list requests nothing; the list changes only through
     * loadMeetingList.
     */
    @Override
    public void onLoadMore(TaurusPageableRecyclerView recyclerView) {

    }
}
