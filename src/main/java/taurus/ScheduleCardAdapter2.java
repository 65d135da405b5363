/*
 * Binds CalendarEvent items into schedule cards with location, status style, time range,
 * recurrence, conflict mark, calendar type, a join button for video meetings and an agent flag.
 * convert sets each optional view to visible or gone on every bind. bindScheduleTime sets the
 * title text and the colours of the title and time for removed, rejected and normal events.
 * Clicking the join button builds a MeetingListModel from the event's creator, join password and
 * subject and passes it to the meeting module when one is available.
 */
package taurus;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction;
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;
import com.alibaba.taurus.todo.model.agency.AgentType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleCardAdapter2 extends BaseQuickAdapter<CalendarEvent, BaseViewHolder2> {

    public ScheduleCardAdapter2(List<CalendarEvent> data) {
        super(AppResources11.LayoutRes.todo_item_conversation_schedule_card, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, final CalendarEvent event) {

        if (event == null) return;

        TextView tvLocation = helper.findView(AppResources11.IdRes.tv_schedule_location);
        if (TextUtils.isEmpty(event.getLocation())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(event.getLocation());
        }

        TextView tv_schedule_name = helper.findView(AppResources11.IdRes.tv_schedule_name);
        TextView tv_schedule_status = helper.findView(AppResources11.IdRes.tv_schedule_status);
        // Styles the name and status views from the meeting status; bindScheduleTime, called next,
        // then overwrites the name's text and colour.
        TodoStaffUtils.applyScheduleStatusStyle(mContext, tv_schedule_name, tv_schedule_status, event.getMeetingStatus());

        //日程时间
        bindScheduleTime(helper, event);

        //循环日程
        if (TextUtils.isEmpty(event.getRecurrenceId()) == false
                && event.toTodoSchedule() != null
                && event.toTodoSchedule().repeatItem != null) {
            helper.findView(AppResources11.IdRes.ll_recurrence).setVisibility(View.VISIBLE);

            helper.setText3(AppResources11.IdRes.tv_recurrence, event.toTodoSchedule().repeatItem.title + TaurusManager.getApplication().getString(AppResources11.StringRes.todo_repeat));
        } else {
            helper.findView(AppResources11.IdRes.ll_recurrence).setVisibility(View.GONE);
        }

        //时间冲突
        helper.findView(AppResources11.IdRes.tv_time_conflict).setVisibility(event.isConflict() ? View.VISIBLE : View.GONE);

        //日程类型
        TextView tvScheduleType = helper.findView(AppResources11.IdRes.tv_schedule_type);
        if (TextUtils.isEmpty(event.getCalendarTypeName())) {
            tvScheduleType.setVisibility(View.GONE);
        } else {
            tvScheduleType.setVisibility(View.VISIBLE);
            tvScheduleType.setText(event.getCalendarTypeName());
        }

        //参加日程
        final TextView tvJoinSchedule = helper.findView(AppResources11.IdRes.tv_join_schedule);
        // The listener is attached on every bind, even when the button ends up hidden, and reads
        // the event's fields only at click time.
        tvJoinSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingListModel model = new MeetingListModel();
                model.inviterId = event.getCreator().accountId;
                model.avatar = event.getCreator().image;
                model.meetingCode = event.getJoinPassword();
                model.userName = event.getCreator().name;
                // The meeting type is fixed to video and the join type to schedule.
                model.meetingType = "video";
                model.title = event.getSubject();
                VideoMeetingAction videoMeetingAction = VideoMeetingAction.generateJoinAction(VideoMeetingAction.AVMEETING_JOIN_TYPE_SCHEDULE, model);
                // With no meeting module registered the click does nothing.
                if (MeetingModuleInterface.getModule() != null) {
                    MeetingModuleInterface.getModule().joinMeeting(TaurusManager.getApplication(), videoMeetingAction);
                }
            }
        });
        // Only the scheduleType videoMeeting shows the meeting code and the divider; the join
        // button then also depends on the meeting status.
        if (TextUtils.equals(event.getScheduleType(), "videoMeeting")) {
            //视频会议
            helper.findView(AppResources11.IdRes.tv_schedule_command).setVisibility(View.VISIBLE);
            helper.findView(AppResources11.IdRes.view_schedule_divider).setVisibility(View.VISIBLE);

            helper.setText3(AppResources11.IdRes.tv_schedule_command, String.format(mContext.getString(AppResources11.StringRes.todo_meeting_code), event.getJoinPassword()));

            switch (event.getMeetingStatus()) {
                case "inProgress":
                case "notStarted":
                    // The join button shows only for inProgress and notStarted; its right margin
                    // is the dp28 resource, and its bottom margin is dp8 without a location and
                    // dp20 with one.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvJoinSchedule.getLayoutParams();
                    if (TextUtils.isEmpty(event.getLocation())) {
                        params.setMargins(0, 0, mContext.getResources().getDimensionPixelOffset(AppResources11.DimenRes.dp28), mContext.getResources().getDimensionPixelOffset(AppResources11.DimenRes.dp8));
                    } else {
                        params.setMargins(0, 0, mContext.getResources().getDimensionPixelOffset(AppResources11.DimenRes.dp28), mContext.getResources().getDimensionPixelOffset(AppResources11.DimenRes.dp20));
                    }
                    // Setting the params back is what makes the changed margins take effect.
                    tvJoinSchedule.setLayoutParams(params);
                    tvJoinSchedule.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvJoinSchedule.setVisibility(View.GONE);
                    break;
            }
        } else {
            helper.findView(AppResources11.IdRes.tv_schedule_command).setVisibility(View.GONE);
            // For other types the divider follows the location, hidden without one and shown with
            // one, and the join button is always hidden.
            if (TextUtils.isEmpty(event.getLocation())) {
                helper.findView(AppResources11.IdRes.view_schedule_divider).setVisibility(View.GONE);
            } else {
                helper.findView(AppResources11.IdRes.view_schedule_divider).setVisibility(View.VISIBLE);
            }

            tvJoinSchedule.setVisibility(View.GONE);
        }

        // The flag is shown for AGENT and hidden for MINE. A null agent info or any other agent
        // type hides the flag.
        if (event.getAgentInfo() != null) {
            if (TextUtils.equals(AgentType.AGENT.value, event.getAgentInfo().agentType)) {
                helper.setVisible(AppResources11.IdRes.iv_schedule_agent_flag, true);
            } else {
                helper.setVisible(AppResources11.IdRes.iv_schedule_agent_flag, false);
            }
        } else {
            helper.setVisible(AppResources11.IdRes.iv_schedule_agent_flag, false);
        }

    }

    /**
     * Formats the real start and end times with the shared time format and joins them as "start -
     * end". It then chooses the title text and the colours by state, where removed takes
     * precedence over rejected. Both of those states put a prefix before the subject, strike the
     * title through and use the cancel colour for the title and the time.
     */
    private void bindScheduleTime(BaseViewHolder2 helper, final CalendarEvent event) {
        TextView tv_schedule_name = helper.findView(AppResources11.IdRes.tv_schedule_name);
        Date startDate = new Date(event.getRealStartTimeMillis());
        Date endDate = new Date(event.getRealEndTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        final SimpleDateFormat timeFormat = DateFormats.timeFormat();
        String startTimetxt = timeFormat.format(startDate);
        String endTimetxt = timeFormat.format(endDate);
        stringBuilder.append(startTimetxt);
        stringBuilder.append(" - ");
        stringBuilder.append(endTimetxt);

        if (event.isRemoved()) {
            String subject = mContext.getString(AppResources11.StringRes.todo_removed_bordered) + event.getSubject();
            // setFlags replaces all of the paint's flags with anti-aliasing plus strike-through.
            tv_schedule_name.getPaint().setFlags(
                    Paint.ANTI_ALIAS_FLAG
                            | Paint.STRIKE_THRU_TEXT_FLAG);//删除线
            tv_schedule_name.setText(subject);
            tv_schedule_name.setTextColor(mContext.getResources().getColor(AppResources11.ColorRes.calendar_card_text_cancel_color));
            helper.setText3(AppResources11.IdRes.tv_schedule_last_time, stringBuilder.toString());
            helper.setTextColor3(AppResources11.IdRes.tv_schedule_last_time, mContext.getResources().getColor(AppResources11.ColorRes.calendar_card_text_cancel_color));
        } else if (TextUtils.equals(event.getConfirmStatus(), "rejected")) {
            // A rejected confirmation status gets the same styling as a removed event, with its
            // own prefix string.
            String subject = mContext.getString(AppResources11.StringRes.todo_rejected_bordered) + event.getSubject();
            tv_schedule_name.getPaint().setFlags(
                    Paint.ANTI_ALIAS_FLAG
                            | Paint.STRIKE_THRU_TEXT_FLAG);//删除线
            tv_schedule_name.setText(subject);
            tv_schedule_name.setTextColor(mContext.getResources().getColor(AppResources11.ColorRes.calendar_card_text_cancel_color));
            helper.setText3(AppResources11.IdRes.tv_schedule_last_time, stringBuilder.toString());
            helper.setTextColor3(AppResources11.IdRes.tv_schedule_last_time, mContext.getResources().getColor(AppResources11.ColorRes.calendar_card_text_cancel_color));
        } else {
            // This branch sets no paint flags, so the title's paint keeps whatever flags it
            // already had.
            tv_schedule_name.setText(event.getSubject());
            tv_schedule_name.setTextColor(mContext.getResources().getColor(AppResources11.ColorRes.calendar_card_text_standard_color));
            helper.setText3(AppResources11.IdRes.tv_schedule_last_time, stringBuilder.toString());
            helper.setTextColor3(AppResources11.IdRes.tv_schedule_last_time, mContext.getResources().getColor(AppResources11.ColorRes.calendar_card_text_standard_color));
        }

    }
}
