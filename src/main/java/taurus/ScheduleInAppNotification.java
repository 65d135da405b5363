/*
 * Shows an in-app card for a calendar event. ScheduleNotificationBuilder writes the model, tag,
 * group, count, window model and dismiss listener into the item before it is displayed. bindView
 * finds the child views, wires the click handlers and fills the card through refreshContent. For
 * the "reminder" window type it also registers a minute-tick receiver that re-runs refreshContent
 * so the start-time text stays current. Click handlers open the model's mobile URL through the
 * router or answer an invitation through ScheduleApi, and most paths end in dismiss, which
 * notifies the dismiss handle and then the listener.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.model.ScheduleNotificationModel;
import com.alibaba.model.TodoNotificationTimeModel;
import com.alibaba.taurus.im.base.idl.WindowModel;

import java.util.Date;

/**
 * 日程应用内通知
 */
public class ScheduleInAppNotification extends NotificationItem {

    /**
     * Handle received in bindView; it stays null until the card is bound, and dismiss checks for
     * that.
     */
    private NotificationHandle dismissCallback;

    private ScheduleNotificationModel scheduleModel;

    /**
     * Returned by defaultTag; it is set only through the builder.
     */
    private String windowTag;

    /**
     * Returned by defaultKey; it is set only through setWindowGroup.
     */
    private String windowGroup;

    private OnDismissListener dismissListener;

    /**
     * Not read by this class; dismiss passes it unchanged to the dismiss listener.
     */
    private WindowModel windowModel;

    /**
     * Badge number; refreshContent shows it only when it is greater than 1.
     */
    public int count;

    /**
     * 每分钟触发一次，用于刷新提醒时间
     */
    private BroadcastReceiver timeTickReceiver;

    private RelativeLayout endTimeLayout;

    private TextView titleView;

    private TextView warnView;

    private TextView contentView;

    private RelativeLayout locationLayout;

    private RelativeLayout recurrenceLayout;

    private TextView startTimeView;

    private View endTimeDivider;

    private TextView locationView;

    private TextView recurrenceView;

    private TextView countView;

    private TextView meetingCodeView;

    private View clockView;

    private View locationIconView;

    private RelativeLayout meetingCodeLayout;

    private TextView endTimeView;

    @Override
    public View createView(Context context, ViewGroup parent) {
        // With a non-null parent, the two-argument inflate attaches the layout to the parent and
        // returns the parent itself, not the inflated root.
        return LayoutInflater.from(context).inflate(R.layout.schedule_inapp_notification, parent);
    }

    @Override
    protected String defaultTag() {
        return windowTag;
    }

    @Override
    protected String defaultKey() {
        return windowGroup;
    }

