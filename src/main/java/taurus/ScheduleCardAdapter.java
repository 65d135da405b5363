/*
 * Binds conversation schedule cards. Each card shows location, status-styled title, a time range,
 * a calendar type label and an agent flag. Video meetings also get a meeting-code line and a join
 * button. convert handles visibility and layout, and calls bindScheduleTime to set the title and
 * time text. The join button builds a MeetingListModel from the schedule's creator and event and
 * hands it to the meeting module. Every visibility is set explicitly on each bind because rows are
 * recycled.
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
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.AgentType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleCardAdapter extends BaseQuickAdapter<Schedule, BaseViewHolder2> {

    public ScheduleCardAdapter(List<Schedule> scheduleList) {
        super(R.layout.todo_item_conversation_schedule_card, scheduleList);

    }


    @Override
    protected void convert(BaseViewHolder2 helper, Schedule item) {

        if (null == item) {
            return;
        }

        //1.名称
        //2.类型
        //3.时间
        //4.视频会议信息：地点、会议码
        if (null != item.event) {
            // The location line is hidden when the event has no location.
            TextView tvAddress = (TextView) helper.findView(R.id.tv_schedule_location);
            if (TextUtils.isEmpty(item.event.location)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(item.event.location);
            }
            TextView tvStatus = (TextView) helper.findView(R.id.tv_schedule_status);
            TextView tvTitle = (TextView) helper.findView(R.id.tv_schedule_name);
            // Title and status styling both follow event.meetingStatus.
            TodoStaffUtils.applyScheduleStatusStyle(mContext, tvTitle, tvStatus, item.event.meetingStatus);
            // Only called with a non-null event, because bindScheduleTime reads
            // schedule.event.subject.
            bindScheduleTime(helper, item);
        }
        TextView tvType = (TextView) helper.findView(R.id.tv_schedule_type);
        // The type label needs both a calendarType and a non-empty name; otherwise it is hidden.
        if (null != item.calendarType && !TextUtils.isEmpty(item.calendarType.calendarTypeName)) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(item.calendarType.calendarTypeName);
        } else {
            tvType.setVisibility(View.GONE);
        }
        TextView tvJoin = (TextView) helper.findView(R.id.tv_join_schedule);
        //事件加入会议接口 对接
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is filled from item.creator and item.event when the button is tapped,
                // with meetingType fixed to video. The join password is used as the meeting code.
                MeetingListModel model = new MeetingListModel();
                model.inviterId = item.creator.accountId;
                model.avatar = item.creator.image;
                model.meetingCode = item.event.joinPassword;
                model.userName = item.creator.name;
                model.meetingType = "video";
                model.title = item.event.subject;
                VideoMeetingAction action = VideoMeetingAction.generateJoinAction(VideoMeetingAction.AVMEETING_JOIN_TYPE_SCHEDULE, model);
                // When no meeting module is registered, the tap has no effect.
                if (null != MeetingModuleInterface.getModule()) {
                    MeetingModuleInterface.getModule().joinMeeting(TaurusManager.getApplication(), action);
                }

            }
        });


        //事件是视频会议  那肯定有 会议码  还有一分割线
        if (TextUtils.equals(item.eventType, "videoMeeting") && item.event != null) {
            // A video meeting with an event always shows the meeting-code line and the divider
            // above it.
            helper.findView(R.id.tv_schedule_command).setVisibility(View.VISIBLE);
            helper.findView(R.id.view_schedule_divider).setVisibility(View.VISIBLE);
            helper.setText3(R.id.tv_schedule_command, String.format(mContext.getString(R.string.todo_meeting_code), item.event.joinPassword));


            // Only notStarted and inProgress show the join button. Any other status hides it.
            switch (item.event.meetingStatus) {
                case "notStarted":
                case "inProgress":

                    //是否有地址  两种情况
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) helper.findView(R.id.tv_join_schedule).getLayoutParams();
                    // The right margin is dp28 in both cases. The bottom margin is dp8 without a
                    // location and dp20 with one, so the button lines up with the card's last
                    // visible line.
                    if (TextUtils.isEmpty(item.event.location)) {
                        params.setMargins(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp28), mContext.getResources().getDimensionPixelOffset(R.dimen.dp8));
                    } else {
                        params.setMargins(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp28), mContext.getResources().getDimensionPixelOffset(R.dimen.dp20));
                    }
                    // getLayoutParams returns the view's own params object. Setting it back
                    // applies the new margins.
                    tvJoin.setLayoutParams(params);
                    tvJoin.setVisibility(View.VISIBLE);

                    break;
                default:
                    tvJoin.setVisibility(View.GONE);
                    break;
            }

        } else {


            // Non-video cards never show the meeting code.
            helper.findView(R.id.tv_schedule_command).setVisibility(View.GONE);

            // The divider is hidden only when an event exists with an empty location. It stays
            // visible when the event is null or a location is shown.
            if (item.event != null && TextUtils.isEmpty(item.event.location)) {
                helper.findView(R.id.view_schedule_divider).setVisibility(View.GONE);
            } else {
                helper.findView(R.id.view_schedule_divider).setVisibility(View.VISIBLE);
            }
            tvJoin.setVisibility(View.GONE);


        }

        // The agent flag is shown for AGENT and hidden for MINE or a null agentInfo. Other
        // values leave it as it was.
        if (item.agentInfo != null) {
            if (TextUtils.equals(AgentType.AGENT.value, item.agentInfo.agentType)) {
                helper.setVisible(R.id.iv_schedule_agent_flag, true);
            } else if (TextUtils.equals(AgentType.MINE.value, item.agentInfo.agentType)) {
                helper.setVisible(R.id.iv_schedule_agent_flag, false);
            }

        } else {
            helper.setVisible(R.id.iv_schedule_agent_flag, false);
        }
    }

    /**
     * Builds the "begin - end" time text and picks title styling. A removed schedule comes first,
     * then a rejected one, then the normal style. The first two add a prefix to the subject and
     * strike the title through.
     */
    private void bindScheduleTime(BaseViewHolder2 helper, Schedule schedule) {


        TextView tvTitle = (TextView) helper.findView(R.id.tv_schedule_name);

        Date beginDate = null;
        Date endDate = null;
        // Timestamps are optional. A missing start or end leaves its Date null.
        if (schedule.start != null && schedule.start.timeStamp != null) {

            beginDate = new Date(schedule.start.timeStamp);
        }
        if (schedule.end != null && schedule.end.timeStamp != null) {

            endDate = new Date(schedule.end.timeStamp);
        }

        StringBuilder builder = new StringBuilder();
        SimpleDateFormat timeFormat = DateFormats.timeFormat();

        // The range needs both ends. With only a start timestamp the time text stays empty.
        if (null != beginDate && null != endDate) {
            String beginTime = timeFormat.format(beginDate);
            String endTime = timeFormat.format(endDate);
            builder.append(beginTime);
            builder.append(" - ");
            builder.append(endTime);
        }
        helper.setText3(R.id.tv_schedule_last_time, builder.toString());

        // removeFlag wins even when confirmStatus is also rejected.
        if (schedule.removeFlag) {


            String content = mContext.getString(R.string.todo_removed_bordered) + schedule.event.subject;
            // setFlags replaces the paint's flags wholesale, leaving only strike-through and
            // anti-alias.
            tvTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvTitle.setText(content);
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.calendar_card_text_cancel_color));
            helper.setText3(R.id.tv_schedule_last_time, builder.toString());
            helper.setTextColor3(R.id.tv_schedule_last_time, mContext.getResources().getColor(R.color.calendar_card_text_cancel_color));

        } else if (TextUtils.equals(schedule.confirmStatus, "rejected")) {
            // Same treatment as removal, but with the rejected prefix.
            String content = mContext.getString(R.string.todo_rejected_bordered) + schedule.event.subject;
            tvTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvTitle.setText(content);
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.calendar_card_text_cancel_color));
            helper.setText3(R.id.tv_schedule_last_time, builder.toString());
            helper.setTextColor3(R.id.tv_schedule_last_time, mContext.getResources().getColor(R.color.calendar_card_text_cancel_color));

        } else {
            // The plain branch sets text and colors but does not touch the paint flags.
            tvTitle.setText(schedule.event.subject);
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.calendar_card_text_standard_color));
            helper.setText3(R.id.tv_schedule_last_time, builder.toString());
            helper.setTextColor3(R.id.tv_schedule_last_time, mContext.getResources().getColor(R.color.calendar_card_text_standard_color));


        }


    }


}
