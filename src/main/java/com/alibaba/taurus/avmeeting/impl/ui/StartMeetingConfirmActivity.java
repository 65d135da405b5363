/*
 * Confirmation screen that starts a scheduled meeting. It is opened through start, which passes a
 * VideoMeetingAction as a parcelable extra. When the button is pressed, the action's JSON meeting
 * model is parsed to get the meeting id, and MeetingApiManager is asked to start that meeting
 * while a cancelable loading dialog is shown. On success the screen opens VideoMeetingActivity
 * with the same action and then closes itself. On error it only dismisses the dialog.
 */
package com.alibaba.taurus.avmeeting.impl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction;
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;

import taurus.ApiError;
import taurus.AppResources4;
import taurus.Cancelable;
import taurus.CastServiceController;
import taurus.MeetingApiManager;
import taurus.SimpleNetworkCallback;
import taurus.TaurusManager;

public class StartMeetingConfirmActivity extends BaseActionBarActivity {

    private VideoMeetingAction meetingAction;
    private CastServiceController loadingDialog = new CastServiceController();

    /**
     * Launching from a non-Activity context such as the Application requires
     * FLAG_ACTIVITY_NEW_TASK on Android. CLEAR_TOP brings an existing instance of this screen back
     * to the top instead of stacking a second one.
     */
    public static void start(Context context, VideoMeetingAction data) {
        Intent intent = new Intent(context, StartMeetingConfirmActivity.class);
        intent.putExtra("avmeeting_action", data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes.avmeeting_activity_start_meeting_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(AppResources4.StringRes.av_start_meeting);
        // The extra key must match the one written in start, otherwise the action is null and the
        // screen shows the invalid-data toast.
        meetingAction = getIntent().getParcelableExtra("avmeeting_action");
        if (meetingAction == null) {
            ToastUtil.showToast(TaurusManager.getApplication(), getString(AppResources4.StringRes.meeting_data_invalid));
            finish();
        }
        ((Button) findViewById(AppResources4.IdRes.btn_start_meeting)).setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View v) {
        startMeeting();
    }

    /**
     * The loading dialog is shown after the request is issued, because it needs the returned
     * Cancelable so that closing the dialog can abort the call.
     */
    private void startMeeting() {
        MeetingListModel meetingModel = JSON.parseObject(meetingAction.meetingModelJson, MeetingListModel.class);
        Cancelable cancelable = MeetingApiManager.INSTANCE.startMeeting(meetingModel.meetingId, new SimpleNetworkCallback<CreateMeetingResp>() {
            @Override
            public void onError(ApiError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(CreateMeetingResp meeting) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Uses the application context, which is still valid after this activity finishes
                // on the next line; VideoMeetingActivity.start is then responsible for adding any
                // flags that context needs.
                VideoMeetingActivity.Companion.start(TaurusManager.getApplication(), meetingAction);
                finish();
            }
        });
        loadingDialog.show(this, cancelable);
    }
}