    @Override
    public void bindView(Context context, View view, NotificationHandle dismissCallback) {
        // ACTION_TIME_TICK is sent by the system once a minute and can only be received by a
        // receiver registered at runtime, not by one declared in the manifest.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        if (scheduleModel != null && TextUtils
            .equals("reminder", scheduleModel.getWindowType())) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(Intent.ACTION_TIME_TICK, intent.getAction())) {
                        ScheduleInAppNotification.this.refreshContent(context);
                    }
                }
            };
            // Registered on the context passed to bindView; the click handlers unregister it
            // through the same captured context.
            context.registerReceiver(timeTickReceiver, intentFilter);
        }
        this.dismissCallback = dismissCallback;
        endTimeLayout = (RelativeLayout) view.findViewById(R.id.todo_notification_endTime_ll);
        titleView = (TextView) view.findViewById(R.id.todo_notification_title);
        warnView = (TextView) view.findViewById(R.id.todo_notification_warn);
        endTimeView = (TextView) view.findViewById(R.id.todo_notification_endTime);
        contentView = (TextView) view.findViewById(R.id.todo_notification_content);
        locationLayout = (RelativeLayout) view.findViewById(R.id.todo_notification_location_ll);
        recurrenceLayout = (RelativeLayout) view.findViewById(R.id.rl_notification_recurrence);
        startTimeView = (TextView) view.findViewById(R.id.todo_notification_startTime);
        endTimeDivider = view.findViewById(R.id.view_notification_end_time);
        locationView = (TextView) view.findViewById(R.id.todo_notification_location);
        recurrenceView = (TextView) view.findViewById(R.id.tv_notification_recurrence);
        countView = (TextView) view.findViewById(R.id.todo_notification_num);
        meetingCodeView = (TextView) view.findViewById(R.id.todo_notification_meeting_code);
        clockView = view.findViewById(R.id.view_notification_clock);
        locationIconView = view.findViewById(R.id.view_notification_loc);
        meetingCodeLayout = (RelativeLayout) view.findViewById(R.id.rl_todo_notification_meeting_code);
        LinearLayout invite = (LinearLayout) view.findViewById(R.id.ll_invite);
        LinearLayout normal = (LinearLayout) view.findViewById(R.id.ll_normal);

        view.findViewById(R.id.rl_schedule_card_root).setOnClickListener(v -> onContentClick(context, v));
        // bindView requires scheduleModel to be set by this point. A "new" window shows the invite
        // row (reject/accept) and hides the normal row; every other type does the reverse.
        invite.setVisibility(TextUtils.equals(scheduleModel.getWindowType(), "new") ? View.VISIBLE : View.GONE);
        normal.setVisibility(TextUtils.equals(scheduleModel.getWindowType(), "new") ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.todo_process_temporary).setOnClickListener(v -> onProcessClick(context, v));
        view.findViewById(R.id.todo_view).setOnClickListener(v -> onViewClick(context, v));
        view.findViewById(R.id.todo_invite_process_temporary).setOnClickListener(this::onInviteProcessClick);
        view.findViewById(R.id.todo_reject_view).setOnClickListener(this::onRejectClick);
        view.findViewById(R.id.todo_invite_view).setOnClickListener(this::onAcceptClick);
        // Fills the card immediately, because the first tick can arrive up to a minute later.
        refreshContent(context);
    }

    /**
     * Does nothing while the pattern lock is showing. Otherwise it stops the reminder ticks,
     * routes to the mobile URL, logs the card's tag as the event name and closes the card.
     */
    private void onContentClick(Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "ScheduleInAppNotification", "isLockPageActivity，skipped");
            return;
        }
        if (scheduleModel != null) {
            if (TextUtils.equals("reminder", scheduleModel.getWindowType())) {
                unregisterTimeTick(context);
            }
            String url = scheduleModel.getMobileUrl();
            Router.getInstance().build(Uri.parse(url)).navigation(context);
            logEvent(getTag(), "calendar");
            dismiss();
        }
    }

    private void onProcessClick(Context context, View v) {
        if (scheduleModel != null && TextUtils.equals("reminder", scheduleModel.getWindowType())) {
            unregisterTimeTick(context);
        }
        logEvent(getTag(), "calendar");
        dismiss();
    }

    /**
     * Performs the same steps as onContentClick for the card's view button.
     */
    private void onViewClick(Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "ScheduleInAppNotification", "isLockPageActivity，skipped");
            return;
        }
        if (scheduleModel != null) {
            if (TextUtils.equals("reminder", scheduleModel.getWindowType())) {
                unregisterTimeTick(context);
            }
            String url = scheduleModel.getMobileUrl();
            Router.getInstance().build(Uri.parse(url)).navigation(context);
            logEvent(getTag(), "calendar");
            dismiss();
        }
    }

    /**
     * Logs and closes without contacting the server. No receiver exists to unregister here: this
     * button belongs to the "new" type, and the receiver is registered only for "reminder".
     */
    private void onInviteProcessClick(View v) {
        logEvent(getTag(), "calendar");
        dismiss();
    }

    /**
     * The second argument is the toast text that respondToInvite shows if the reply fails.
     */
    private void onRejectClick(View v) {
        logEvent(getTag(), "calendar");
        respondToInvite("rejected", ResourceUtils.getString(R.string.todo_reject_schedule_fail));
    }

    private void onAcceptClick(View v) {
        logEvent(getTag(), "calendar");
        respondToInvite("accepted", ResourceUtils.getString(R.string.todo_accept_schedule_fail));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Because the field is never cleared, a second call is absorbed by this catch.
     */
    private void unregisterTimeTick(Context context) {
        if (context != null && timeTickReceiver != null) {
            try {
                context.unregisterReceiver(timeTickReceiver);
            } catch (Exception e) {
                // ignore
            }
        }

    }

    @Override
    public void onShow() {
        // The card is dismissed right after the superclass handles onShow, so both the handle and
        // the listener are notified.
        super.onShow();
        dismiss();
    }

    /**
     * The event id is the "id" query parameter of the model's mobile URL. If no ScheduleApi
     * service is available, nothing is sent and the card stays open.
     */
    private void respondToInvite(String agree, String message) {
        ScheduleApi scheduleService = TaurusSdk.getService(ScheduleApi.class);
        if (scheduleService != null) {
            // The untyped onError and onSuccess cast their argument and forward it to the typed
            // overloads. An error shows the toast, a false result shows the toast, and both paths
            // then dismiss.
            scheduleService.setScheduleAgent(
                    Uri.parse(scheduleModel.getMobileUrl()).getQueryParameter("id"),
                    agree, "", null, new SignCallback() {
                        @Override
                        public void onError(Object error) {
                            onError((ApiError) error);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            onResult((Boolean) result);
                        }

                        public void onError(ApiError apiError) {
                            ToastUtil.showToast(TaurusManager.getApplication(), message);
                            ScheduleInAppNotification.this.dismiss();
                        }

                        public void onResult(Boolean result) {
                            if (!result) {
                                ToastUtil.showToast(TaurusManager.getApplication(), message);
                            }
                            ScheduleInAppNotification.this.dismiss();
                        }
                    });
        }
    }

    /**
     * 每分钟刷新内容
     */
    public void refreshContent(Context context) {
        // If parsing fails, for example on a null or non-numeric string, the value that failed
        // stays 0, and later steps treat 0 as the epoch instant.
        long startTime = 0;
        long endTime = 0;
        try {
            startTime = Long.parseLong(scheduleModel.getStartTime());
            endTime = Long.parseLong(scheduleModel.getEndTime());
        } catch (Exception e) {

        }

        // Picks the warning text. A null time model shows reminderAdvance for reminders and
        // winContent otherwise. Any non-reminder type shows winContent. A reminder whose text
        // colour is 0 shows the "started" string plus the time, highlighted. Any other reminder
        // shows the plain start time.
        TodoNotificationTimeModel timeModel = TodoTimeUtils.getTimeUntilModel(startTime);
        if (timeModel == null) {
            warnView.setText(TextUtils.equals("reminder", scheduleModel.getWindowType())
                ? scheduleModel.getReminderAdvance() : scheduleModel.getWinContent());
        } else if (!TextUtils.equals("reminder", scheduleModel.getWindowType())) {
            warnView.setText(scheduleModel.getWinContent());
        } else if (timeModel.getTextColor() == 0) {
            warnView.setText(TaurusManager.getApplication().getString(R.string.todo_started) + " " + timeModel.getStartTime());
            SpannableStringBuilder builder = new SpannableStringBuilder(warnView.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                ContextCompat.getColor(TaurusManager.getApplication(), R.color.color_E55329));
            // Both spans run from fixed index 4 to the end of the text. For example, a
            // 12-character text gets white-on-colour styling on characters 4 to 11.
            builder.setSpan(foregroundColorSpan, 4, warnView.getText().toString().length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(backgroundColorSpan, 4, warnView.getText().toString().length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            warnView.setText(builder);
        } else {
            warnView.setText(timeModel.getStartTime());
        }

        titleView.setText(scheduleModel.getTitle());
        contentView.setText(scheduleModel.getSubject());
        // Location, recurrence and meeting-code rows are each hidden when their model string is
        // null or empty.
        if (!TextUtils.isEmpty(scheduleModel.getLocation())) {
            locationLayout.setVisibility(View.VISIBLE);
            locationView.setText(scheduleModel.getLocation());
        } else {
            locationLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(scheduleModel.getRecurrenceRuleDescStr())) {
            recurrenceLayout.setVisibility(View.VISIBLE);
            recurrenceView.setText(scheduleModel.getRecurrenceRuleDescStr());
        } else {
            recurrenceLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(scheduleModel.getJoinPassword())) {
            meetingCodeView.setVisibility(View.VISIBLE);
            meetingCodeLayout.setVisibility(View.VISIBLE);
            meetingCodeView.setText(String.format(
                context.getString(R.string.todo_meeting_code), scheduleModel
                    .getJoinPassword()));
        } else {
            meetingCodeView.setVisibility(View.GONE);
            meetingCodeLayout.setVisibility(View.GONE);
        }
        // A count of 3 shows "3". A count of 1, 0 or a negative number hides the badge.
        if (count > 1) {
            countView.setText(count + "");
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);
        startTimeView.setText(TodoTimeUtils.formatTimeRange(startTime, endTime));
        // The end-time row appears only when the start and end fall on different calendar days as
        // formatDay renders them. For example, 23:00 to 01:00 the next day shows it.
        if (!DateFormatUtils.formatDay(startDate).equals(DateFormatUtils.formatDay
            (endDate))) {
            endTimeLayout.setVisibility(View.VISIBLE);
            endTimeView.setText(TodoTimeUtils.formatEndTime(startTime, endTime));
        } else {
            endTimeLayout.setVisibility(View.GONE);
        }
        // Runs on every refresh, so a type change between ticks also removes the strike-through.
        applyStrikeStyle(contentView);
        applyStrikeStyle(startTimeView);
        applyStrikeStyle(endTimeView);
        applyStrikeStyle(locationView);

    }

    /**
     * "cancel" windows strike through their text. Any other type clears only the strike-through
     * flag.
     */
    private void applyStrikeStyle(TextView textView) {
        if (TextUtils.equals("cancel", scheduleModel.getWindowType())) {
            textView.getPaint().setAntiAlias(true);
            // setFlags replaces the whole flag set, so any other paint flags on these views are
            // dropped. The else branch instead clears only the strike bit.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        } else {
            textView.getPaint().setFlags(textView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * The handle is notified before the listener. Either may be null, for example before bindView
     * or when no listener was set, and is then skipped.
     */
    public void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this, windowModel);
        }
    }

    /**
     * The tag is passed as the event name and the fixed string as the screen name.
     */
    private void logEvent(String eventName, String screenName) {
        EventTracker.track(eventName, screenName);
    }

    /**
     * Receives the dismissed card together with the window model given to the builder.
     */
    public interface OnDismissListener {
        void onDismiss(ScheduleInAppNotification notification, WindowModel windowModel);
    }

    /**
     * The setters cast the inherited item to ScheduleInAppNotification, so item must be the object
     * createWindow returned. buildNotification returns that same instance.
     */
    public static class ScheduleNotificationBuilder extends Builder {

        @Override
        protected NotificationItem createItem() {
            return createWindow();
        }

        protected ScheduleInAppNotification createWindow() {
            return new ScheduleInAppNotification();
        }

        public ScheduleNotificationBuilder setScheduleModel(ScheduleNotificationModel scheduleModel) {
            ((ScheduleInAppNotification) item).scheduleModel = scheduleModel;
            return this;
        }

        public ScheduleNotificationBuilder setWindowTag(String windowTag) {
            ((ScheduleInAppNotification) item).windowTag = windowTag;
            return this;
        }

        public ScheduleNotificationBuilder setDismissListener(OnDismissListener dismissListener) {
            ((ScheduleInAppNotification) item).dismissListener = dismissListener;
            return this;
        }

        public ScheduleNotificationBuilder setCount(int count) {
            ((ScheduleInAppNotification) item).count = count;
            return this;
        }

        public ScheduleNotificationBuilder setWindowModel(WindowModel windowModel) {
            ((ScheduleInAppNotification) item).windowModel = windowModel;
            return this;
        }

        public ScheduleNotificationBuilder setWindowGroup(String windowGroup) {
            ((ScheduleInAppNotification) item).windowGroup = windowGroup;
            return this;
        }

        public ScheduleInAppNotification buildNotification() {
            return (ScheduleInAppNotification) item;
        }
    }

    @Override
    public int getLayoutType() {
        return 1;
    }

    @Override
    public int getDisplayMode() {
        return 1;
    }
}
